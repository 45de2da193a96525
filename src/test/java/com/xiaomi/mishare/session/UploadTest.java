/*
 * Robolectric tests of uploading from the phone to the share server, and of helpers the pickers
 * rest on. The long test walks the pickers by hand. It builds each picker activity from the intent
 * its caller asked for, and relays each result back with relayResult, because Robolectric only
 * records started activities and does not deliver their results. It then waits until the client
 * lists four finished upload rows and compares each stored copy byte for byte. The smaller tests
 * cover the empty-selection toast, FileSorter's four sort methods, BitmapCache decoding again for
 * a larger size, and MediaGroupView drawing the album it was last bound to.
 */
package com.xiaomi.mishare.session;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.GridView;
import android.widget.ListView;

import com.xiaomi.mishare.Host;
import com.xiaomi.mishare.R;
import com.xiaomi.mishare.activity.LocalExplorerActivity;
import com.xiaomi.mishare.activity.ShareActivity;
import com.xiaomi.mishare.common.BitmapCache;
import com.xiaomi.mishare.common.BucketKey;
import com.xiaomi.mishare.common.ImageSize;
import com.xiaomi.mishare.common.MediaItem;
import com.xiaomi.mishare.downloadtask.FileShareClient;
import com.xiaomi.mishare.file.browse.FileItem;
import com.xiaomi.mishare.file.browse.FileSorter;
import com.xiaomi.mishare.file.mediafilepicker.GroupDetailActivity;
import com.xiaomi.mishare.file.mediafilepicker.MediaGroupLoader;
import com.xiaomi.mishare.file.mediafilepicker.MediaGroupsActivity;
import com.xiaomi.mishare.mediagroup.MediaGroupView;
import com.xiaomi.mishare.transfer.Task;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Upload (issue 8): pictures picked through the album screens and files picked through the local explorer reach
 * the PC's share server and show as finished transfers; the rules the pickers rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        Host.reset();
    }

    @Test
    public void picturesAndFilesReachThePcAndShowFinished() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        // The four sizes all differ, so a copy stored under the wrong name or cut short fails the
        // byte comparison at the end.
        File pic1 = Host.file(new File(storage, "DCIM/Camera/IMG_001.jpg"), 40000);
        File pic2 = Host.file(new File(storage, "DCIM/Camera/IMG_002.jpg"), 25000);
        File doc1 = Host.file(new File(storage, "Documents/report.pdf"), 60000);
        File doc2 = Host.file(new File(storage, "Documents/notes.txt"), 1200);
        // The media store must be installed before images are added to it, and both steps must
        // come before the album screen queries it.
        MediaStoreFake.install();
        MediaStoreFake.addImage(pic1, "Camera");
        MediaStoreFake.addImage(pic2, "Camera");
        File pc = tmp.newFolder("pc");
        // pc is the folder whose copies are compared at the end, and client is the one whose
        // transfer rows are counted.
        FileShareClient client = Host.connectApp(pc);
        ShareActivity share = Host.startTab("share");

        // Pictures: upload menu -> albums -> the album -> both pictures -> upload.
        IntentForResult groupsRequest = chooseFromUploadMenu(share, R.id.upload_images);
        // The activity is built from the exact intent the share tab started, so whatever extras
        // the tab set reach the album list.
        MediaGroupsActivity groups = Robolectric.buildActivity(MediaGroupsActivity.class, groupsRequest.intent).setup().get();
        IntentForResult detailRequest = openFirstAlbum(groups);
        GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class, detailRequest.intent).setup().get();
        GridView cells = detail.findViewById(R.id.grid_view);
        // The grid may fill after the activity is set up, so the clicks wait until both cells
        // exist.
        Host.waitFor("the album's pictures", () -> cells.getChildCount() == 2, 5000);
        // Tapping each cell's grid_icon picks that picture; both are picked before the upload
        // button is pressed.
        cells.getChildAt(0).findViewById(R.id.grid_icon).performClick();
        cells.getChildAt(1).findViewById(R.id.grid_icon).performClick();
        detail.findViewById(R.id.upload_images_files).performClick();
        // Results go back in the reverse order of the requests: the album screen's result to the
        // album list, then the album list's result to the share tab.
        relayResult(detail, groups, detailRequest);
        relayResult(groups, share, groupsRequest);

        // Other files: upload menu -> local explorer -> Documents -> both files -> upload.
        IntentForResult explorerRequest = chooseFromUploadMenu(share, R.id.upload_others);
        LocalExplorerActivity explorer = Robolectric.buildActivity(LocalExplorerActivity.class, explorerRequest.intent)
                .setup().get();
        ListView list = explorer.findViewById(R.id.file_local_list_view);
        // The folder's rows may appear later, so the test waits for one of its file names before
        // tapping any file.
        tapRow(list, "Documents");
        Host.waitFor("the Documents folder", () -> rowOf(list, "report.pdf") >= 0, 5000);
        tapRow(list, "report.pdf");
        tapRow(list, "notes.txt");
        explorer.findViewById(R.id.file_local_upload).performClick();
        // The explorer finishes itself, but its result is never relayed, so the count of four
        // below shows that these two uploads do not wait on that result.
        assertTrue(explorer.isFinishing());

        // Waits up to 30000 ms until all four rows (two pictures, two documents) count as
        // finished, before any file is compared.
        Host.waitFor("four finished uploads", () -> finished(client) == 4, 30000);
        for (File sent : Arrays.asList(pic1, pic2, doc1, doc2)) {
            // Each upload is stored in pc under its own file name, so the local file's name finds
            // its copy.
            assertArrayEquals(sent.getName(), Host.bytes(sent), Host.bytes(new File(pc, sent.getName())));
        }
        // No transfer may still be running once the four are finished.
        assertFalse(client.hasActiveDownloads());
    }

    @Test
    public void uploadWithNothingSelectedSaysSo() throws Exception {
        MediaStoreFake.install();
        // One image in a single bucket gives exactly one album, which openFirstAlbum asserts.
        MediaStoreFake.addImage(Host.file(new File(Environment.getExternalStorageDirectory(), "DCIM/a.jpg"), 100), "DCIM");
        // Built by hand, without the share tab, and carrying only the media_type extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaGroupsActivity.class)
                .putExtra("media_type", "media_type_images");
        IntentForResult request = openFirstAlbum(Robolectric.buildActivity(MediaGroupsActivity.class, intent).setup().get());
        GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class, request.intent).setup().get();
        // Waiting for the adapter makes sure the album screen has loaded before upload is pressed
        // with no picture picked.
        Host.waitFor("the album's grid", () -> ((GridView) detail.findViewById(R.id.grid_view)).getAdapter() != null, 5000);

        detail.findViewById(R.id.upload_images_files).performClick();

        // The latest toast must be the none-selected text, and the screen must stay open.
        assertEquals(detail.getString(R.string.media_upload_none_selected), ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void fileSorterOrdersFoldersFirstThenBySavedMethod() throws Exception {
        File dir = tmp.newFolder("sort");
        File a = Host.file(new File(dir, "a.txt"), 20);
        File b = Host.file(new File(dir, "b.pdf"), 30);
        File c = Host.file(new File(dir, "c.doc"), 10);
        File z = new File(dir, "z");
        z.mkdir();
        // The dates give the order c, a, b, and the sizes 20, 30, 10 give the largest-first order
        // b, a, c. The folder z comes first under every method.
        a.setLastModified(2000000L);
        b.setLastModified(3000000L);
        c.setLastModified(1000000L);
        Context context = RuntimeEnvironment.getApplication();
        // The row index is the value stored under preference_sort_method: 0 name, 1 type, 2 size,
        // 3 date. Sorting by type orders by extension, so doc, pdf, txt gives c, b, a.
        String[][] expected = {
                {"z", "a.txt", "b.pdf", "c.doc"}, // Name
                {"z", "c.doc", "b.pdf", "a.txt"}, // Type: extension
                {"z", "b.pdf", "a.txt", "c.doc"}, // Size: largest first
                {"z", "c.doc", "a.txt", "b.pdf"}, // Date: oldest first
        };
        for (int method = 0; method < expected.length; method++) {
            // commit writes synchronously, so the FileSorter made below already sees this method.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("preference_sort_method", method).commit();
            List<FileItem> items = new ArrayList<>();
            // The input order b, z, c, a matches none of the expected orders, so a list left
            // unsorted cannot pass.
            for (File f : Arrays.asList(b, z, c, a)) {
                items.add(FileItem.fromFile(f));
            }
            Collections.sort(items, new FileSorter(context).getComparator());
            List<String> names = new ArrayList<>();
            for (FileItem item : items) {
                // Names are taken from each item's path, so the comparison does not depend on how
                // FileItem labels itself.
                names.add(new File(item.getPath()).getName());
            }
            assertEquals("sort method " + method, Arrays.asList(expected[method]), names);
        }
    }

    @Test
    public void cachedThumbnailOfAWideImageIsDecodedAgainForALargerSize() throws Exception {
        File png = tmp.newFile("wide.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 400 x 100 PNG: the short side limits the power-of-two sampling.
            Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The widths match sampling by powers of two to no less than the asked size. For 30 x 30,
        // sampling stops at 2 because 100/4 = 25 < 30, giving width 200. For 120 x 120, 100/2 = 50
        // < 120 keeps sample size 1, so the 200-wide cached bitmap is not enough and the width is
        // 400.
        assertEquals(200, BitmapCache.getInstance().loadBitmap(png.getPath(), new ImageSize(30, 30)).getWidth());
        assertEquals(400, BitmapCache.getInstance().loadBitmap(png.getPath(), new ImageSize(120, 120)).getWidth());
    }

    @Test
    public void albumViewBoundToAnotherAlbumDrawsThatAlbumsName() {
        BucketKey camera = new BucketKey("1", "Camera");
        BucketKey shots = new BucketKey("2", "Screenshots");
        HashMap<BucketKey, ArrayList<MediaItem>> groups = new HashMap<>();
        groups.put(camera, new ArrayList<>());
        groups.put(shots, new ArrayList<>());
        MediaGroupLoader loader = new MediaGroupLoader(1, groups);
        MediaGroupView view = new MediaGroupView(RuntimeEnvironment.getApplication());
        // A width of 2000 is set before drawing, and the expected texts are the full labels.
        view.setItemWidth(2000);
        List<String> drawn = new ArrayList<>();
        // Only drawText is recorded, so drawn holds just the labels, in drawing order.
        Canvas canvas = new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        };
        // The same view is bound and drawn twice; the second label must follow the new binding,
        // not stay at Camera's.
        view.bind(loader, camera);
        view.onDraw(canvas);
        view.bind(loader, shots);
        view.onDraw(canvas);
        assertEquals(Arrays.asList("Camera (0 pictures)", "Screenshots (0 pictures)"), drawn);
    }

    /** Taps the share tab's upload button and a choice of the upload menu; returns the picker it asked for. */
    private static IntentForResult chooseFromUploadMenu(ShareActivity share, int choice) {
        // The upload button is looked up through Host, not through share; the menu is taken as the
        // latest dialog shown after the tap.
        Host.view(R.id.btn_option_right).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(choice).performClick();
        Host.idle();
        // The request is only recorded, so the caller builds and starts the picker itself from the
        // returned intent.
        return shadowOf(share).getNextStartedActivityForResult();
    }

    /** Waits for the album grid and taps its first album; returns the album screen it asked for. */
    private static IntentForResult openFirstAlbum(MediaGroupsActivity groups) {
        GridView grid = groups.findViewById(R.id.grid_view);
        // Exactly one album is expected; its cell is clicked with position 0 and id 0.
        Host.waitFor("the albums", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1, 5000);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        IntentForResult request = shadowOf(groups).getNextStartedActivityForResult();
        // The album list must ask with request code 9999; the whole request is returned so
        // relayResult can match it.
        assertEquals(9999, request.requestCode);
        return request;
    }

    /** Hands a finished picker's result back to the activity that asked for it, as Android does. */
    private static void relayResult(Activity done, Activity caller, IntentForResult request) {
        // Only a finished picker has a result to hand back. receiveResult passes the picker's
        // result code and data to the caller's onActivityResult for this request.
        assertTrue(done.isFinishing());
        shadowOf(caller).receiveResult(request.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        Host.idle();
    }

    private static int rowOf(ListView list, String name) {
        // Only rows that have views are searched. i is a child index, and the adapter position is
        // the first visible position plus i; the method returns -1 when the name is not on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            FileItem item = (FileItem) list.getItemAtPosition(list.getFirstVisiblePosition() + i);
            if (item != null && new File(item.getPath()).getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    private static void tapRow(ListView list, String name) {
        // Waits first, because the row is looked up again right after; row is a child index and
        // position an adapter position, and performItemClick needs both.
        Host.waitFor("row " + name, () -> rowOf(list, name) >= 0, 5000);
        int row = rowOf(list, name);
        int position = list.getFirstVisiblePosition() + row;
        list.performItemClick(list.getChildAt(row), position, list.getItemIdAtPosition(position));
        Host.idle();
    }

    /** Upload rows of the transfers list that finished (state 4, all bytes sent). */
    private static int finished(FileShareClient client) {
        // A row counts only if it is finished, has state 4 and has processed all its bytes; a row
        // at 40000 of 40000 bytes with state 4 counts.
        int n = 0;
        for (Object o : client.getDownloads()) {
            Task task = (Task) o;
            if (task.isFinished() && task.getState() == 4 && task.getProcessedSize() == task.getTotalSize()) {
                n++;
            }
        }
        return n;
    }
}
