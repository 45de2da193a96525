/*
 * Builds the WHERE clause for a download query and appends each placeholder's value to the
 * caller's args list, in placeholder order.
 */
package com.xiaomi.mishare.download;

import java.util.List;

/**
 * Which rows DownloadManager.query returns: all, only visible ones, and/or those with given ids.
 */
public final class DownloadQuery {
    private boolean onlyVisible = false;
    private long[] ids = null;

    public DownloadQuery setOnlyVisible(boolean onlyVisible) {
        this.onlyVisible = onlyVisible;
        return this;
    }

    public DownloadQuery setFilterById(long id) {
        this.ids = new long[]{id};
        return this;
    }

    public DownloadQuery setFilterByIds(long[] ids) {
        // The array is stored, not copied; a later setter replaces the id filter.
        this.ids = ids;
        return this;
    }

    /**
     * The selection, its values added to args; null selects every row.
     */
    String selection(List<String> args) {
        // For example, ids {3, 5} with onlyVisible give "_id IN (?,?) AND visibility != ?" and add
        // "3", "5" and the hidden value to args.
        StringBuilder where = new StringBuilder();
        if (ids != null) {
            where.append("_id IN (");
            for (int i = 0; i < ids.length; i++) {
                where.append(i == 0 ? "?" : ",?");
                args.add(String.valueOf(ids[i]));
            }
            where.append(")");
        }
        if (onlyVisible) {
            where.append(where.length() == 0 ? "" : " AND ").append("visibility != ?");
            args.add(String.valueOf(DownloadContract.VISIBILITY_HIDDEN));
        }
        return where.length() == 0 ? null : where.toString();
    }
}
