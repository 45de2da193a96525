/*
 * Describes one thumbnail to fetch: the file path, its media type and the MediaStore row id found
 * for that path, looked up once in the constructor.
 */
package com.xiaomi.mishare.file.browse;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * A class for holding thumbnail task.
 */
class ThumbnailTask {
    private Context context;
    public int mediaType;
    public long mediaId;
    public String path;

    public ThumbnailTask(Context context, String path, int mediaType) {
        this.context = context;
        this.path = path;
        this.mediaType = mediaType;
        String[] projection = new String[] {
                "_id", "_data"
        };
        String[] selectionValues = new String[] {
                this.path
        };
        Uri uri = null;
        // Only images (3) and videos (2) have a collection to search; other types skip the query
        // and keep mediaId 0.
        if (this.mediaType == 3) {
            uri = MediaStore.Images.Media.getContentUri("external");
        } else if (this.mediaType == 2) {
            uri = MediaStore.Video.Media.getContentUri("external");
        }
        long thumbnailId = 0;
        if (uri != null) {
            Cursor thumbnailCursor = context.getContentResolver().query(
                    uri, projection, "_data=?", selectionValues, null);
            if (thumbnailCursor != null) {
                if (thumbnailCursor.moveToNext()) {
                    thumbnailId = thumbnailCursor.getLong(0);
                }
                thumbnailCursor.close();
            }
        }
        // 0 stands for no row found, and LoaderThread then skips fetching a bitmap.
        this.mediaId = thumbnailId;
    }
}
