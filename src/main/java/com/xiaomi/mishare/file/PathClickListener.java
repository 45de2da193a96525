/*
 * Receives the path prefix of the breadcrumb label the user tapped.
 */
package com.xiaomi.mishare.file;

public interface PathClickListener {
    void onPathSelected(String str);
}
