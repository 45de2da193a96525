/*
 * Checks a remote service for a newer version of the running app, downloads either the full APK or
 * a patch into the download directory, and hands the APK to the system installer. checkUpdate
 * sends a signed GET request and, when an update exists, stores the target version, URLs and
 * remark in fields that startUpdate, downloadFile and installApk later read to build file names.
 * isChecking stays set from a positive check until installApk or a failed download clears it, and
 * isDownloading keeps downloads from running in parallel. The expected order is checkUpdate
 * returning 2, then startUpdate, then installApk once onDownloadComplete fires.
 */
package com.xiaomi.mishare.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import com.xiaomi.mishare.common.FileUtils;
import com.xiaomi.mishare.common.Helper;
import com.xiaomi.mishare.log.MiLog;

public final class UpdateChecker
{
    /**
     * Written from the calling thread and from DownloadTask.onPostExecute, hence volatile; while
     * true, checkUpdate returns 1 without contacting the server.
     */
    volatile boolean isChecking;
    /**
     * Set by startUpdate before it launches a DownloadTask and cleared in that task's
     * onPostExecute.
     */
    volatile boolean isDownloading;
    /**
     * True only when the last check returned both additionalUrl and fullHash; downloads then fetch
     * additionalUrl into .patch files instead of downloadUrl into .apk files.
     */
    private boolean hasPatch;
    /**
     * Stays -1 until a check reports an update; every temp, final and local file name embeds it,
     * e.g. package p and version 12 give p_12.apk.
     */
    private int toVersion;
    private String downloadUrl;
    private String additionalUrl;
    private String remark;
    /**
     * Built once by getUserAgent and reused for every request made by this instance.
     */
    private String userAgent;
    private String fullHash;
    
    public UpdateChecker() {
        this.isChecking = false;
        this.isDownloading = false;
        this.toVersion = -1;
        this.userAgent = null;
    }
    
    /**
     * Clears the check flag so the next checkUpdate queries the server again instead of returning
     * 1.
     */
    protected final void resetChecking() {
        this.isChecking = false;
    }
    
    /**
     * Returns the file's SHA-1 as lowercase hex, or null when the digest or the file read fails;
     * checkGrayUpdate then leaves out the hash parameter.
     */
    private static String calcSha1(final String filePath) {
        try {
            final byte[] hash = FileUtils.sha1Digest(filePath);
            if (hash != null) {
                String s = "";
                for (int n = 0; n < hash.length; ++n) {
                    // Adding 256 forces three hex digits so substring(1) keeps a zero-padded
                    // two-digit byte: 0x0A gives 266, "10a", then "0a".
                    s = s + Integer.toString((0xFF & hash[n]) + 256, 16).substring(1);
                }
                return s;
            }
        }
        catch (NoSuchAlgorithmException e) {
            MiLog.error("error in calc package sha1...", e);
        }
        catch (IOException e) {
            MiLog.error("error in calc package sha1...", e);
        }
        return null;
    }
    
    /**
     * Returns null without sending anything when the network is unavailable. The caller's list is
     * copied because signing sorts and extends it; time is added before signing so the signature
     * covers it, and s is appended after signing so it is not part of the signed string.
     */
    private String httpGetSigned(final String url, final List<NameValuePair> postParams, final Context context) throws IOException {
        String httpGet = null;
        if (HttpHelper.isNetworkAvailable(context)) {
            final List<NameValuePair> list = new ArrayList<NameValuePair>(postParams);
            list.add(new BasicNameValuePair("time", String.valueOf(System.currentTimeMillis())));
            list.add(new BasicNameValuePair("s", this.signParams(list)));
            httpGet = this.httpGet(url, list, context, null, null);
        }
        return httpGet;
    }
    
    /**
     * With no parameters the URL is fetched as is through the two-argument HttpHelper.fetch, which
     * is not given the User-Agent. Otherwise each pair is appended as a query parameter by
     * Uri.Builder, which encodes it, and the User-Agent from getUserAgent is passed. IOExceptions
     * are logged and rethrown.
     */
    private String httpGet(String url, final List<NameValuePair> params, final Context context, final HashMap<String, String> headers, final HttpCallback httpCallback) throws IOException {
        try {
            String fetch;
            if (params.size() == 0) {
                fetch = HttpHelper.fetch(context, new URL(url));
            }
            else {
                final Uri.Builder buildUpon = Uri.parse(url).buildUpon();
                for (final NameValuePair nameValuePair : params) {
                    buildUpon.appendQueryParameter(nameValuePair.getName(), nameValuePair.getValue());
                }
                // url is reassigned so the debug log below shows the full query string.
                url = buildUpon.build().toString();
                fetch = HttpHelper.fetch(context, new URL(buildUpon.build().toString()), this.getUserAgent(context), null, null, null);
            }
            MiLog.debug("http get from " + url + ", params = " + params + ", result=" + fetch);
            return fetch;
        }
        catch (IOException e) {
            MiLog.error("error to call url:" + url + " error:" + e.getMessage(), e);
            throw e;
        }
    }
    
    // Sorts the parameters by name and signs the joined query string with the shared secret.
    private String signParams(final List<NameValuePair> params) {
        // The sort reorders the list in place; httpGetSigned passes its own copy, so the caller's
        // list is left untouched.
        Collections.sort(params, new NameValueComparator());
        final StringBuilder sb = new StringBuilder();
        // n is 1 only before the first pair, so '&' goes only between pairs: a=1 and b=2 join as
        // a=1&b=2.
        int n = 1;
        for (final NameValuePair nameValuePair : params) {
            if (n == 0) {
                sb.append("&");
            }
            sb.append(nameValuePair.getName()).append("=").append(nameValuePair.getValue());
            n = 0;
        }
        // The joined string plus a fixed suffix goes through Helper.sha1, the digest bytes are
        // Base64-encoded, and that text goes through Helper.md5Hex to give the value sent as s.
        final String toSign = sb.append("&XXXXXXXX-").append("XXXX-XXXX-XXXX-").append("XXXXXXXXXXXX").toString();
        final String encodedHash = new String(Base64.encode(Helper.sha1(toSign)));
        return Helper.md5Hex(encodedHash);
    }
    
    // Downloads the update (or the patch) into a temp file, optionally resuming it, then renames it to its final name.
    final boolean downloadFile(final Context context, final DownloadCallback callback, final boolean cancel, boolean append) {
        // Storage must be available and the network up; otherwise onDownloadFailed fires and false
        // is returned before any file is touched.
        if (!FileUtils.isStorageUnavailable() && HttpHelper.isNetworkAvailable(context)) {
            if (callback != null) {
                callback.onDownloadStart();
            }
            // Temp names embed the package name and toVersion, e.g. package p and version 12 give
            // p_12_temp.apk, or p_12_temp.patch when hasPatch selects additionalUrl.
            String tempName = String.format("%s_%d_temp.apk", context.getPackageName(), this.toVersion);
            String sourceUrl = this.downloadUrl;
            if (this.hasPatch) {
                tempName = String.format("%s_%d_temp.patch", context.getPackageName(), this.toVersion);
                sourceUrl = this.additionalUrl;
            }
            // The temp file is kept across failed attempts, so a later call with append true can
            // resume from its length.
            final File file = new File(FileUtils.getDownloadDir(context), tempName);
            long downloaded = 0L;
            FileOutputStream out = null;
            InputStream in = null;
            final long currentTimeMillis = System.currentTimeMillis();
            boolean success;
            boolean aborted;
            try {
                final URL url = new URL(sourceUrl);
                final String host = url.getHost();
                // setFollowRedirects is a static setting, so it applies to every HttpURLConnection
                // in the process, not only this one.
                HttpURLConnection.setFollowRedirects(true);
                HttpURLConnection uc;
                // With a proxy enabled the connection goes to the proxy URL, and the real host is
                // carried in X-Online-Host.
                if (HttpHelper.isProxyEnabled(context)) {
                    final String proxyUrl = HttpHelper.getProxyUrl(url);
                    uc = (HttpURLConnection)new URL(proxyUrl).openConnection();
                    uc.setRequestProperty("X-Online-Host", host);
                }
                else {
                    uc = (HttpURLConnection)url.openConnection();
                }
                uc.setRequestProperty("User-Agent", this.getUserAgent(context));
                uc.setRequestProperty("Connection", "Keep-Alive");
                long length = file.length();
                // Resume: a non-empty temp file makes the request ask for the rest, e.g. 4000
                // bytes on disk sends Range bytes=4000-, and the progress count starts at 4000.
                if (append && length != 0L) {
                    uc.setRequestProperty("Range", String.format("bytes=%d-", length));
                    MiLog.debug("Range:" + String.format("bytes=%d-", length));
                    downloaded = length;
                }
                uc.setConnectTimeout(10000);
                uc.setReadTimeout(15000);
                uc.connect();
                final int responseCode = uc.getResponseCode();
                MiLog.debug("the response code is " + responseCode + ", connected in " + (System.currentTimeMillis() - currentTimeMillis));
                // HttpURLConnection reports -1 when no status code can be read from the reply.
                if (responseCode == -1) {
                    return false;
                }
                // A server that ignores Range sends the whole file with a code other than 206, so
                // the partial file is deleted and the download restarts from zero without
                // appending; otherwise the full body would be written after the old bytes.
                if (append && length > 0L && responseCode != 206) {
                    MiLog.error("expected response code is 206 while actual code is " + responseCode + " give up append");
                    append = false;
                    length = 0L;
                    downloaded = 0L;
                    if (file.exists() && file.isFile()) {
                        file.delete();
                    }
                }
                int total;
                // When resuming, the content length covers only the remaining bytes, so the
                // on-disk length is added: 4000 on disk plus 6000 remaining reports a total of
                // 10000.
                if (append) {
                    total = uc.getContentLength() + (int)length;
                }
                else {
                    total = uc.getContentLength();
                }
                if (callback != null) {
                    callback.onProgress(downloaded, total);
                }
                in = new WrappedInputStream(uc.getInputStream());
                MiLog.debug("content bytes " + total);
                final byte[] buffer = new byte[10240];
                // The append flag makes a resumed download write after the existing bytes, while a
                // fresh one truncates the file.
                out = new FileOutputStream(file, append);
                while (true) {
                    final int read = in.read(buffer);
                    if (read == -1) {
                        aborted = false;
                        break;
                    }
                    // cancel is fixed for the whole call; when it is true the loop stops after the
                    // first read, before that chunk is written, and the download counts as
                    // aborted.
                    if (cancel) {
                        aborted = true;
                        break;
                    }
                    out.write(buffer, 0, read);
                    downloaded += read;
                    if (callback != null) {
                        callback.onProgress(downloaded, total);
                    }
                }
                success = !aborted;
            }
            catch (IOException ioe) {
                MiLog.error("error to call url:" + sourceUrl + " error:" + ioe.getMessage(), ioe);
                success = false;
                aborted = false;
            }
            finally {
                // Runs on every path out of the try, including the early return for code -1, so
                // both streams are closed.
                MiLog.debug("http downloadFile to " + sourceUrl + " cost " + (System.currentTimeMillis() - currentTimeMillis) + "ms, total size = " + file.length());
                if (in != null) {
                    try {
                        in.close();
                    }
                    catch (IOException ex) {
                        MiLog.error(ex);
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    }
                    catch (IOException ex2) {
                        MiLog.error(ex2);
                        // A failed close of the output stream turns a finished download into a
                        // failure.
                        success = false;
                    }
                }
            }
            File target;
            // On success any older file with the final name is deleted so renameTo can take its
            // place, e.g. p_12_temp.apk becomes p_12.apk.
            if (!aborted && success) {
                final String outPath = FileUtils.getDownloadDir(context).getPath();
                final String apkName = String.format("%s_%d.apk", context.getPackageName(), this.toVersion);
                final String patchName = String.format("%s_%d.patch", context.getPackageName(), this.toVersion);
                if (this.hasPatch) {
                    target = new File(outPath, patchName);
                }
                else {
                    target = new File(outPath, apkName);
                }
                if (target.exists() && target.isFile()) {
                    target.delete();
                }
                final String fromPath = file.getAbsolutePath();
                file.renameTo(target);
                // Anything still at the temp path after the rename is removed, so a later download
                // does not resume from it.
                final File leftover = new File(fromPath);
                if (leftover.exists() && leftover.isFile()) {
                    leftover.delete();
                }
            }
            else {
                // On failure the temp file stays in place for a later resumed attempt.
                target = file;
            }
            // An aborted download sends nothing to the callback; otherwise it gets either
            // onDownloadFailed or the final file's absolute path.
            if (callback != null && !aborted) {
                if (!success) {
                    callback.onDownloadFailed();
                }
                else {
                    callback.onDownloadComplete(target.getAbsolutePath());
                }
            }
            return !aborted && success;
        }
        if (callback != null) {
            callback.onDownloadFailed();
        }
        return false;
    }
    
    /**
     * Returns 2 when an update is offered and stores its details in fields, 3 when the response is
     * empty or reports no update, and 4 on a non-zero code, a network error or unexpected JSON.
     * The parameters describe the device, locale, channel and installed version; uuid is placed in
     * the URL path and also sent as both uuid and unique.
     */
    private int checkGrayUpdate(final Context context, final String app, final String uuid) {
        int result = 3;
        final String url = String.format(ApiUrls.grayUpdateUrl, uuid);
        final List<NameValuePair> list = new ArrayList<NameValuePair>(10);
        list.add(new BasicNameValuePair("uuid", uuid));
        list.add(new BasicNameValuePair("app", app));
        list.add(new BasicNameValuePair("platform", "android"));
        list.add(new BasicNameValuePair("system", String.valueOf(Build.VERSION.SDK_INT)));
        list.add(new BasicNameValuePair("channel", "official"));
        list.add(new BasicNameValuePair("device", Build.MODEL));
        list.add(new BasicNameValuePair("currentVersion", String.valueOf(getVersionCode(context))));
        list.add(new BasicNameValuePair("language", Locale.getDefault().toString()));
        list.add(new BasicNameValuePair("updateId", "0"));
        list.add(new BasicNameValuePair("unique", uuid));
        // The installed APK's hash is sent only when its path was found and the digest succeeded.
        final String hash = calcSha1(getApkPath(context));
        if (!TextUtils.isEmpty(hash)) {
            list.add(new BasicNameValuePair("hash", hash));
        }
        try {
            // A null response, which httpGetSigned returns when there is no network, leaves the
            // result at 3.
            final String httpGetSigned = this.httpGetSigned(url, list, context);
            if (!TextUtils.isEmpty(httpGetSigned)) {
                MiLog.debug("gray update result is: " + httpGetSigned);
                final JSONObject jsonObject = new JSONObject(httpGetSigned);
                final int code = jsonObject.getInt("code");
                if (code == 0) {
                    final JSONObject data = jsonObject.getJSONObject("data");
                    // toVersion and downloadUrl are required and throw JSONException when missing,
                    // which turns the result into 4; remark, additionalUrl and fullHash become
                    // empty strings through optString when absent.
                    if (data.getBoolean("newUpdate")) {
                        result = 2;
                        this.toVersion = data.getInt("toVersion");
                        this.downloadUrl = data.getString("downloadUrl");
                        this.remark = data.optString("remark");
                        this.additionalUrl = data.optString("additionalUrl");
                        data.optInt("additionalSize", -1);
                        this.fullHash = data.optString("fullHash");
                        // A patch is used only when both the patch URL and the full hash are
                        // present.
                        this.hasPatch = (!TextUtils.isEmpty(this.additionalUrl) && !TextUtils.isEmpty(this.fullHash));
                    }
                }
                else {
                    MiLog.warn("Failed to check gray update version url, the error code is " + code);
                    result = 4;
                }
            }
        }
        catch (MalformedURLException e) {
            MiLog.error("error in url...", e);
            result = 4;
        }
        catch (IOException e2) {
            MiLog.error("error in downloading...", e2);
            result = 4;
        }
        catch (JSONException e3) {
            MiLog.warn("the json format is not expected, the exception message is " + e3.getMessage());
            result = 4;
        }
        return result;
    }
    
    /**
     * Synchronized so concurrent callers build and store a single value; it combines the version
     * code, then device model, SDK level and language joined by ';', then the release string.
     */
    private synchronized String getUserAgent(final Context context) {
        if (this.userAgent == null) {
            this.userAgent = "MiTalk " + getVersionCode(context) + " (" + Helper.join(new String[] { Build.MODEL, String.valueOf(Build.VERSION.SDK_INT), Locale.getDefault().getLanguage() }, ";") + ") " + Build.VERSION.RELEASE;
        }
        return this.userAgent;
    }
    
    private static PackageInfo getPackageInfo(final Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        }
        catch (PackageManager.NameNotFoundException ex) {
            MiLog.warn(ex.getMessage());
        }
        return packageInfo;
    }
    
    /**
     * Returns -1 when the package info cannot be read.
     */
    private static int getVersionCode(final Context context) {
        int n = -1;
        final PackageInfo packageInfo;
        if ((packageInfo = getPackageInfo(context)) != null) {
            n = packageInfo.versionCode;
        }
        return n;
    }
    
    /**
     * Returns the installed APK's path, or null when the package lookup fails.
     */
    private static String getApkPath(final Context context) {
        String s = null;
        try {
            s = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).sourceDir;
        }
        catch (PackageManager.NameNotFoundException ex) {
            MiLog.error("error in get package path...", ex);
        }
        return s;
    }
    
    /**
     * Returns 1 without contacting the server while an earlier check or its download is still in
     * progress. Any result other than 2 clears isChecking at once; a 2 leaves it set, so
     * startUpdate and installApk work with the stored update details.
     */
    public final int checkUpdate(final Context context, final String app, final String uuid) {
        int result = 1;
        if (!this.isChecking) {
            this.isChecking = true;
            result = this.checkGrayUpdate(context, app, uuid);
            if (result != 2) {
                this.isChecking = false;
            }
        }
        return result;
    }
    
    /**
     * Never returns null; a missing remark becomes an empty string.
     */
    public final String getRemark() {
        String remark;
        if (this.remark == null) {
            remark = "";
        }
        else {
            remark = this.remark;
        }
        return remark;
    }
    
    /**
     * Expects the finished p_<toVersion>.apk written by downloadFile; it is renamed to
     * p_<toVersion>_local.apk after any older copy of that name is deleted, and the renamed file
     * goes to the system installer.
     */
    public final void installApk(final Context context) {
        final String path = FileUtils.getDownloadDir(context).getPath();
        final String apkName = String.format("%s_%d.apk", context.getPackageName(), this.toVersion);
        final String localName = String.format("%s_%d_local.apk", context.getPackageName(), this.toVersion);
        final File apkFile = new File(path, apkName);
        final File localFile = new File(path, localName);
        if (localFile.exists()) {
            localFile.delete();
        }
        apkFile.renameTo(localFile);
        // Clearing isChecking here ends the cycle that began with a check returning 2.
        this.isChecking = false;
        final Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(Uri.fromFile(localFile), "application/vnd.android.package-archive");
        // FLAG_ACTIVITY_NEW_TASK is required when context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    
    /**
     * Removes stale APKs, then either reports an already downloaded non-empty APK straight to the
     * callback or starts one background DownloadTask; downloadCallback is used without a null
     * check in the already-downloaded case.
     */
    public final void startUpdate(final Context context, final DownloadCallback downloadCallback) {
        final File tempFile = new File(FileUtils.getDownloadDir(context), String.format("%s_%d_temp.apk", context.getPackageName(), this.toVersion));
        // Only the current version's temp and final APK names survive the cleanup; every other
        // .apk in the download directory is deleted, including older versions and the _local copy
        // left by installApk.
        final HashSet<String> set = new HashSet<String>();
        set.add(tempFile.getName());
        final File apkFile = new File(FileUtils.getDownloadDir(context), String.format("%s_%d.apk", context.getPackageName(), this.toVersion));
        set.add(apkFile.getName());
        deleteOldApks(set, context);
        final File existing = new File(FileUtils.getDownloadDir(context), String.format("%s_%d.apk", context.getPackageName(), this.toVersion));
        // A zero-byte final file is treated as missing and deleted, so it is downloaded again.
        if (existing.exists() && existing.length() <= 0L) {
            existing.delete();
        }
        if (existing.exists() && existing.length() > 0L) {
            downloadCallback.onDownloadComplete(new File(FileUtils.getDownloadDir(context), String.format("%s_%d.apk", context.getPackageName(), this.toVersion)).getAbsolutePath());
            return;
        }
        // onPostExecute clears isDownloading, so repeated calls during a download start only one
        // task.
        if (!this.isDownloading) {
            this.isDownloading = true;
            new DownloadTask(this, context, downloadCallback).execute();
        }
    }
    
    // Removes leftover .apk files from the download directory, except the given names.
    private static void deleteOldApks(final Set<String> set, final Context context) {
        final File downloadDir = FileUtils.getDownloadDir(context);
        if (downloadDir != null) {
            // ApkFileFilter leaves the names in set out of the listing; listFiles returns null
            // when the directory cannot be read, which is why the result is checked.
            final File[] listFiles = downloadDir.listFiles(new ApkFileFilter(set));
            if (listFiles != null) {
                for (int length = listFiles.length, i = 0; i < length; ++i) {
                    final File file = listFiles[i];
                    // Only regular files are deleted; a directory whose name ends in .apk is
                    // skipped.
                    if (file.isFile()) {
                        file.delete();
                    }
                }
            }
        }
    }
}
