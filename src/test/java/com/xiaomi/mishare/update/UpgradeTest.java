/*
 * Robolectric tests of the app's upgrade check, driven from the main activity's menu against a
 * local UpgradeServer. setUp writes a 300000-byte APK with a notes file beside it, marks external
 * storage mounted and stores the current time as the last check. start then runs the server on
 * port 443 and starts the app. Each test opens the menu, picks its first entry and waits for an
 * action sheet or a toast by its text, then checks the downloaded files, the notification or the
 * install intent. tearDown's Host.reset also reaches the server's stop through closeAtReset.
 */
package com.xiaomi.mishare.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.xiaomi.mishare.Host;
import com.xiaomi.mishare.R;
import com.xiaomi.mishare.activity.MainActivity;
import com.xiaomi.mishare.common.FileUtils;
import com.xiaomi.mishare.view.ActionSheetDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import upgradeserver.UpgradeServer;

/**
 * The upgrade (issue 10): the menu's check asks the upgrade-server stand-in (api.chat.example resolves to this
 * machine through the test JVM's hosts file), shows the notes, downloads the APK and offers to install it.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    /**
     * The upgrade sheet's message must equal this text exactly.
     */
    private static final String NOTES = "Version 2: faster transfers.";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File apk;
    private UpgradeServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // 300000 bytes, so the 120000-byte head in the resume test is a proper part of the file.
        apk = Host.file(tmp.newFile("mishare-2.apk"), 300000);
        // The notes file is named after the APK plus ".notes" and written as UTF-8.
        Files.write(new File(apk.getPath() + ".notes").toPath(), NOTES.getBytes("UTF-8"));
        // The phone's storage is mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The weekly check on start has just run, so only the menu's check asks.
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putLong("last_check_upgrade_time", System.currentTimeMillis()).commit();
    }

    @After
    public void tearDown() {
        Host.reset();
    }

    /** Starts the upgrade-server stand-in offering toVersion, then the app. */
    private void start(int toVersion) {
        // toVersion 0 is used for the no-upgrade case and 2 for an offered upgrade.
        server = new UpgradeServer(apk, toVersion);
        server.start(443);
        // Registered before startApp, so the server is already handed to Host.reset if starting
        // the app fails.
        Host.closeAtReset(server::stop);
        main = Host.startApp();
    }

    /** Menu, then its "check upgrade" entry. */
    private void checkFromMenu() {
        // Only a MENU key-down is sent. The first entry of the dialog's list is then clicked with
        // a null view, position 0 and id 0.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        Host.idle();
        Host.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).get(0).performItemClick(null, 0, 0);
        Host.idle();
    }

    private static ActionSheetDialog waitForSheet(String title) {
        try {
            // Polls up to 15000 ms for the latest dialog to be a showing ActionSheetDialog with
            // this title; an older sheet with another title does not count.
            Host.waitFor("sheet " + title, () -> {
                Dialog d = ShadowDialog.getLatestDialog();
                return d instanceof ActionSheetDialog && d.isShowing() && d.findViewById(R.id.alertTitle) != null
                        && title.equals(((TextView) d.findViewById(R.id.alertTitle)).getText().toString());
            }, 15000);
        } catch (AssertionError e) {
            // On time-out the latest toast is added to the message, because a failure may have
            // been reported by a toast instead of a sheet.
            throw new AssertionError(e.getMessage() + ", toast: " + ShadowToast.getTextOfLatestToast());
        }
        return (ActionSheetDialog) ShadowDialog.getLatestDialog();
    }

    private static void waitForToast(String text) {
        Host.waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()), 15000);
    }

    private File downloaded(String name) {
        // Files live in the app's download folder, named after the package name plus a suffix:
        // _2.apk for version 2, _2_temp.apk for a partial download, _2_local.apk for the install
        // copy.
        return new File(FileUtils.getDownloadDir(main), main.getPackageName() + name);
    }

    @Test
    public void menuCheckShowsNotesDownloadsApkAndOffersInstall() throws Exception {
        start(2);
        checkFromMenu();

        ActionSheetDialog sheet = waitForSheet(main.getString(R.string.upgrade_dialog_title));
        assertEquals(NOTES, ((TextView) sheet.findViewById(R.id.message)).getText().toString());
        // button1 accepts the upgrade; the install sheet appears only after the download.
        sheet.findViewById(R.id.button1).performClick();

        ActionSheetDialog install = waitForSheet(main.getString(R.string.install_dialog_title));
        assertArrayEquals(Host.bytes(apk), Host.bytes(downloaded("_2.apk")));
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification with id 1 must carry the download-finished text.
        Notification done = shadowOf(nm).getNotification(1);
        assertEquals(main.getString(R.string.upgrade_package_download_finish_body),
                shadowOf(done).getContentText().toString());

        // button1 of the install sheet must start a VIEW intent for the APK.
        install.findViewById(R.id.button1).performClick();
        Host.idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        File local = new File(intent.getData().getPath());
        // The intent points at a separate _2_local.apk copy with the same bytes as the server's
        // APK.
        assertEquals(downloaded("_2_local.apk"), local);
        assertArrayEquals(Host.bytes(apk), Host.bytes(local));
    }

    @Test
    public void noUpgradeAndErrorCodeSaySo() {
        // With version 0 offered, the check must end in the no-upgrade toast.
        start(0);
        checkFromMenu();
        waitForToast(main.getString(R.string.no_upgrading));

        // From now on the server answers 500, which the app reports with the network_unavailable
        // toast.
        server.setErrorCode(500);
        checkFromMenu();
        waitForToast(main.getString(R.string.network_unavailable));
    }

    @Test
    public void declinedUpgradeCanBeCheckedAgainAndItsDownloadResumes() throws Exception {
        start(2);
        checkFromMenu();
        // button2 declines the upgrade; the next check must then show the same sheet again.
        waitForSheet(main.getString(R.string.upgrade_dialog_title)).findViewById(R.id.button2).performClick();

        // The offered upgrade keeps the checker busy until it is declined.
        checkFromMenu();
        ActionSheetDialog sheet = waitForSheet(main.getString(R.string.upgrade_dialog_title));
        // Part of the APK is already there from an earlier try: the download asks for the rest.
        byte[] bytes = Host.bytes(apk);
        // The partial file is written after the sheet shows and before accepting, so the download
        // finds it when it starts.
        File temp = downloaded("_2_temp.apk");
        temp.getParentFile().mkdirs();
        // The first 120000 bytes: the server must then record the Range bytes=120000- and send
        // only the rest.
        Files.write(temp.toPath(), Arrays.copyOf(bytes, 120000));
        sheet.findViewById(R.id.button1).performClick();

        waitForSheet(main.getString(R.string.install_dialog_title));
        assertEquals("bytes=120000-", server.range);
        assertArrayEquals(bytes, Host.bytes(downloaded("_2.apk")));
        // Once the complete APK is in place, the temp file must be gone.
        assertFalse(temp.exists());
    }
}
