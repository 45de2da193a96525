/*
 * Chooses the drawable shown for a file row and starts thumbnail loading where one applies. A
 * static table maps lower-case extensions to icon resources; setIcon first cancels any thumbnail
 * still pending for the view, then sets a folder icon or the extension's icon, and for existing
 * files whose MediaFileLoader category is image (3) or video (2) asks this instance's
 * ThumbnailLoader for one, which may replace the icon later. The icon table and the media
 * categories come from separate lists, so tif gets the image icon but category 4 and no thumbnail,
 * while webm gets the default icon yet still loads a video thumbnail.
 */
package com.xiaomi.mishare.file.browse;

import android.content.Context;
import android.widget.ImageView;

import com.xiaomi.mishare.R;
import com.xiaomi.mishare.common.Helper;

import java.util.HashMap;
import java.util.Locale;

/**
 * Picks the icon of a file item by its extension and starts thumbnail
 * loading for images and videos.
 */
public final class FileIconResolver {
    /**
     * Keys are lower-case extensions. getIconResId lower-cases with Locale.ENGLISH, so lookups do
     * not depend on the device locale.
     */
    private static HashMap iconMap = new HashMap();
    /**
     * One loader per resolver, so its thumbnail cache is shared by all rows using this resolver
     * but not across resolvers.
     */
    private ThumbnailLoader thumbnailLoader;

    static {
        // Runs once at class load, so every group below is registered before any getIconResId
        // call.
        String[] audioSuffix = new String[] {"mp3", "wma", "wav", "mid",
                "aac", "amr"};
        registerIcons(audioSuffix, R.drawable.file_list_music);
        String[] videoSuffix = new String[] {"mp4", "wmv", "mpeg", "m4v",
                "3gp", "3gpp", "3g2", "3gpp2", "asf", "flv", "xv", "xvx",
                "mkv", "vob", "ts", "f4v", "rm", "rmvb", "mov", "mpg", "avi"};
        registerIcons(videoSuffix, R.drawable.file_list_video);
        String[] imageSuffix = new String[] {"jpg", "jpeg", "gif", "png",
                "bmp", "wbmp", "webp", "tif", "tiff"};
        registerIcons(imageSuffix, R.drawable.file_list_image);
        String[] txtSuffix = new String[] {"txt", "log", "xml", "ini", "lrc"};
        registerIcons(txtSuffix, R.drawable.file_list_txt);
        String[] docSuffix = new String[] {"doc", "docx"};
        registerIcons(docSuffix, R.drawable.file_list_doc);
        String[] pptSuffix = new String[] {"ppt", "pptx"};
        registerIcons(pptSuffix, R.drawable.file_list_ppt);
        String[] xlsSuffix = new String[] {"xls", "xlsx"};
        registerIcons(xlsSuffix, R.drawable.file_list_xls);
        String[] pdfSuffix = new String[] {"pdf"};
        registerIcons(pdfSuffix, R.drawable.file_list_pdf);
        String[] htmSuffix = new String[] {"html", "htm"};
        registerIcons(htmSuffix, R.drawable.file_list_html);
        String[] ppsSuffix = new String[] {"pps"};
        registerIcons(ppsSuffix, R.drawable.file_list_pps);
        String[] wpsSuffix = new String[] {"wps"};
        registerIcons(wpsSuffix, R.drawable.file_list_wps);
        String[] wptSuffix = new String[] {"wpt"};
        registerIcons(wptSuffix, R.drawable.file_list_wpt);
        String[] dpsSuffix = new String[] {"dps"};
        registerIcons(dpsSuffix, R.drawable.file_list_dps);
        String[] dptSuffix = new String[] {"dpt"};
        registerIcons(dptSuffix, R.drawable.file_list_dpt);
        String[] etSuffix = new String[] {"et"};
        registerIcons(etSuffix, R.drawable.file_list_et);
        String[] ettSuffix = new String[] {"ett"};
        registerIcons(ettSuffix, R.drawable.file_list_ett);
        String[] rarSuffix = new String[] {"rar"};
        registerIcons(rarSuffix, R.drawable.file_list_rar);
        String[] zipSuffix = new String[] {"zip"};
        registerIcons(zipSuffix, R.drawable.file_list_zip);
        String[] apkSuffix = new String[] {"apk"};
        registerIcons(apkSuffix, R.drawable.file_list_apk);
        String[] vcfSuffix = new String[] {"vcf"};
        registerIcons(vcfSuffix, R.drawable.file_list_vcf);
        String[] themeSuffix = new String[] {"theme"};
        registerIcons(themeSuffix, R.drawable.file_list_theme);
        String[] aiSuffix = new String[] {"ai"};
        registerIcons(aiSuffix, R.drawable.file_list_ai);
        String[] psdSuffix = new String[] {"psd"};
        registerIcons(psdSuffix, R.drawable.file_list_psd);
        String[] flaSuffix = new String[] {"fla"};
        registerIcons(flaSuffix, R.drawable.file_list_fl);
        String[] swfSuffix = new String[] {"swf"};
        registerIcons(swfSuffix, R.drawable.file_list_swf);
        String[] exeSuffix = new String[] {"exe"};
        registerIcons(exeSuffix, R.drawable.file_list_exe);
        String[] dllSuffix = new String[] {"dll"};
        registerIcons(dllSuffix, R.drawable.file_list_dll);
        String[] dmgSuffix = new String[] {"dmg"};
        registerIcons(dmgSuffix, R.drawable.file_list_dmg);
        String[] mpkSuffix = new String[] {"mpk"};
        registerIcons(mpkSuffix, R.drawable.file_list_mpk);
        String[] mtaSuffix = new String[] {"mta"};
        registerIcons(mtaSuffix, R.drawable.file_list_mta);
    }

    public FileIconResolver(Context context) {
        this.thumbnailLoader = new ThumbnailLoader(context);
    }

    /**
     * Each suffix is put as given, so keys must already be lower case to match the lower-cased
     * lookup; a suffix registered twice keeps the later resId.
     */
    private static void registerIcons(String[] suffixes, int resId) {
        for (String suffix : suffixes) {
            iconMap.put(suffix, Integer.valueOf(resId));
        }
    }

    /**
     * Icon of an extension in any case; extensions missing from iconMap fall back to
     * file_list_default.
     */
    public static int getIconResId(String extension) {
        Integer iconRes = (Integer) iconMap.get(extension.toLowerCase(Locale.ENGLISH));
        return iconRes == null ? R.drawable.file_list_default : iconRes.intValue();
    }

    public final void setIcon(FileItem fileItem, ImageView imageView) {
        // Done first because list rows reuse views: without it a thumbnail still pending for the
        // view's previous file could be drawn over this one.
        thumbnailLoader.cancel(imageView);
        if (fileItem.isDirectory()) {
            imageView.setImageResource(R.drawable.file_list_folder);
        } else {
            String extension = Helper.getExtension(fileItem.getName());
            imageView.setImageResource(getIconResId(extension));
            // exists is only set true in fromFile, so thumbnails are requested only for files that
            // were on disk when the item was made.
            if (fileItem.isExists()) {
                int mediaType = MediaFileLoader.getMediaCategory(extension);
                // thumbnails only for images (3) and videos (2)
                if (mediaType == 3
                        || mediaType == 2)
                {
                    thumbnailLoader.load(
                            imageView, fileItem.getPath(), mediaType);
                }
            }
        }
    }
}
