/*
 * Static test harness that runs a share server on the local machine, reports Wi-Fi as connected
 * and starts the app or its share client. It drives the main looper together with the service
 * starts and stops the app requests. All state is static and shared across one test run: the
 * running services, the screens and tabs started here, the close-at-reset stack and the server.
 * startTab and view need startApp, or connectApp, to have run first. idle and waitFor move
 * everything forward, and reset must end every test so that the next one starts with no services,
 * screens or server left over.
 */
package com.xiaomi.mishare;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.xiaomi.mishare.activity.MainActivity;
import com.xiaomi.mishare.downloadtask.FileShareClient;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import pcshare.ShareServer;

/**
 * Does the host's part that Robolectric leaves out: it creates, starts and stops the services the app asks for,
 * runs the main looper, reports Wi-Fi as connected, starts the share-server stand-in in this JVM, the app and its
 * tabs; reset() ends all of it.
 */
public final class Host {

    /**
     * Keyed by the component's class name and kept in start order, so a class has at most one
     * running instance at a time, and reset destroys the instances in the order they were created.
     */
    private static final Map<String, Service> services = new LinkedHashMap<>();
    /**
     * Incremented before each onStartCommand, so the first start gets id 1; reset never sets it
     * back.
     */
    private static int startId;
    /**
     * Used as a stack: push and pop make the last item given the first one closed, so tabs started
     * after startApp are destroyed before the main screen.
     */
    private static final Deque<AutoCloseable> open = new ArrayDeque<>();
    /**
     * For each activity that setup started, maps its receiver wrappers to the original receivers,
     * so destroy can put the originals back.
     */
    private static final Map<Activity, Map<ShadowApplication.Wrapper, BroadcastReceiver>> wrapped =
            new LinkedHashMap<>();
    /**
     * Set by startApp and cleared by reset; startTab and view dereference it, so calling them
     * first throws a NullPointerException.
     */
    private static ActivityController<MainActivity> main;
    /** The tab pages startTab started, by tag. */
    public static final Map<String, ActivityController<? extends Activity>> tabs = new LinkedHashMap<>();
    /** The share-server stand-in startServer started. */
    public static ShareServer server;

    static {
        // Settings of the UPnP library for this machine: discovery runs on loopback in the test's namespace, which
        // routes IPv4 multicast only.
        org.cybergarage.net.HostInterface.USE_LOOPBACK_ADDR = true;
        org.cybergarage.net.HostInterface.USE_ONLY_IPV4_ADDR = true;
    }

    private Host() {
    }

    /** Wi-Fi up, as the phone would report it; returns its network info. */
    public static NetworkInfo wifiConnected(boolean connected) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State state = connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        NetworkInfo.DetailedState detail = connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED;
        // Always built as a Wi-Fi network marked available; only the two states depend on the
        // flag.
        NetworkInfo info = ShadowNetworkInfo.newInstance(detail, ConnectivityManager.TYPE_WIFI, 0, true, state);
        // With connected false there is no active network at all, not a disconnected active one.
        shadowOf(cm).setActiveNetworkInfo(connected ? info : null);
        // The Wi-Fi slot holds the info in either state, so a lookup by type never returns null.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
        return info;
    }

    /** Starts the PC share-server stand-in serving the shared folder and the volume folders. */
    public static ShareServer startServer(File shared, File... volumes) {
        // Stored in the static field so that reset can stop it and tests can read its log and
        // device.
        server = new ShareServer(0, shared, volumes);
        server.start();
        return server;
    }

    /** Starts the app's main screen, as the launcher does. */
    public static MainActivity startApp() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen;
        // The lambda keeps its own reference to the controller, so reset still tears the screen
        // down after it has cleared main.
        closeAtReset(() -> screen.pause().stop().destroy());
        return screen.get();
    }

    /** Starts the stand-in, reports Wi-Fi up, starts the app and waits until it is connected. */
    public static FileShareClient connectApp(File shared, File... volumes) {
        return connect(Host::startApp, shared, volumes);
    }

    /** The same with the share client started alone, no screen; then lists the server's root folder. */
    public static FileShareClient connect(File shared) {
        // The method reference reads the client from the application instance here, but its start
        // only runs inside connect, after the server is up and Wi-Fi is reported.
        FileShareClient client = connect(MiShareApplication.getInstance().getFileShareClient()::start, shared);
        // The callback is empty; the root listing is observed by polling the root folder's
        // children below instead.
        client.loadNode("0", (code, folder, items) -> { }, false);
        waitFor("the root folder", () -> client.getRootFolder().getChildren() != null, 10000);
        return client;
    }

    private static FileShareClient connect(Runnable start, File shared, File... volumes) {
        // The server starts first so that it is already serving when the client starts looking for
        // it, and Wi-Fi is up before start runs.
        startServer(shared, volumes);
        wifiConnected(true);
        start.run();
        FileShareClient client = MiShareApplication.getInstance().getFileShareClient();
        // waitFor idles on every round, so work the client posts to the main looper keeps running
        // while this waits up to 30 seconds.
        waitFor("the share server", client::isConnected, 30000);
        // delivers the service starts the connection sent
        idle();
        return client;
    }

    /** Runs the main looper and delivers service starts and stops until nothing is left to do. */
    public static void idle() {
        Application app = RuntimeEnvironment.getApplication();
        boolean busy = true;
        // Loops until a full pass delivers neither a stop nor a start, because onDestroy and
        // onStartCommand can post messages or request further services, which need another pass.
        while (busy) {
            shadowOf(Looper.getMainLooper()).idle();
            busy = false;
            Intent intent;
            // Stops are handled before starts within a pass, so a service with both a stop and a
            // start queued is destroyed and then created again as a fresh instance.
            while ((intent = shadowOf(app).getNextStoppedService()) != null) {
                // A stop for a service that was never started here finds nothing, but it still
                // counts as work done.
                Service service = services.remove(intent.getComponent().getClassName());
                if (service != null) {
                    service.onDestroy();
                }
                busy = true;
            }
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                start(intent);
                busy = true;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static void start(Intent intent) {
        ComponentName component = intent.getComponent();
        // A second start of the same class reuses the instance and only calls onStartCommand
        // again, so onCreate runs once per instance.
        Service service = services.get(component.getClassName());
        if (service == null) {
            try {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(component.getClassName());
                service = Robolectric.buildService(type, intent).create().get();
            } catch (ClassNotFoundException e) {
                // An unknown class in the intent fails the test instead of being skipped.
                throw new AssertionError(e);
            }
            services.put(component.getClassName(), service);
        }
        service.onStartCommand(intent, 0, ++startId);
    }

    /**
     * Starts the content activity of a tab of the main screen startApp started from its intent, with the main screen
     * as its parent, and shows it as a TabHost would: the tab indicators in the TabWidget and the tab's window in
     * the tab content (so its views are found with view(id)). Robolectric keeps a TabHost's tabs in its shadow and
     * starts no tab content, so the host does it.
     */
    public static <T extends Activity> T startTab(String tag) {
        TabHost tabHost = main.get().getTabHost();
        // Reads the shadow's private list by reflection; it keeps the specs in the order they were
        // added, and the indicator indexes below rely on that order.
        List<TabHost.TabSpec> specs = ReflectionHelpers.getField(shadowOf(tabHost), "tabSpecs");
        ViewGroup tabWidget = view(android.R.id.tabs);
        // The indicators are moved only on the first call, so on later calls child i of the widget
        // is still the indicator of spec i.
        if (tabWidget.getChildCount() == 0) {
            for (TabHost.TabSpec spec : specs) {
                View indicator = shadowOf(spec).getIndicatorAsView();
                ((ViewGroup) indicator.getParent()).removeView(indicator);
                // A width of 0 with weight 1 gives every indicator an equal share of the widget's
                // width.
                tabWidget.addView(indicator,
                        new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
        }
        TabHost.TabSpec spec = shadowOf(tabHost).getSpecByTag(tag);
        tabHost.setCurrentTabByTag(tag);
        // Marks only the chosen tab's indicator as selected and clears the others.
        for (int i = 0; i < specs.size(); i++) {
            tabWidget.getChildAt(i).setSelected(specs.get(i) == spec);
        }
        Intent intent = shadowOf(spec).getContentAsIntent();
        try {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
            // The parent is set before setup, so the tab's lifecycle callbacks already see the
            // main screen as their parent.
            shadowOf(controller.get()).setParent(main.get());
            setup(controller);
            // Starting the same tag again replaces the map entry, while the earlier controller
            // stays on the close stack and is still destroyed at reset.
            tabs.put(tag, controller);
            closeAtReset(() -> destroy(controller));
            ViewGroup tabContent = view(android.R.id.tabcontent);
            ViewGroup content = controller.get().findViewById(android.R.id.content);
            // The tab's root view is moved out of its own window into the main screen's tab
            // content, which is cleared first so that only one page shows at a time.
            View view = content.getChildAt(0);
            content.removeView(view);
            tabContent.removeAllViews();
            tabContent.addView(view);
            // The cast is unchecked, so a wrong type argument only fails as a ClassCastException
            // where the caller assigns the result.
            @SuppressWarnings("unchecked")
            T tab = (T) controller.get();
            return tab;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Sets up an activity, and hands the receivers it registers the activity as their context, as Android does
     * (Robolectric hands them the sender's context instead).
     */
    private static <T extends Activity> T setup(ActivityController<T> controller) {
        Application app = RuntimeEnvironment.getApplication();
        // Receivers present before setup are excluded, so only those registered during the
        // activity's own setup get wrapped.
        List<ShadowApplication.Wrapper> before = shadowOf(app).getRegisteredReceivers();
        final T activity = controller.setup().get();
        Map<ShadowApplication.Wrapper, BroadcastReceiver> own = new LinkedHashMap<>();
        // An entry is stored even when the activity registers nothing, so destroy always finds one
        // to remove.
        wrapped.put(activity, own);
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (!before.contains(wrapper)) {
                final BroadcastReceiver receiver = wrapper.broadcastReceiver;
                own.put(wrapper, receiver);
                // Only the wrapper's receiver field is swapped; the wrapper object stays the same,
                // so it keeps its place in the registration list.
                wrapper.broadcastReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // The context the sender passed is ignored and the activity is passed
                        // instead.
                        receiver.onReceive(activity, intent);
                    }
                };
            }
        }
        return activity;
    }

    /**
     * Destroys an activity setup started: gives its receivers back first, so that it unregisters its own
     * registrations only, as Android does (Robolectric unregisters a receiver in every context), and fails on a
     * receiver it leaves registered, which Android reports as leaked.
     */
    private static void destroy(ActivityController<? extends Activity> controller) {
        Map<ShadowApplication.Wrapper, BroadcastReceiver> own = wrapped.remove(controller.get());
        // The originals must be back before destroy, so that the activity's unregister calls,
        // which pass its own receiver objects, match its registrations.
        own.forEach((wrapper, receiver) -> wrapper.broadcastReceiver = receiver);
        controller.pause().stop().destroy();
        List<ShadowApplication.Wrapper> leaked = new ArrayList<>(own.keySet());
        // Keeps the activity's wrappers that are still registered after destroy; for example, with
        // two registered and one unregistered, one is left and the test fails naming it.
        leaked.retainAll(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers());
        if (!leaked.isEmpty()) {
            fail(controller.get() + " leaked " + leaked);
        }
    }

    /** A view of the main screen's window, where the shown tab's page is too. */
    public static <T extends View> T view(int id) {
        return main.get().findViewById(id);
    }

    /** The views of the type in the view's tree, in order; the rows of adapter views left out. */
    public static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        // An adapter view's children are its rows, so the search does not enter them; the walk is
        // depth-first with each parent listed before its children.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    /** Writes size random bytes (the same for the same size) to the file, making its folder. */
    public static File file(File f, int size) throws IOException {
        // The result of mkdirs is ignored, so a folder that already exists is fine; Files.write
        // then replaces any earlier content.
        f.getParentFile().mkdirs();
        byte[] data = new byte[size];
        // Seeded with the size, so two files of equal size get identical bytes and files of
        // different sizes differ.
        new Random(size).nextBytes(data);
        Files.write(f.toPath(), data);
        return f;
    }

    /** The file's bytes. */
    public static byte[] bytes(File f) throws IOException {
        return Files.readAllBytes(f.toPath());
    }

    /** The running instance of a service the app started, or null. */
    public static <T extends Service> T service(Class<T> type) {
        // Looks the instance up by the class's name, the same key start stores it under; when
        // nothing is stored, cast returns null.
        return type.cast(services.get(type.getName()));
    }

    /** Idles until the condition holds; fails the test after timeoutMs. */
    public static void waitFor(String what, BooleanSupplier condition, long timeoutMs) {
        // The condition is checked after each idle and before the deadline test, so it is tried at
        // least once even with a timeout of 0.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                // The sleep gives the server and network threads time to make progress between
                // rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Has reset() close it, the last given first. */
    public static <T extends AutoCloseable> T closeAtReset(T it) {
        open.push(it);
        return it;
    }

    /**
     * Ends what the test started, so the next one starts clean: closes what closeAtReset was given (the screens too),
     * destroys the services left running and stops the share-server stand-in.
     */
    public static void reset() {
        // Clearing these first is harmless, because each closer already holds its own controller.
        tabs.clear();
        main = null;
        Throwable failed = null;
        while (!open.isEmpty()) {
            try {
                open.pop().close();
            } catch (Exception | AssertionError e) {
                failed = e;
            }
        }
        // Services are destroyed only after the screens are closed, and the map is then emptied
        // for the next test.
        for (Service service : services.values()) {
            service.onDestroy();
        }
        services.clear();
        if (server != null) {
            server.stop();
            server = null;
        }
        if (failed != null) {
            // The failure is raised only after all cleanup is done, so a failing close still
            // leaves the next test a clean start.
            throw new AssertionError(failed);
        }
    }
}
