/*
 * Snapshot of a file's attributes taken once by fromFile: path, name, size, modification time,
 * hidden and directory flags, the count of visible children, and whether the extension marks it as
 * an image. None of these is refreshed afterwards; title is the only field that changes later,
 * through setTitle.
 */
package com.xiaomi.mishare.file.browse;

import com.xiaomi.mishare.common.Helper;

import java.io.File;

/**
 * An entry for file item.
 */
public final class FileItem {
    private String path;
    private String title;
    private String name;
    private long size;
    private long lastModified;
    private boolean directory;
    private boolean hidden;
    private boolean exists;
    private boolean image;
    private int childCount;

    /**
     * Returns null when file is null or does not exist, so callers must check the result.
     */
    public static FileItem fromFile(File file) {
        FileItem result = null;
        if (file != null && file.exists()) {
            result = new FileItem();
            result.exists = true;
            result.directory = file.isDirectory();

            // Get children count without hidden files.
            int childCount = 0;
            // Hidden children are skipped, and an unreadable directory whose listFiles gives null
            // counts as 0; a plain file also stays at 0.
            if (file != null && file.isDirectory()) {
                File[] children = file.listFiles();
                if (children == null) {
                    childCount = 0;
                } else {
                    for (int i = 0; i < children.length; i++) {
                        if (!children[i].isHidden()) {
                            childCount++;
                        }
                    }
                }
            }
            result.childCount = childCount;

            result.path = file.getAbsolutePath();
            result.name = Helper.getFileName(file.getAbsolutePath());
            result.size = file.length();
            result.lastModified = file.lastModified();
            result.hidden = file.isHidden();
            // Only these six extensions set image, in any case, so Photo.JPG is an image while
            // webp and tif files are not, even though FileIconResolver gives them the image icon.
            String ext = Helper.getExtension(result.name);
            if (ext.equalsIgnoreCase("jpg")
                    || ext.equalsIgnoreCase("jpeg")
                    || ext.equalsIgnoreCase("gif")
                    || ext.equalsIgnoreCase("png")
                    || ext.equalsIgnoreCase("bmp")
                    || ext.equalsIgnoreCase("wbmp"))
            {
                result.image = true;
            } else {
                result.image = false;
            }
        }
        return result;
    }

    /**
     * fromFile never sets a title, so it stays null until this is called.
     */
    public final void setTitle(String title) {
        this.title = title;
    }

    public final boolean isExists() {
        return exists;
    }

    public final boolean isDirectory() {
        return directory;
    }

    public final int getChildCount() {
        return childCount;
    }

    public final String getPath() {
        return path;
    }

    public final String getName() {
        return name;
    }

    public final long getSize() {
        return size;
    }

    public final long getLastModified() {
        return lastModified;
    }

    public final boolean isHidden() {
        return hidden;
    }

    public final boolean isImage() {
        return image;
    }

    public final String getTitle() {
        return title;
    }
}
