/*
 * Robolectric tests of the app's link to the PC share server. One test connects through Host, then
 * checks the client, the services, the multicast lock and each tab's connected panel. It then
 * stops the server and checks that all of this is undone. The other test follows the ShutdownState
 * values the app broadcasts as the server's events arrive, across a second Wi-Fi CONNECTED report
 * and a one-second shutdown schedule. Both tests read the application's sent broadcasts through
 * its Robolectric shadow, filtered by action. tearDown calls Host.reset after every test, passed
 * or failed.
 */
package com.xiaomi.mishare.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.mishare.Host;
import com.xiaomi.mishare.MiShareApplication;
import com.xiaomi.mishare.R;
import com.xiaomi.mishare.downloadtask.FileShareClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWifiManager;

/**
 * The connection job (issue 4): the app finds the PC's share server, every tab shows it, its loss shows too, and
 * the PC's pushed ShutdownState reaches the app.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {

    /**
     * Tab names in the order they are started. Index i of TABS labels page i in assertPanels, and
     * the names serve as the assertion messages.
     */
    private static final String[] TABS = {"share", "ppt", "shutdown"};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        Host.reset();
    }

    /**
     * Collects every broadcast the application has sent so far with the given action, in sending
     * order. Nothing is cleared between calls, so counts grow over a test; after one connect,
     * broadcasts("server_connected") has size 1.
     */
    private static List<Intent> broadcasts(String action) {
        List<Intent> found = new ArrayList<>();
        for (Intent intent : shadowOf(MiShareApplication.getInstance()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found.add(intent);
            }
        }
        return found;
    }

    /** Each tab's panels as its tab content shows them. */
    private static void assertPanels(List<View> pages, int connected, int lost) {
        // pages must hold one page per entry of TABS, in the same order. The connecting panel must
        // be gone in both states, so only the connected and lost values vary between calls.
        for (int i = 0; i < TABS.length; i++) {
            View page = pages.get(i);
            assertEquals(TABS[i], connected, page.findViewById(R.id.layout_dlna_connected).getVisibility());
            assertEquals(TABS[i], lost, page.findViewById(R.id.layout_wifi_disconnected).getVisibility());
            assertEquals(TABS[i], View.GONE, page.findViewById(R.id.layout_dlna_connecting).getVisibility());
        }
    }

    @Test
    public void appConnectsToTheShareServerAndShowsItLostWhenItStops() throws Exception {
        // The following checks tie the returned client to Host.server: the same URL base, a UDN
        // with the expected prefix, and exactly one server_connected broadcast.
        FileShareClient client = Host.connectApp(tmp.newFolder("shared"));
        assertEquals(Host.server.getUrlBase(), client.getBaseUrl());
        assertTrue(client.getServerUuid().startsWith("uuid:MiShare-"));
        assertEquals(1, broadcasts("server_connected").size());
        assertNotNull(Host.service(DownloadService.class));
        // The shadow of the service's WifiManager counts the locks it holds. Exactly one active
        // lock is expected while the service runs, and 0 after the loss.
        ShadowWifiManager wifi = shadowOf((WifiManager) Host.service(ShareService.class).getSystemService(Context.WIFI_SERVICE));
        // The multicast lock stays held while the service runs, also past a garbage collection.
        System.gc();
        // Finalizers run before the count is read. A lock kept only by an unreachable object could
        // therefore already be released, and the assertion would catch it.
        System.runFinalization();
        assertEquals(1, wifi.getActiveLockCount());
        List<View> pages = new ArrayList<>();
        for (String tab : TABS) {
            // Each tab is started in turn and the first child of its tab content is kept. The
            // pages stay referenced so the same views can be checked again after the server stops.
            Host.startTab(tab);
            pages.add(Host.<ViewGroup>view(android.R.id.tabcontent).getChildAt(0));
        }
        Host.idle();
        assertPanels(pages, View.VISIBLE, View.GONE);

        // Stopping says byebye: the app drops the server, stops its services and every tab shows it lost.
        Host.server.stop();
        Host.server = null;
        // Both conditions must hold within 10000 ms: the client is no longer connected, and at
        // least one server_lost broadcast has been sent.
        Host.waitFor("server lost", () -> !client.isConnected() && !broadcasts("server_lost").isEmpty(), 10000);
        Host.idle();
        // After the loss the base URL is the empty string, not null, both services are gone and
        // the lock count is back to 0.
        assertEquals("", client.getBaseUrl());
        assertNull(Host.service(DownloadService.class));
        assertNull(Host.service(ShareService.class));
        assertEquals(0, wifi.getActiveLockCount());
        assertPanels(pages, View.GONE, View.VISIBLE);
    }

    @Test
    public void shutdownStateChangesOnThePcArePushedToTheAppAlsoAfterWifiReportsConnected() throws Exception {
        FileShareClient client = Host.connectApp(tmp.newFolder("shared"));
        // The subscription's first event carries the PC's current state.
        Host.waitFor("initial state", () -> statuses().equals(List.of("NoSchedule")), 10000);
        // Wi-Fi reports CONNECTED again: the control point starts again and subscribes again.
        MiShareApplication.getInstance().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, Host.wifiConnected(true)));
        // NoSchedule arrives a second time because the new subscription's first event again
        // carries the current state. Comparing whole lists also fails if an extra event slipped
        // in.
        Host.waitFor("the state again", () -> statuses().equals(List.of("NoSchedule", "NoSchedule")), 10000);

        // Time is sent as the string "1", so the schedule ends one second later without any
        // further call from the app.
        HashMap<String, String> args = new HashMap<>();
        args.put("Time", "1");
        client.sendAction("Shutdown", args, null);
        // The schedule starts, and when its second is up the PC ends it on its own: only the event tells the app.
        Host.waitFor("pushed states",
                () -> statuses().equals(List.of("NoSchedule", "NoSchedule", "Shutdowning", "NoSchedule")), 10000);
        // The server logged a single action, so the last NoSchedule came from its own timer, not
        // from a CancelShutdown.
        assertEquals(List.of("Shutdown 1"), Host.server.getLog());
    }

    /**
     * Reads extra_shutdown_status from each shutdown_status_change broadcast in sending order. The
     * second test ends with [NoSchedule, NoSchedule, Shutdowning, NoSchedule].
     */
    private static List<String> statuses() {
        List<String> statuses = new ArrayList<>();
        for (Intent intent : broadcasts("shutdown_status_change")) {
            statuses.add(intent.getStringExtra("extra_shutdown_status"));
        }
        return statuses;
    }
}
