/*
 * Overrides nothing, so every read and close goes straight to the wrapped stream.
 */
package com.xiaomi.mishare.update;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * The response stream of a download, read through as it is.
 */
final class WrappedInputStream extends FilterInputStream
{
    WrappedInputStream(final InputStream in) {
        super(in);
    }
}
