/*
 * Sort keys for file lists. copyValues returns a separate array that callers may modify.
 */
package com.xiaomi.mishare.file.browse;

public enum SortField {
    Name,
    Type,
    Size,
    Date;

    public static SortField[] copyValues() {
        return (SortField[]) values().clone();
    }
}
