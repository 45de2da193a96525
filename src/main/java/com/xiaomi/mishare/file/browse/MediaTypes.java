/*
 * Maps upper-case file extensions to numeric media codes, keeping audio, video and image codes in
 * separate ranges so isAudio, isVideo and isImage are plain range tests.
 */
package com.xiaomi.mishare.file.browse;

import java.util.HashMap;

/**
 * A map from file extension to media type info.
 */
public final class MediaTypes {
    /**
     * Keys are upper case and findByExtension upper-cases its argument, so mp3 and Mp3 both match.
     */
    private static HashMap extensionMap = new HashMap();

    static {
        // A new code must fall inside its range (audio 1 to 9, video 21 to 32, image 41 to 47) or
        // the range checks will not classify it.
        register("MP3", 1, "audio/mpeg");
        register("M4A", 2, "audio/mp4");
        register("WAV", 3, "audio/x-wav");
        register("AMR", 4, "audio/amr");
        register("AWB", 5, "audio/amr-wb");
        register("OGG", 6, "application/ogg");
        register("OGA", 7, "application/ogg");
        register("AAC", 8, "application/aac");
        register("MKA", 9, "application/x-matroska");
        register("MPEG", 21, "video/mpeg");
        register("MPG", 22, "video/mpeg");
        register("MP4", 23, "video/mp4");
        register("M4V", 24, "video/mp4");
        register("3GP", 25, "video/3gpp");
        register("3GPP", 26, "video/3gpp");
        register("3G2", 27, "video/3gpp2");
        register("3GPP2", 28, "video/3gpp2");
        register("MKV", 29, "video/x-matroska");
        register("WEBM", 30, "video/webm");
        register("TS", 31, "video/mp2ts");
        register("AVI", 32, "video/avi");
        register("JPG", 41, "image/jpeg");
        register("JPEG", 42, "image/jpeg");
        register("GIF", 43, "image/gif");
        register("PNG", 44, "image/png");
        register("BMP", 45, "image/x-ms-bmp");
        register("WBMP", 46, "image/vnd.wap.wbmp");
        register("WEBP", 47, "image/webp");
    }

    public static MediaTypeInfo findByExtension(String ext) {
        return (MediaTypeInfo) extensionMap.get(ext.toUpperCase());
    }

    /**
     * A repeated extension replaces the earlier entry.
     */
    private static void register(String filter, int type, String mime) {
        extensionMap.put(filter, new MediaTypeInfo(type, mime));
    }

    public static boolean isAudio(int type) {
        // Zero and negative codes are not audio.
        return type > 0 && type <= 9;
    }

    public static boolean isVideo(int type) {
        return type >= 21 && type <= 32;
    }

    public static boolean isImage(int type) {
        return type >= 41 && type <= 47;
    }
}
