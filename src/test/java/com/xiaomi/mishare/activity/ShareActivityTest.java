/*
 * Drives the Share tab through its UI under Robolectric. startApp builds a temporary shared folder
 * and a second volume, connects the app to both through Host, opens the share tab and waits until
 * the root listing shows. Each test then works only through helpers that read or touch the file
 * list, path bar, volume picker and dialogs, so the assertions check what a user would see.
 * Listings arrive asynchronously, so every action is followed by Host.idle() or Host.waitFor.
 * stopApp resets Host so each test starts from a fresh app.
 */
package com.xiaomi.mishare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.xiaomi.mishare.Host;
import com.xiaomi.mishare.MiShareApplication;
import com.xiaomi.mishare.R;
import com.xiaomi.mishare.downloadtask.FileShareClient;
import com.xiaomi.mishare.downloadtask.MediaItem;
import com.xiaomi.mishare.transfer.Task;
import com.xiaomi.mishare.view.ActionSheetDialog;
import com.xiaomi.mishare.view.PullToRefreshListView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The Share tab against the share-server stand-in, from the app's start: a shared folder with files and two
 * subfolders, plus one volume.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    /**
     * A fresh folder per test holds both the shared folder and the volume, so files written in one
     * test never reach another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File shared;
    private ShareActivity share;
    private PullToRefreshListView list;

    @Before
    public void startApp() throws Exception {
        shared = tmp.newFolder("shared");
        write(new File(shared, "movie.mp4"), "video");
        write(new File(shared, "notes.txt"), "some notes");
        // The unknown extension is what gives this file the two-entry action sheet in
        // downloadAndBatchDownloadReachTheQueue.
        write(new File(shared, "data.qqq"), "of no known type");
        write(new File(shared, "song.mp3"), "audio");
        new File(shared, "Docs").mkdir();
        write(new File(shared, "Docs/report.txt"), "report");
        // Left empty; opensSubfolderAndGoesBackUp expects its listing to have no rows.
        new File(shared, "Music").mkdir();
        // The second folder passed to connectApp; volumeListShowsTheVolume expects it at index 1
        // of the volume picker, under the folder's name.
        File volume = tmp.newFolder("Disk D");
        write(new File(volume, "backup.zip"), "zip");
        Host.connectApp(shared, volume);
        share = Host.startTab("share");
        // The first PullToRefreshListView inside the explorer is the file list that every helper
        // reads and taps.
        list = Host.find(share.fileExplorerView, PullToRefreshListView.class).get(0);
        // The listing loads asynchronously after the tab starts, so no test begins until a known
        // root file is visible.
        Host.waitFor("the root listing", () -> titles().contains("notes.txt"), 10000);
    }

    @After
    public void stopApp() {
        Host.reset();
    }

    @Test
    public void opensSubfolderAndGoesBackUp() {
        // Folders come first and then files, each group in name order.
        assertEquals(List.of("Docs", "Music", "data.qqq", "movie.mp4", "notes.txt", "song.mp3"), titles());
        // At the root the path bar holds a single entry, the localized root label.
        assertEquals(List.of(share.getString(R.string.shared_root_folder)), pathBar());

        tap("Docs");
        Host.waitFor("Docs listing", () -> titles().equals(List.of("report.txt")), 10000);
        assertEquals(List.of(share.getString(R.string.shared_root_folder), "Docs"), pathBar());
        // Inside a subfolder the upload path is upload_u; back at the root, as checked at the end,
        // it is upload.
        assertEquals("upload_u", share.getUploadPath());

        // Back goes up one folder, from the kept listing.
        share.onBackPressed();
        // There is no waitFor before this check, so the root rows must already be back when
        // onBackPressed returns; index 4 of the root listing is notes.txt.
        assertEquals("notes.txt", titles().get(4));
        assertEquals(1, pathBar().size());

        // The path bar goes back too.
        tap("Music");
        Host.waitFor("Music listing", () -> pathBar().size() == 2, 10000);
        // An empty folder yields no rows, so the path bar's size is the only sign that this
        // listing arrived.
        assertTrue(titles().isEmpty());
        // Path item 0 is the root entry, and clicking it navigates there.
        pathItems().get(0).performClick();
        Host.waitFor("the root again", () -> titles().contains("notes.txt"), 10000);
        assertEquals(1, pathBar().size());
        assertEquals("upload", share.getUploadPath());
    }

    @Test
    public void volumeListShowsTheVolume() {
        // The arrow beside the title is visible at the root, so the volume picker is on offer.
        assertEquals(View.VISIBLE, share.titleArrow.getVisibility());
        pickVolume(1, "Disk D");
        Host.waitFor("the volume listing", () -> titles().equals(List.of("backup.zip")), 10000);
        // After a volume is picked, the title shows its name and the path bar restarts from it.
        assertEquals("Disk D", ((TextView) Host.view(R.id.title_text)).getText().toString());
        assertEquals(List.of("Disk D"), pathBar());
        assertEquals("upload_u", share.getUploadPath());

        // Back on the root, the volume can still be picked.
        pickVolume(0, share.getString(R.string.shared_root_folder));
        Host.waitFor("the root again", () -> titles().contains("notes.txt"), 10000);
        // Volumes appear only in the picker, never as rows of the root listing.
        assertFalse(titles().contains("Disk D"));
        assertEquals(View.VISIBLE, share.titleArrow.getVisibility());
        // The picker still holds both entries, the root and Disk D.
        assertEquals(2, share.volumeAdapter.getCount());
    }

    /** Opens the volume list from the title and taps the row at index, which must read name. */
    private void pickVolume(int index, String name) {
        // Clicking the title opens the picker at once, so its visibility can be checked without
        // idling.
        Host.view(R.id.title_view).performClick();
        assertEquals(View.VISIBLE, share.volumeListLayout.getVisibility());
        ListView volumes = Host.view(R.id.volume_list);
        // The row is built straight from the adapter rather than taken from the ListView's
        // children, so it exists even without a layout pass.
        View row = volumes.getAdapter().getView(index, null, volumes);
        assertEquals(name, ((TextView) row.findViewById(R.id.file_volume_item_name)).getText().toString());
        // The picker must already be hidden when the click returns; Host.idle then lets the new
        // listing load.
        row.performClick();
        assertEquals(View.GONE, share.volumeListLayout.getVisibility());
        Host.idle();
    }

    @Test
    public void pullToRefreshListsNewFiles() throws Exception {
        // The file is added after the first listing, so only a refresh can show it.
        write(new File(shared, "added.txt"), "new");
        Host.idle();
        // All events share one timestamp; only the y coordinate changes.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // Pressing at y=10 and moving down in 60-pixel steps to y=600 gives a 590-pixel pull,
        // which the test relies on to trigger a refresh on release.
        for (int y = 60; y <= 600; y += 60) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
        Host.waitFor("the new file", () -> titles().contains("added.txt"), 10000);
    }

    @Test
    public void playOpensTheFileUrl() {
        // Tapping a file opens an action sheet rather than the file itself.
        tap("movie.mp4");
        ActionSheetDialog sheet = (ActionSheetDialog) ShadowDialog.getLatestDialog();
        // For a video, play is the first entry.
        assertEquals(share.getString(R.string.play), sheet.items[0].toString());
        // Chooses entry 0 as if it had been tapped.
        sheet.onItemClick(null, null, 0, 0);

        // Robolectric records the started intent instead of launching anything, so it can be read
        // back here.
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The URL is the server base followed by files/0/ and the file name.
        assertEquals(Host.server.getUrlBase() + "files/0/movie.mp4", view.getDataString());
        // The type is also passed as the failure message, so a wrong type shows in the report.
        assertTrue(view.getType(), view.getType().startsWith("video/"));
    }

    @Test
    public void downloadAndBatchDownloadReachTheQueue() {
        tap("notes.txt");
        ActionSheetDialog sheet = (ActionSheetDialog) ShadowDialog.getLatestDialog();
        // Entry 1 of a text file's sheet is the download entry.
        sheet.onItemClick(null, null, 1, 1);
        Host.waitFor("notes.txt queued", () -> queued().contains("notes.txt"), 10000);

        // A file of no known type is offered download and cancel only; download is then the first entry.
        tap("data.qqq");
        sheet = (ActionSheetDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, sheet.items.length);
        sheet.onItemClick(null, null, 0, 0);
        Host.waitFor("data.qqq queued", () -> queued().contains("data.qqq"), 10000);

        // The long press enters batch mode with song.mp3 selected, and the tap on Docs then adds
        // it to the selection instead of opening it, giving two selections.
        longPress("song.mp3");
        assertTrue(share.fileExplorerView.isBatchMode());
        tap("Docs");
        assertEquals(2, share.fileExplorerView.getSelectedPositions().size());
        // Downloads everything selected, the folder included.
        Host.view(R.id.btn_download_to_phone).performClick();
        Host.waitFor("the batch queued", () -> queued().containsAll(List.of("song.mp3", "Docs")), 10000);
        // Batch mode may end after the items are queued, so this needs its own wait.
        Host.waitFor("batch mode left", () -> !share.fileExplorerView.isBatchMode(), 5000);
    }

    @Test
    public void failedBrowseSaysSo() throws Exception {
        // Docs is removed after the root listing was read, which leaves a row the server can no
        // longer browse.
        new File(shared, "Docs/report.txt").delete();
        new File(shared, "Docs").delete();
        tap("Docs");
        // Waits for any toast to appear, then checks that its text is the browse-failure message.
        Host.waitFor("the failure toast", () -> ShadowToast.getTextOfLatestToast() != null, 10000);
        assertEquals(share.getString(R.string.browse_directory_failed), ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers: what the user sees and does ----

    private List<String> titles() {
        List<String> out = new ArrayList<>();
        // Returns an empty list while no adapter is set, so waitFor conditions can poll before the
        // first listing.
        if (list.getAdapter() == null) {
            return out;
        }
        // Header rows come first in the adapter and are skipped, so index 0 of the result is the
        // first real entry.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            out.add(((MediaItem) list.getAdapter().getItem(i)).getTitle());
        }
        return out;
    }

    private int position(String title) {
        int i = titles().indexOf(title);
        assertTrue(title + " listed", i >= 0);
        // Adds the header count back, turning a title index into an adapter position; with one
        // header, notes.txt at title index 4 is position 5.
        return i + list.getHeaderViewsCount();
    }

    private void tap(String title) {
        int p = position(title);
        // getChildAt takes an index among the visible children, so the first visible position is
        // subtracted from the adapter position.
        list.performItemClick(list.getChildAt(p - list.getFirstVisiblePosition()), p, list.getItemIdAtPosition(p));
        Host.idle();
    }

    private void longPress(String title) {
        int p = position(title);
        // The long-click listener is called directly, with the same child view and position a real
        // long press would pass.
        AdapterView.OnItemLongClickListener l = list.getOnItemLongClickListener();
        l.onItemLongClick(list, list.getChildAt(p - list.getFirstVisiblePosition()), p, list.getItemIdAtPosition(p));
        Host.idle();
    }

    private List<TextView> pathItems() {
        List<TextView> out = new ArrayList<>();
        for (TextView t : Host.find(share.fileExplorerView, TextView.class)) {
            // Path bar entries are the TextViews tagged with a MediaItem; all other TextViews in
            // the explorer are ignored.
            if (t.getTag() instanceof MediaItem) {
                out.add(t);
            }
        }
        return out;
    }

    private List<String> pathBar() {
        List<String> out = new ArrayList<>();
        for (TextView t : pathItems()) {
            out.add(t.getText().toString());
        }
        return out;
    }

    /** The names in the download queue, and those it has already put in mishare/ (a small file is done at once). */
    private List<String> queued() {
        FileShareClient client = MiShareApplication.getInstance().getFileShareClient();
        List<String> out = new ArrayList<>();
        for (Object task : client.getDownloads()) {
            out.add(((Task) task).getName());
        }
        // list() returns null while mishare/ does not exist yet, which counts as no finished
        // files.
        String[] done = new File(Environment.getExternalStorageDirectory(), "mishare").list();
        out.addAll(Arrays.asList(done == null ? new String[0] : done));
        return out;
    }

    private static void write(File f, String text) throws Exception {
        Files.write(f.toPath(), text.getBytes("UTF-8"));
    }
}
