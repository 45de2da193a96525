/*
 * Stateless static helpers for the update code. Two read the active network from
 * ConnectivityManager, and getProxyUrl rebuilds a URL from android.net.Proxy's default host and
 * port. fetch performs a blocking GET and returns the whole body as one string.
 */
package com.xiaomi.mishare.update;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GETs for the upgrade check, and the proxy test and URL that downloadFile uses.
 */
final class HttpHelper
{
    static boolean isNetworkAvailable(final Context context) {
        // With no active network the info is null, which counts as unavailable.
        final NetworkInfo info = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
    
    static boolean isProxyEnabled(final Context context) {
        final NetworkInfo info = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A proxy counts only on a mobile connection whose system default proxy host is set.
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE && !TextUtils.isEmpty(Proxy.getDefaultHost());
    }
    
    // The same path and query on the proxy's host and port.
    static String getProxyUrl(final URL url) {
        return url.getProtocol() + "://" + Proxy.getDefaultHost() + ":" + Proxy.getDefaultPort() + url.getFile();
    }
    
    static String fetch(final Context context, final URL url) throws IOException {
        // Plain GET with no User-Agent header.
        return fetch(context, url, null, null, null, null);
    }
    
    // GET returning the body as UTF-8; an answer of 400 or more throws. The caller passes null for the last three.
    static String fetch(final Context context, final URL url, final String userAgent, final Object unused1, final Object unused2, final HttpCallback callback) throws IOException {
        final HttpURLConnection uc = (HttpURLConnection)url.openConnection();
        if (userAgent != null) {
            uc.setRequestProperty("User-Agent", userAgent);
        }
        // Up to 10 s to connect and 15 s for each read.
        uc.setConnectTimeout(10000);
        uc.setReadTimeout(15000);
        final InputStream in = uc.getInputStream();
        try {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies in 4 KB chunks until read returns -1 at end of stream.
            final byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // The body is decoded in one go, so a UTF-8 character split across two chunks still
            // comes out whole.
            return out.toString("UTF-8");
        }
        finally {
            // The stream is closed and the connection dropped whether the copy ends normally or
            // throws.
            in.close();
            uc.disconnect();
        }
    }
}
