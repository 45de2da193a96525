package com.xiaomi.mishare.transfer.upload;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

final class ProgressOutputStream extends FilterOutputStream {
    private ProgressEntity entity;
    private ProgressListener listener;
    private long bytesWritten;
    private long lastReported;

    public ProgressOutputStream(ProgressEntity progressEntity, OutputStream outputStream, ProgressListener progressListener) {
        super(outputStream);
        this.entity = progressEntity;
        this.listener = progressListener;
        this.bytesWritten = 0;
        this.lastReported = 0;
    }

    private void reportProgress() {
        long contentLength = this.entity.getContentLength();
        // report about every twentieth of the content
        long step = contentLength / 20;
        // The test is strictly greater. With 1000 bytes, step is 50, so a report fires once 51 or
        // more bytes are unreported. Below 20 bytes, step is 0 and every write reports. The last
        // bytes are reported even when they make less than a step.
        if (this.bytesWritten - this.lastReported > step
                || this.bytesWritten == contentLength && this.lastReported != this.bytesWritten) {
            this.listener.onProgress(this.bytesWritten, contentLength);
            this.lastReported = this.bytesWritten;
        }
    }

    @Override
    public final void write(int oneByte) throws IOException {
        // Checked before writing, so a cancelled upload sends no more bytes, and the IOException
        // aborts the superclass write.
        if (this.listener.isCancelled().booleanValue()) {
            this.out.close();
            this.out.flush();
            throw new IOException();
        }
        // Counting happens only after the wrapped write returns, so a throwing write is never
        // counted.
        this.out.write(oneByte);
        this.bytesWritten++;
        reportProgress();
    }

    @Override
    public final void write(byte[] buffer, int offset, int length) throws IOException {
        if (this.listener.isCancelled().booleanValue()) {
            this.out.close();
            this.out.flush();
            throw new IOException();
        }
        this.out.write(buffer, offset, length);
        // Adds the requested length, since the wrapped stream either writes all of it or throws.
        this.bytesWritten += length;
        reportProgress();
    }
}
