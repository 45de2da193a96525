/*
 * Runs the app's start on the host side. It writes a small demo folder and serves it with the
 * share server, runs the upgrade server on port 443 and reports Wi-Fi up. It then launches the
 * main screen, waits for the share client to connect and prints whether it did. Finally it opens
 * each tab in turn and writes a PNG of the main window for each one. Nothing is asserted, so the
 * test only fails if a step throws.
 */
package com.xiaomi.mishare;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.xiaomi.mishare.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import pcshare.ShareServer;
import upgradeserver.UpgradeServer;

/**
 * The app's start (README): the host side only. Starts the share-server stand-in on a demo folder and the
 * upgrade-server stand-in (no upgrade on offer) where the app's URL reaches it, then the app with its real manifest
 * and resources, lets it find and connect to the server, prints the state it reached and writes a screenshot of
 * each tab to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // A relative path, so the folder is created under the working directory and its two files
        // are rewritten on every run.
        File demo = new File("target/demo");
        new File(demo, "Pictures").mkdirs();
        new File(demo, "Documents").mkdirs();
        Files.write(new File(demo, "readme.txt").toPath(), "Shared from the PC.\n".getBytes("UTF-8"));
        Files.write(new File(demo, "Documents/notes.txt").toPath(), "Notes.\n".getBytes("UTF-8"));
        ShareServer server = Host.startServer(demo);
        // api.chat.example resolves to this machine (.ci/hosts); the app asks it over HTTPS on port 443.
        UpgradeServer upgrade = new UpgradeServer(null, 0);
        upgrade.start(443);
        Host.wifiConnected(true);

        MainActivity main = Host.startApp();
        MiShareApplication app = MiShareApplication.getInstance();
        // Unlike Host.waitFor, this loop does not fail on timeout: after 30 seconds it stops
        // waiting and the line below prints "not connected".
        long end = System.currentTimeMillis() + 30000;
        while (!app.getFileShareClient().isConnected() && System.currentTimeMillis() < end) {
            Host.idle();
            Thread.sleep(50);
        }
        // One more idle delivers whatever the connection posted or started last.
        Host.idle();
        System.out.println("MiShare start: server " + server.getUrlBase() + ", app "
                + (app.getFileShareClient().isConnected() ? "connected" : "not connected"));

        File screens = new File("target/screens");
        screens.mkdirs();
        // The tags are the ones the main screen registers its three tabs under.
        for (String tag : new String[] {"share", "ppt", "shutdown"}) {
            Activity tab = Host.startTab(tag);
            Host.idle();
            File png = new File(screens, "tab-" + tag + ".png");
            // The main screen is drawn, because startTab moved the tab's page into the main
            // window.
            screenshot(main, png);
            System.out.println("MiShare start: tab " + tag + " shown by " + tab.getClass().getSimpleName()
                    + ", wrote " + png);
        }
        // Closes the screens, services and share server; the upgrade server is stopped separately.
        Host.reset();
        upgrade.stop();
    }

    private static void screenshot(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and native graphics mode makes draw
        // render real pixels; PNG is lossless, so the quality value of 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
