package com.xiaomi.mishare.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.xiaomi.mishare.R;
import com.xiaomi.mishare.downloadtask.MediaItem;
import com.xiaomi.mishare.view.ActionSheetBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;

/**
 * File helpers: extensions, MIME types, icons, and the download folder <external>/mishare/.
 */
public final class FileUtils {
    /**
     * Below this many free bytes the external storage counts as full.
     */
    private static final long MIN_FREE_SPACE = 1024L * 1024L;

    /**
     * Lower-case extension to icon; the same table as file.browse.FileIconResolver.
     */
    private static HashMap iconMap = new HashMap();

    static {
        registerIcons(new String[] {"mp3", "wma", "wav", "mid", "aac", "amr"}, R.drawable.file_list_music);
        registerIcons(new String[] {"mp4", "wmv", "mpeg", "m4v", "3gp", "3gpp", "3g2", "3gpp2", "asf", "flv", "xv", "xvx",
                "mkv", "vob", "ts", "f4v", "rm", "rmvb", "mov", "mpg", "avi"}, R.drawable.file_list_video);
        registerIcons(new String[] {"jpg", "jpeg", "gif", "png", "bmp", "wbmp", "webp", "tif", "tiff"}, R.drawable.file_list_image);
        registerIcons(new String[] {"txt", "log", "xml", "ini", "lrc"}, R.drawable.file_list_txt);
        registerIcons(new String[] {"doc", "docx"}, R.drawable.file_list_doc);
        registerIcons(new String[] {"ppt", "pptx"}, R.drawable.file_list_ppt);
        registerIcons(new String[] {"xls", "xlsx"}, R.drawable.file_list_xls);
        registerIcons(new String[] {"pdf"}, R.drawable.file_list_pdf);
        registerIcons(new String[] {"html", "htm"}, R.drawable.file_list_html);
        registerIcons(new String[] {"pps"}, R.drawable.file_list_pps);
        registerIcons(new String[] {"wps"}, R.drawable.file_list_wps);
        registerIcons(new String[] {"wpt"}, R.drawable.file_list_wpt);
        registerIcons(new String[] {"dps"}, R.drawable.file_list_dps);
        registerIcons(new String[] {"dpt"}, R.drawable.file_list_dpt);
        registerIcons(new String[] {"et"}, R.drawable.file_list_et);
        registerIcons(new String[] {"ett"}, R.drawable.file_list_ett);
        registerIcons(new String[] {"rar"}, R.drawable.file_list_rar);
        registerIcons(new String[] {"zip"}, R.drawable.file_list_zip);
        registerIcons(new String[] {"apk"}, R.drawable.file_list_apk);
        registerIcons(new String[] {"vcf"}, R.drawable.file_list_vcf);
        registerIcons(new String[] {"theme"}, R.drawable.file_list_theme);
        registerIcons(new String[] {"ai"}, R.drawable.file_list_ai);
        registerIcons(new String[] {"psd"}, R.drawable.file_list_psd);
        registerIcons(new String[] {"fla"}, R.drawable.file_list_fl);
        registerIcons(new String[] {"swf"}, R.drawable.file_list_swf);
        registerIcons(new String[] {"exe"}, R.drawable.file_list_exe);
        registerIcons(new String[] {"dll"}, R.drawable.file_list_dll);
        registerIcons(new String[] {"dmg"}, R.drawable.file_list_dmg);
        registerIcons(new String[] {"mpk"}, R.drawable.file_list_mpk);
        registerIcons(new String[] {"mta"}, R.drawable.file_list_mta);
    }

    private FileUtils() {
    }

    private static void registerIcons(String[] suffixes, int resId) {
        for (String suffix : suffixes) {
            iconMap.put(suffix, Integer.valueOf(resId));
        }
    }

    /**
     * Lower-case extension of the last path segment, without the dot; "" for null or none.
     */
    public static String getExtension(String path) {
        if (path == null) {
            return "";
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ENGLISH);
    }

    /**
     * The MIME type by extension. An unknown type gives "*\/*" when anyIfUnknown, else "".
     */
    public static String getMimeType(String name, boolean anyIfUnknown) {
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(name));
        if (TextUtils.isEmpty(mime)) {
            return anyIfUnknown ? "*/*" : "";
        }
        return mime;
    }

    /**
     * Icon of a file name (its extension picks it), or the folder icon.
     */
    public static int getIconResource(String name, boolean folder) {
        return getIconResId(getExtension(name), folder);
    }

    /**
     * Icon of an extension, or the folder icon; file_list_default for unknown extensions.
     */
    public static int getIconResId(String ext, boolean dir) {
        if (dir) {
            return R.drawable.file_list_folder;
        }
        Integer iconRes = (Integer) iconMap.get(ext == null ? "" : ext.toLowerCase(Locale.ENGLISH));
        return iconRes == null ? R.drawable.file_list_default : iconRes.intValue();
    }

    /**
     * Replaces the characters a file name cannot hold with '_'.
     */
    public static String escape(String name) {
        return name.replaceAll("[\\\\/:*?\"<>|\\x00-\\x1f]", "_");
    }

    /**
     * Opens a local file (isFile) or a URL with a viewer for its MIME type. For an unknown type,
     * or when no viewer takes it, the user picks text, audio, video or image (OpenFileListener).
     */
    public static void openFile(Context context, String pathOrUrl, boolean isFile) {
        String mime = getMimeType(isFile ? pathOrUrl : Uri.parse(pathOrUrl).getPath(), false);
        if (!TextUtils.isEmpty(mime)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(isFile ? Uri.fromFile(new File(pathOrUrl)) : Uri.parse(pathOrUrl), mime);
            try {
                context.startActivity(intent);
                return;
            } catch (ActivityNotFoundException e) {
                // falls through to the type list
            }
        }
        // The order matches OpenFileListener: 0 text, 1 audio, 2 video, 3 image.
        CharSequence[] types = new CharSequence[] {"Text", "Audio", "Video", "Image"};
        new ActionSheetBuilder(context).setItems(types, new OpenFileListener(isFile, pathOrUrl, context)).show();
    }

    public static String getStoragePath() {
        return Environment.getExternalStorageDirectory().getPath() + "/mishare/";
    }

    public static String getDownloadPath() {
        return getStoragePath();
    }

    public static String getDownloadDir() {
        return getStoragePath();
    }

    /**
     * True when the download folder holds anything.
     */
    public static boolean hasDownloads() {
        String[] names = new File(getDownloadPath()).list();
        return names != null && names.length > 0;
    }

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static void deleteFile(String path) {
        deleteRecursively(new File(path));
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    public static boolean isAlreadyDownloaded(MediaItem item) {
        return new File(getDownloadPath() + item.getTitle()).exists();
    }

    public static boolean isSdcardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The card is there but cannot be written: shared over USB or mounted read-only.
     */
    public static boolean isSdcardUnavailable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_SHARED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    public static boolean isSdcardFull() {
        return isSdcardMounted() && Environment.getExternalStorageDirectory().getUsableSpace() < MIN_FREE_SPACE;
    }

    /**
     * True when nothing can be written to the external storage.
     */
    public static boolean isStorageUnavailable() {
        return !isSdcardMounted();
    }

    /**
     * The folder for upgrade packages, apart from the user's downloads.
     */
    public static File getDownloadDir(Context context) {
        return context.getExternalFilesDir("upgrade");
    }

    public static byte[] sha1Digest(String path) throws NoSuchAlgorithmException, IOException {
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        InputStream in = new FileInputStream(path);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return digest.digest();
    }
}
