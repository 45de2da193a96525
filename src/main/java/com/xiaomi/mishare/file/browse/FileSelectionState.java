/*
 * Eagerly created singleton holding one selection flag; getInstance returns the same instance on
 * every call, and isActive only reads the flag.
 */
package com.xiaomi.mishare.file.browse;

/**
 * Process-wide state of a file selection; a plain file tap does nothing while it is active.
 */
public final class FileSelectionState {
    private static final FileSelectionState instance = new FileSelectionState();
    private boolean active = false;

    public static FileSelectionState getInstance() {
        return instance;
    }

    public final boolean isActive() {
        return this.active;
    }
}
