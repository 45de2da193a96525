package com.xiaomi.mishare;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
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
 * runs the main looper, reports Wi-Fi as connected and starts the share-server stand-in in this JVM.
 */
public final class Host {

    private static final Map<String, Service> services = new LinkedHashMap<>();
    private static int startId;

    static {
        // A setting of the UPnP library for this machine: discovery runs on loopback in the test's namespace.
        org.cybergarage.net.HostInterface.USE_LOOPBACK_ADDR = true;
    }

    private Host() {
    }

    /** Wi-Fi up, as the phone would report it. */
    public static void wifiConnected(boolean connected) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State state = connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        NetworkInfo.DetailedState detail = connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED;
        NetworkInfo info = ShadowNetworkInfo.newInstance(detail, ConnectivityManager.TYPE_WIFI, 0, true, state);
        shadowOf(cm).setActiveNetworkInfo(connected ? info : null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
    }

    /** Starts the PC share-server stand-in serving the shared folder and the volume folders. */
    public static ShareServer startServer(File shared, File... volumes) {
        ShareServer server = new ShareServer(0, shared, volumes);
        server.start();
        return server;
    }

    /** Runs the main looper and delivers service starts and stops until nothing is left to do. */
    public static void idle() {
        Application app = RuntimeEnvironment.getApplication();
        boolean busy = true;
        while (busy) {
            shadowOf(Looper.getMainLooper()).idle();
            busy = false;
            Intent intent;
            while ((intent = shadowOf(app).getNextStoppedService()) != null) {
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
        Service service = services.get(component.getClassName());
        if (service == null) {
            try {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(component.getClassName());
                service = Robolectric.buildService(type, intent).create().get();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            services.put(component.getClassName(), service);
        }
        service.onStartCommand(intent, 0, ++startId);
    }

    /**
     * Starts the content activity of a tab of the main screen from its intent, with the main screen as its parent,
     * and shows it as a TabHost would: the tab indicators in the TabWidget and the tab's window in the tab content.
     * Robolectric keeps a TabHost's tabs in its shadow and starts no tab content, so the host does it.
     */
    public static <T extends Activity> T startTab(TabActivity main, String tag) {
        TabHost tabHost = main.getTabHost();
        List<TabHost.TabSpec> specs = ReflectionHelpers.getField(shadowOf(tabHost), "tabSpecs");
        ViewGroup tabWidget = main.findViewById(android.R.id.tabs);
        if (tabWidget.getChildCount() == 0) {
            for (TabHost.TabSpec spec : specs) {
                View indicator = shadowOf(spec).getIndicatorAsView();
                ((ViewGroup) indicator.getParent()).removeView(indicator);
                tabWidget.addView(indicator,
                        new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
        }
        TabHost.TabSpec spec = shadowOf(tabHost).getSpecByTag(tag);
        tabHost.setCurrentTabByTag(tag);
        for (int i = 0; i < specs.size(); i++) {
            tabWidget.getChildAt(i).setSelected(specs.get(i) == spec);
        }
        Intent intent = shadowOf(spec).getContentAsIntent();
        try {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
            shadowOf(controller.get()).setParent(main);
            setup(controller);
            ViewGroup tabContent = main.findViewById(android.R.id.tabcontent);
            ViewGroup content = controller.get().findViewById(android.R.id.content);
            View view = content.getChildAt(0);
            content.removeView(view);
            tabContent.removeAllViews();
            tabContent.addView(view);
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
    public static <T extends Activity> T setup(ActivityController<T> controller) {
        Application app = RuntimeEnvironment.getApplication();
        List<ShadowApplication.Wrapper> before = shadowOf(app).getRegisteredReceivers();
        final T activity = controller.setup().get();
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (!before.contains(wrapper)) {
                final BroadcastReceiver receiver = wrapper.broadcastReceiver;
                wrapper.broadcastReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        receiver.onReceive(activity, intent);
                    }
                };
            }
        }
        return activity;
    }

    /** The first ListView in the view's tree, or null. */
    public static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    /** The running instance of a service the app started, or null. */
    public static <T extends Service> T service(Class<T> type) {
        return type.cast(services.get(type.getName()));
    }

    /** Idles until the condition holds; fails the test after timeoutMs. */
    public static void waitFor(String what, BooleanSupplier condition, long timeoutMs) {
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
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Destroys the services left running, so the next test starts clean. */
    public static void reset() {
        for (Service service : services.values()) {
            service.onDestroy();
        }
        services.clear();
    }
}
