/*
 * Describes one file to fetch and turns it into the ContentValues of a new download row.
 */
package com.xiaomi.mishare.download;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * One file to fetch: its URL, the server it belongs to and the local file it is written to.
 */
public final class DownloadRequest {
    private Uri uri;
    private String serverUdn;
    /**
     * Stays null until setDestinationInExternalPublicDir is called; it is then written as _data.
     */
    private String destination;

    public DownloadRequest(Uri uri, String serverUdn) {
        this.uri = uri;
        this.serverUdn = serverUdn;
    }

    /**
     * The file is external storage + dirType + subPath, e.g. ("/mishare/", ".a.txt") gives
     * <external>/mishare/.a.txt.
     */
    public DownloadRequest setDestinationInExternalPublicDir(String dirType, String subPath) {
        File dir = new File(Environment.getExternalStorageDirectory(), dirType);
        this.destination = new File(dir, subPath).getAbsolutePath();
        return this;
    }

    /**
     * A new row starts pending and not paused; visibility and the byte counts take the table
     * defaults, and the provider adds lastmod.
     */
    ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("uri", uri.toString());
        values.put("udn", serverUdn);
        values.put("_data", destination);
        values.put("destination", DownloadContract.DESTINATION_FILE);
        values.put("status", DownloadContract.STATUS_PENDING);
        values.put("control", DownloadContract.CONTROL_RUN);
        return values;
    }
}
