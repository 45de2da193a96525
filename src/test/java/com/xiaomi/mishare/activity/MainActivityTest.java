/*
 * Tests the main screen's start in one pass. It checks that setup stored the upgrade-check time
 * and that the three tab tags map to their activity classes. The Menu key must open an action
 * sheet whose first entry starts an upgrade check with a progress dialog. A first Back only shows
 * the exit tip, and a second Back finishes the screen.
 */
package com.xiaomi.mishare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.ListView;

import com.xiaomi.mishare.Host;
import com.xiaomi.mishare.R;
import com.xiaomi.mishare.view.ActionSheetDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

/**
 * The start job: the main screen shows its three tabs, Back twice exits, Menu offers the upgrade check.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsTabsExitsOnDoubleBackAndOffersUpgradeCheck() {
        // Read before setup, so a stored time at or after this value proves the check ran during
        // this start.
        long start = System.currentTimeMillis();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The weekly silent upgrade check ran, and its time is kept so the next start within a week skips it.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getLong("last_check_upgrade_time", 0) >= start);

        // Robolectric's TabHost keeps the specs and starts no tab activity.
        ShadowTabHost tabs = shadowOf(main.getTabHost());
        String[] tags = {"share", "ppt", "shutdown"};
        // Matched by index: tags[i] must open pages[i].
        Class[] pages = {ShareActivity.class, PptControlActivity.class, RemoteShutdownActivity.class};
        for (int i = 0; i < tags.length; i++) {
            ShadowTabHost.ShadowTabSpec spec = Shadow.extract(tabs.getSpecByTag(tags[i]));
            assertEquals(pages[i].getName(), spec.getContentAsIntent().getComponent().getClassName());
        }

        // Only the key-down event is dispatched, and the idle that follows lets the posted sheet
        // appear.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof ActionSheetDialog && sheet.isShowing());
        // items[0] must be the upgrade-check entry.
        assertEquals(main.getString(R.string.check_upgrade), ((ActionSheetDialog) sheet).items[0].toString());
        // Tapping the entry starts a verbose check: its progress dialog appears and the sheet goes.
        ListView list = Host.find(sheet.getWindow().getDecorView(), ListView.class).get(0);
        // A null view is passed, so only position 0 selects the entry.
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sheet.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

        main.onBackPressed();
        assertEquals(main.getString(R.string.exit_app_tips), ShadowToast.getTextOfLatestToast());
        // After the first Back the screen shows the tip and keeps running; only the second Back
        // finishes it.
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
