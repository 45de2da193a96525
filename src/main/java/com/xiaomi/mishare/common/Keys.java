/*
 * Holds shared string keys naming pages, operations and the outcomes of playing a presentation or
 * downloading a shared file. The fields are public and static but not final, so any code can
 * reassign them and every reader sees the change.
 */
package com.xiaomi.mishare.common;

public final class Keys {
    public static String transportPage = "transport_page";
    public static String downloadHistoryPage = "download_history_page";
    public static String localExplorerPage = "local_explorer_page";
    public static String pptPage = "ppt_page";
    public static String fileSharePage = "file_share_page";
    public static String remoteControlPage = "remote_control_page";
    public static String groupDetailPage = "group_detail_page";
    public static String mediaGroupPage = "media_group_page";
    public static String fileOperation = "file_operation";
    public static String pptOperation = "ppt_operation";
    public static String playPptSuccess = "play_ppt_success";
    public static String playPptFail = "play_ppt_fail";
    public static String shareFileDownloadSuccess = "share_file_download_success";
}
