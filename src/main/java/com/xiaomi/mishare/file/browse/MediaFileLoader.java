/*
 * Lists files of one media category from the external MediaStore collection, and maps extensions
 * to categories. setCategory picks audio (1), video (2) or image (3); queryFiles then reads that
 * collection's id, path, size and date columns, turns each row whose file still exists into a
 * FileItem and sorts the result. Any other category value, including the starting 5, gives an
 * empty list.
 */
package com.xiaomi.mishare.file.browse;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * A class for accessing media library with special file category.
 */
public final class MediaFileLoader {
    private Context context;
    private int category = 5;
    private static final String[] projection = new String[] {
            "_id", "_data", "_size", "date_modified"
    };

    // 1 = audio, 2 = video, 3 = image, 4 = any other file
    public static int getMediaCategory(String ext) {
        // Example: mp4 has code 23, which isVideo accepts, so the result is 2; an extension
        // MediaTypes does not list, such as txt, gives 4.
        MediaTypeInfo mediaInfo = MediaTypes.findByExtension(ext);
        if (mediaInfo != null) {
            if (MediaTypes.isAudio(mediaInfo.code)) {
                return 1;
            }
            if (MediaTypes.isVideo(mediaInfo.code)) {
                return 2;
            }
            if (MediaTypes.isImage(mediaInfo.code)) {
                return 3;
            }
        }
        return 4;
    }

    public MediaFileLoader(Context context) {
        this.context = context;
    }

    public final int getCategory() {
        return category;
    }

    public final ArrayList queryFiles(FileSorter sorter) {
        ArrayList categoryList = new ArrayList();
        if (category == 1
                || category == 2
                || category == 3)
        {
            Uri uri = null;
            switch (category) {
                case 1:
                    uri = MediaStore.Audio.Media.getContentUri("external");
                    break;
                case 2:
                    uri = MediaStore.Video.Media.getContentUri("external");
                    break;
                case 3:
                    uri = MediaStore.Images.Media.getContentUri("external");
                    break;
            }
            Cursor records;
            if (uri == null) {
                records = null;
            } else {
                // The database order follows the sorter's method, e.g. Size asks for _size DESC,
                // but when more than one item comes back the list is sorted again below with the
                // sorter's comparator, which sets the final order.
                SortField sortMethod = sorter.getSortMethod();
                String sortStatement = null;
                if (sortMethod != null) {
                    switch (sortMethod) {
                        case Size:
                            sortStatement = "_size DESC";
                            break;
                        case Type:
                            sortStatement = "mime_type ASC, title COLLATE LOCALIZED ASC";
                            break;
                        case Name:
                            sortStatement = "title COLLATE LOCALIZED ASC";
                            break;
                        case Date:
                            sortStatement = "date_modified DESC";
                            break;
                    }
                }
                records = context.getContentResolver().query(
                        uri, projection, null, null, sortStatement);
            }
            if (records != null) {
                while (records.moveToNext()) {
                    FileItem fileItem;
                    if (records == null || records.getCount() == 0) {
                        fileItem = null;
                    } else {
                        // Column 1 is _data in projection, the file's path.
                        File file = new File(records.getString(1));
                        // Rows whose file is gone from disk are dropped rather than listed.
                        if (!file.exists()) {
                            fileItem = null;
                        } else {
                            fileItem = FileItem.fromFile(file);
                        }
                    }
                    if (fileItem != null) {
                        categoryList.add(fileItem);
                    }
                }
                records.close();
            }
        }
        // Empty and one-item lists are left unsorted.
        if (categoryList.size() > 1 && sorter != null) {
            Collections.sort(categoryList, sorter.getComparator());
        }
        return categoryList;
    }

    public final void setCategory(int category) {
        this.category = category;
    }
}
