/*
 * Constants shared by the download provider and DownloadManager: the authority and content URI,
 * the raw HTTP-style status codes stored in a row, and the control, destination and visibility
 * values. isStatusCompleted separates final states from the ones the download can still leave.
 */
package com.xiaomi.mishare.download;

import android.net.Uri;

/**
 * Names of the download provider: its URI and the raw status codes kept in its rows.
 */
public final class DownloadContract {
    public static final String AUTHORITY = "com.xiaomi.mishare.downloads";
    /**
     * Every row, and with an id appended one row. The provider notifies this URI on each change.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/my_downloads");

    public static final int STATUS_PENDING = 190;
    public static final int STATUS_RUNNING = 192;
    public static final int STATUS_PAUSED = 193;
    public static final int STATUS_WAITING_FOR_NETWORK = 195;
    public static final int STATUS_SUCCESS = 200;
    public static final int STATUS_CANCELED = 490;
    public static final int STATUS_FILE_ERROR = 492;
    public static final int STATUS_UNHANDLED_HTTP_CODE = 494;

    /**
     * These go into the control column: pause writes CONTROL_PAUSED, and resume and restart write
     * CONTROL_RUN.
     */
    static final int CONTROL_RUN = 0;
    static final int CONTROL_PAUSED = 1;

    /**
     * The file goes to a path given by the request.
     */
    static final int DESTINATION_FILE = 4;
    static final int VISIBILITY_HIDDEN = 2;

    private DownloadContract() {
    }

    /**
     * Success (2xx) and failures (4xx, 5xx) are final; pending, running, paused and waiting are not.
     */
    public static boolean isStatusCompleted(int status) {
        // Example: 193 (paused) gives false, while 200 and 490 give true; codes 300 to 399 count
        // as not completed.
        return (status >= 200 && status < 300) || (status >= 400 && status < 600);
    }
}
