/*
 * Sends one local file to the share server as a multipart POST and keeps its list row up to date.
 * The constructor fixes the total size from the file. run does the whole transfer once, and
 * ProgressEntity calls back into onProgress as bytes go out. Other threads read state and the
 * sizes through the Task getters, and each change is followed by session.notifyListener. cancel
 * has an effect only if it comes before run starts.
 */
package com.xiaomi.mishare.session;

import com.xiaomi.mishare.MiShareApplication;
import com.xiaomi.mishare.log.MiLog;
import com.xiaomi.mishare.transfer.Task;
import com.xiaomi.mishare.transfer.upload.ProgressEntity;
import com.xiaomi.mishare.transfer.upload.ProgressListener;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.entity.mime.content.FileBody;

/**
 * One file sent to the share server. Rows of the transfers list: isFinished() marks an upload,
 * getState() is its state (1 waiting, 2 sending, 4 done, 8 failed), getSpeed() its speed in bytes
 * per second.
 */
final class UploadTask extends Task implements ProgressListener, Runnable {
    static final int PENDING = 1;
    static final int RUNNING = 2;
    static final int SUCCEEDED = 4;
    static final int FAILED = 8;

    private ShareSession session;
    private String target;
    /**
     * Written by run and read through getState on other threads; volatile makes each new value
     * visible without locking.
     */
    private volatile int state = PENDING;
    /**
     * Checked once, at the start of run; setting it mid-transfer does not stop bytes already going
     * out.
     */
    private volatile boolean cancelled = false;
    private long startTime;

    UploadTask(ShareSession shareSession, long id, String path, String target) {
        super(id, path);
        this.session = shareSession;
        this.target = target;
        // Taken once, from File.length, which is 0 for a missing file.
        setTotalSize(new File(path).length());
    }

    @Override
    public final int getState() {
        return this.state;
    }

    @Override
    public final boolean isFinished() {
        return true;
    }

    @Override
    public final boolean isCancellable() {
        return false;
    }

    final void cancel() {
        this.cancelled = true;
    }

    @Override
    public final Boolean isCancelled() {
        return Boolean.valueOf(this.cancelled);
    }

    @Override
    public final void onProgress(long written, long total) {
        // total counts the multipart framing too; the row shows the file's share of it.
        setProcessedSize(written * getTotalSize() / total);
        // Example: a 1000-byte file whose entity totals 1200, with 600 written, shows 500
        // processed. If those 600 bytes took 2000 ms, speed is 300 bytes per second. In the first
        // millisecond elapsed is 0, so the raw byte count stands in for the speed.
        long elapsed = System.currentTimeMillis() - this.startTime;
        setSpeed((int) (elapsed > 0 ? written * 1000 / elapsed : written));
        this.session.notifyListener(false);
    }

    /**
     * Sends the file on the upload thread; a task removed before its turn is skipped.
     */
    @Override
    public final void run() {
        if (this.cancelled) {
            return;
        }
        this.state = RUNNING;
        this.startTime = System.currentTimeMillis();
        // The row turns to sending before the connection opens, so a slow connect already shows as
        // running.
        this.session.notifyListener(false);
        boolean sent = false;
        HttpURLConnection connection = null;
        try {
            // The entity gets this task as its listener, so writeTo below drives onProgress.
            ProgressEntity entity = new ProgressEntity(this);
            entity.addPart("file", new FileBody(new File(getName())));
            String url = MiShareApplication.getInstance().getFileShareClient().getBaseUrl() + this.target;
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty(entity.getContentType().getName(), entity.getContentType().getValue());
            // The body is streamed at the entity's exact length instead of buffered; writeTo must
            // write exactly that many bytes.
            connection.setFixedLengthStreamingMode(entity.getContentLength());
            OutputStream out = connection.getOutputStream();
            entity.writeTo(out);
            out.close();
            int code = connection.getResponseCode();
            sent = code >= 200 && code < 300;
            if (!sent) {
                MiLog.error("upload " + getName() + " answered " + code);
            }
        } catch (IOException e) {
            MiLog.error("upload " + getName() + " failed", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (sent) {
            // On success the row reads full, whatever the last progress call computed.
            setProcessedSize(getTotalSize());
        }
        setSpeed(0);
        setEndTime(System.currentTimeMillis());
        // The state is written after size, speed and end time, so a thread that reads SUCCEEDED or
        // FAILED through the volatile field also sees those values. Only this final notice passes
        // true.
        this.state = sent ? SUCCEEDED : FAILED;
        this.session.notifyListener(true);
    }
}
