package com.xiaomi.mishare.transfer.upload;

import java.io.OutputStream;

import org.a.a.a.a.h;

public final class ProgressEntity extends h {
    private ProgressListener listener;

    public ProgressEntity(ProgressListener progressListener) {
        this.listener = progressListener;
    }

    @Override
    public final void writeTo(OutputStream outputStream) {
        // Wraps the stream so every byte the superclass writes is counted and can be cancelled.
        super.writeTo(new ProgressOutputStream(this, outputStream, this.listener));
    }
}
