/*
 * A multipart entity whose writeTo wraps the target stream in a ProgressOutputStream. That stream
 * checks the listener for cancellation and reports written bytes as the body is sent.
 */
package com.xiaomi.mishare.transfer.upload;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

public final class ProgressEntity extends MultipartEntity {
    private ProgressListener listener;

    public ProgressEntity(ProgressListener progressListener) {
        this.listener = progressListener;
    }

    @Override
    public final void writeTo(OutputStream outputStream) throws IOException {
        super.writeTo(new ProgressOutputStream(this, outputStream, this.listener));
    }
}
