/*
 * Two-method contract for moving to the next or previous page.
 */
package com.xiaomi.mishare.view;

public interface PageNavigator {
    void nextPage();

    void prevPage();
}
