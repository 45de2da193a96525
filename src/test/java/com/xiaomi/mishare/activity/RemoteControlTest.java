/*
 * Tests the PPT and shutdown tabs against a share server on the local machine. Each test connects
 * the app, opens a tab through Host and clicks its views. It then waits until the server's action
 * log, a list of strings, matches a sequence of regular expressions. The shutdown tests also check
 * the state changes the app broadcast as the PC reported them. They cover how the tab reacts to
 * refused or unsupported commands and to a malformed result.
 */
package com.xiaomi.mishare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.mishare.Host;
import com.xiaomi.mishare.R;
import com.xiaomi.mishare.view.ActionSheetDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.cybergarage.upnp.Device;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The PPT and shutdown tabs (issue 9) drive the PC through the share-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteControlTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        Host.reset();
    }

    /** Starts the stand-in and the app, waits for the connection, then opens the tab. */
    private <T extends Activity> T openTab(String tag) throws Exception {
        Host.connectApp(tmp.newFolder("shared"));
        T tab = Host.startTab(tag);
        Host.idle();
        return tab;
    }

    /** Waits until the stand-in has received actions matching these patterns, in order. */
    private void waitForLog(String... patterns) {
        // The log and the patterns are each joined with newlines and matched whole, so the entries
        // must match one for one, in count and in order; for example, patterns "A","B" match a log
        // "A\nB" but not "A\nB\nC". A dot in a pattern does not match a newline, so no pattern can
        // span two entries.
        List<String> expected = Arrays.asList(patterns);
        try {
            Host.waitFor("log " + expected,
                    () -> String.join("\n", Host.server.getLog()).matches(String.join("\n", expected)), 10000);
        } catch (AssertionError e) {
            // The wrapped message adds the log the server actually received, to show the mismatch.
            throw new AssertionError(e.getMessage() + ", got " + Host.server.getLog());
        }
    }

    /** Waits until the ShutdownState changes the PC pushed to the app match these patterns, in order. */
    private static void waitForPushed(String... patterns) {
        String expected = String.join("\n", patterns);
        Host.waitFor("pushed " + expected, () -> String.join("\n", pushed()).matches(expected), 10000);
        // delivers the last one
        Host.idle();
    }

    private static List<String> pushed() {
        List<String> states = new ArrayList<>();
        // Robolectric keeps every broadcast sent since the test began, so the list holds all state
        // changes in the order they were sent.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("shutdown_status_change".equals(intent.getAction())) {
                states.add(intent.getStringExtra("extra_shutdown_status"));
            }
        }
        return states;
    }

    private static void waitVisible(String what, View view) {
        Host.waitFor(what, () -> view.getVisibility() == View.VISIBLE, 10000);
    }

    /** A tap at the given fraction of the slide view's width; then the slide animation runs to its end. */
    private static void tap(Activity ppt, float fraction) {
        View slideView = Host.view(R.id.ppt_slide_view);
        // For example, a width of 480 with a fraction of 0.9 gives x = 432, on the right side of
        // the view; 0.1 gives 48, on the left.
        float x = slideView.getWidth() * fraction;
        float y = slideView.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        ppt.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The down and up events are 50 ms apart at the same point, forming a single tap.
        ppt.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Advances the main looper's clock by 500 ms and runs everything that becomes due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void pptShowNextPrevEscapeReachThePcAndSwitchViews() throws Exception {
        Activity ppt = openTab("ppt");
        View play = Host.view(R.id.layout_play_ppt);
        View slides = Host.view(R.id.layout_slide_ppt);
        waitVisible("play view", play);

        Host.view(R.id.btn_play_ppt).performClick();
        waitVisible("slide view", slides);
        assertEquals(View.INVISIBLE, play.getVisibility());
        // A wake lock is held while the slides show, and the final check shows it is released
        // after Back.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        waitForLog("PptControl Show");

        // A tap on the right side sends Next, and one on the left sends Prev.
        tap(ppt, 0.9f);
        waitForLog("PptControl Show", "PptControl Next");
        // Taken only once the first tap's slide animation has ended.
        tap(ppt, 0.1f);
        waitForLog("PptControl Show", "PptControl Next", "PptControl Prev");

        // Back leaves the slides, returns to the play view and sends Escape.
        ppt.onBackPressed();
        waitVisible("play view again", play);
        waitForLog("PptControl Show", "PptControl Next", "PptControl Prev", "PptControl Escape");
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void shutdownScheduleCancelAndLockReachThePcAndShowItsState() throws Exception {
        RemoteShutdownActivity shutdown = openTab("shutdown");
        View idle = Host.view(R.id.layout_shutdown);
        View timing = Host.view(R.id.layout_timing);
        View countdown = Host.view(R.id.layout_countdown);
        TextView countdownText = Host.view(R.id.text_countdown);
        waitForLog("GetShutdownState");
        waitVisible("idle view", idle);

        // In a minute: the seconds are counted from two readings of the clock, so 59 is right too.
        Host.view(R.id.btn_shutdown).performClick();
        waitVisible("countdown", countdown);
        waitForLog("GetShutdownState", "Shutdown (60|59)");
        // The countdown shown must agree with the 60 or 59 seconds that were sent.
        assertTrue(countdownText.getText().toString(), countdownText.getText().toString().matches("60|59"));

        Host.view(R.id.btn_cancel_shutdown).performClick();
        waitVisible("idle view after cancel", idle);
        waitForLog("GetShutdownState", "Shutdown (60|59)", "CancelShutdown");
        // The PC pushed a scheduled state between two unscheduled ones, matching the schedule and
        // the cancel.
        waitForPushed("NoSchedule", "Shutdowning", "NoSchedule");

        // At a time: the picker two hours ahead schedules that many seconds.
        Host.view(R.id.btn_timing).performClick();
        waitVisible("timing view", timing);
        Calendar at = Calendar.getInstance();
        at.add(Calendar.HOUR_OF_DAY, 2);
        // Zeroing the seconds and milliseconds makes the target time exactly what the picker can
        // express in hours and minutes.
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        shutdown.timePicker.setCurrentHour(at.get(Calendar.HOUR_OF_DAY));
        shutdown.timePicker.setCurrentMinute(at.get(Calendar.MINUTE));
        // Computed just before the click, so it may differ slightly from what the app computes;
        // the check below allows 2 seconds.
        long seconds = (at.getTimeInMillis() - System.currentTimeMillis()) / 1000;
        Host.view(R.id.btn_start_countdown).performClick();
        waitVisible("countdown of the picked time", countdown);
        waitForLog("GetShutdownState", "Shutdown (60|59)", "CancelShutdown", "GetShutdownState", "Shutdown \\d+");
        List<String> log = Host.server.getLog();
        // The fifth log entry is the new Shutdown; for example, "Shutdown 7200" parses to 7200.
        assertEquals(seconds, Long.parseLong(log.get(4).substring("Shutdown ".length())), 2);

        // An idle page, on resume, shows the schedule the PC reports.
        waitForPushed("NoSchedule", "Shutdowning", "NoSchedule", "Shutdowning");
        // The page is forced idle and the text cleared, so any countdown that appears afterwards
        // must come from the resume.
        shutdown.resetToIdle();
        countdownText.setText("");
        // Pausing and resuming the tab's own controller runs the resume path that asks the PC for
        // its state.
        Host.tabs.get("shutdown").pause().resume();
        waitVisible("countdown the PC reports", countdown);
        // About two hours remain, so the hour field is 01 or 02, depending on how many seconds
        // have already passed.
        assertTrue(countdownText.getText().toString(), countdownText.getText().toString().matches("0[12]:\\d\\d:\\d\\d"));

        Host.view(R.id.btn_cancel_shutdown).performClick();
        waitVisible("idle view", idle);
        Host.view(R.id.btn_lock_screen).performClick();
        waitForLog("GetShutdownState", "Shutdown (60|59)", "CancelShutdown", "GetShutdownState", "Shutdown \\d+",
                "GetShutdownState", "CancelShutdown", "LockScreen");
    }

    @Test
    public void refusedShutdownShowsThePromptAndOldServerCannotLock() throws Exception {
        RemoteShutdownActivity shutdown = openTab("shutdown");
        waitVisible("idle view", Host.view(R.id.layout_shutdown));
        // Shutdown is now answered with status 403 and LockScreen with 501; the 403 must lead to
        // the prompt and the 501 to the server-too-old tip.
        Host.server.setStatus("Shutdown", 403);
        Host.server.setStatus("LockScreen", 501);

        Host.view(R.id.btn_shutdown).performClick();
        Host.waitFor("prompt", () -> ShadowDialog.getLatestDialog() instanceof ActionSheetDialog, 10000);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(shutdown.getString(R.string.shutdown_prompt_dialog_title),
                ((TextView) prompt.findViewById(R.id.alertTitle)).getText().toString());
        // A refused shutdown leaves the idle page showing.
        assertEquals(View.VISIBLE, Host.view(R.id.layout_shutdown).getVisibility());

        Host.view(R.id.btn_lock_screen).performClick();
        Host.waitFor("too old", () -> shutdown.getString(R.string.server_version_too_low)
                .equals(ShadowToast.getTextOfLatestToast()), 10000);

        // A Result that is no number fails the query and the command alike.
        Device pc = ReflectionHelpers.getField(Host.server, "device");
        // Every action now succeeds with the Result argument set to "busy", which is not a number.
        pc.setActionListener(action -> {
            action.setArgumentValue("Result", "busy");
            return true;
        });
        Host.view(R.id.btn_timing).performClick();
        // Waits until a dialog other than the first prompt has been shown, which proves the state
        // query failed.
        Host.waitFor("prompt again", () -> ShadowDialog.getLatestDialog() != prompt, 10000);
        Host.view(R.id.btn_shutdown).performClick();
        // The shutdown command with the same non-numeric result must show the failure tip.
        Host.waitFor("failed", () -> shutdown.getString(R.string.shutdown_failed)
                .equals(ShadowToast.getTextOfLatestToast()), 10000);
    }
}
