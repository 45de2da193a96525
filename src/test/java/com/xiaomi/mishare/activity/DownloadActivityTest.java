/*
 * Tests the download screen on two pages against a share server on the local machine. The first
 * test connects the client, starts downloading a large file and opens the transfers page. On that
 * page it pauses, resumes and removes the download, checking the row text and that the hidden
 * partial file is deleted. The second test writes two files into the download folder, then opens
 * one from the history page and deletes the other. Each test ends with Host.reset.
 */
package com.xiaomi.mishare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xiaomi.mishare.Host;
import com.xiaomi.mishare.R;
import com.xiaomi.mishare.download.DownloadTest.SlowProxy;
import com.xiaomi.mishare.downloadtask.FileShareClient;
import com.xiaomi.mishare.downloadtask.MediaItem;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The download screen (issue 7): the transfers page shows a running download with its progress, pauses and
 * resumes it and batch-removes it; the history page lists the downloaded files, opens one and deletes another.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Files in this folder under external storage are what the history page lists, and downloads
     * are written here.
     */
    private final File mishare = new File(Environment.getExternalStorageDirectory(), "mishare");

    @After
    public void tearDown() {
        Host.reset();
    }

    @Test
    public void transfersPageShowsARunningDownloadPausesResumesAndRemovesIt() throws Exception {
        File pc = tmp.newFolder("pc");
        // At 2,000,000 bytes the file is large enough that the download is still running while
        // progress is checked and the download is paused.
        Host.file(new File(pc, "movie.mp4"), 2000000);
        FileShareClient client = Host.connect(pc);
        // Created before the download starts; the instance itself is not kept.
        new SlowProxy(8192);
        // The shared folder holds only movie.mp4, so the root's first child is that file.
        client.downloadFile(((MediaItem) client.getRootFolder().getChildren().get(0)).getId());

        // Built directly rather than through Host.startApp, so this screen's views are found on
        // the activity and not through Host.view.
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        activity.findViewById(R.id.text_downloading).performClick();
        ListView list = activity.findViewById(R.id.list_download);
        // Both parts must hold together: exactly one row, with a progress bar above 0, within 15
        // seconds.
        Host.waitFor("the download's row with progress", () -> list.getChildCount() == 1
                && ((ProgressBar) list.getChildAt(0).findViewById(R.id.progress_bar)).getProgress() > 0, 15000);
        assertEquals("movie.mp4", text(list, R.id.text_name));

        // The same switch button is clicked twice: the first click must show the paused text and
        // the second the running text.
        list.getChildAt(0).findViewById(R.id.btn_switch).performClick();
        Host.waitFor("the row to show paused", () -> text(list, R.id.text_speed).equals(activity.getString(R.string.paused)), 5000);
        list.getChildAt(0).findViewById(R.id.btn_switch).performClick();
        Host.waitFor("the row to run again",
                () -> text(list, R.id.text_speed).startsWith(activity.getString(R.string.file_download_task)), 5000);

        // A long click on row 0 selects that row, and the remove button then acts on the
        // selection.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        activity.findViewById(R.id.btn_remove).performClick();
        Host.waitFor("the list to empty", () -> client.getDownloads().isEmpty()
                && activity.findViewById(R.id.text_download_list_empty).getVisibility() == View.VISIBLE, 5000);
        // The partial download is the file name with a leading dot, and removing the download must
        // delete it.
        Host.waitFor("the partial file to go", () -> !new File(mishare, ".movie.mp4").exists(), 5000);
    }

    @Test
    public void historyPageListsDownloadsOpensOneAndDeletesAnother() throws Exception {
        // The sizes differ, so the two files also get different contents.
        File notes = Host.file(new File(mishare, "notes.txt"), 100);
        File photo = Host.file(new File(mishare, "photo.jpg"), 2000);
        // The type is mapped so that the open intent can carry text/plain for the .txt file.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("txt", "text/plain");

        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        ListView list = Host.find(activity.findViewById(R.id.file_explorer_view), ListView.class).get(0);
        Host.waitFor("both files", () -> positionOf(list, "notes.txt") >= 0 && positionOf(list, "photo.jpg") >= 0, 5000);

        int position = positionOf(list, "notes.txt");
        // getChildAt takes an index among the visible rows, so the first visible position is
        // subtracted; for example, position 5 with position 3 first visible gives child 2.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.fromFile(notes), open.getData());
        assertEquals("text/plain", open.getType());

        position = positionOf(list, "photo.jpg");
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
        activity.findViewById(R.id.btn_remove).performClick();
        Host.waitFor("photo.jpg to leave the list", () -> positionOf(list, "photo.jpg") < 0, 5000);
        assertFalse(photo.exists());
        // Deleting one file must leave the other in both the list and the folder.
        assertTrue(positionOf(list, "notes.txt") >= 0 && notes.exists());
    }

    private static String text(ListView list, int id) {
        // Always reads row 0, which is enough for the single-download list of the first test.
        return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }

    private static int positionOf(ListView list, String name) {
        for (int p = 0; p < list.getCount(); p++) {
            Object item = list.getItemAtPosition(p);
            // Compares only the file-name part of each item's path, and skips items that are not
            // FileItem; returns -1 when no item matches.
            if (item instanceof FileItem && new File(((FileItem) item).getPath()).getName().equals(name)) {
                return p;
            }
        }
        return -1;
    }
}
