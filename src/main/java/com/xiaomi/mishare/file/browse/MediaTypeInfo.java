package com.xiaomi.mishare.file.browse;

/**
 * A tuple for data type of MediaStore records.
 */
public final class MediaTypeInfo {
    /**
     * A code from MediaTypes; its range tells audio, video or image.
     */
    public final int code;

    MediaTypeInfo(int code, String mime) {
        this.code = code;
    }
}
