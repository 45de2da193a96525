/*
 * onCheckStarted runs at once on the caller's thread; onCheckFinished comes later, once for each
 * check.
 */
package com.xiaomi.mishare.update;

/**
 * Reports an upgrade check of UpgradeChecker on the main thread. code: 1 a check is already
 * running, 2 an upgrade is offered (text is its notes), 3 no upgrade, 4 error.
 */
public interface UpgradeCallback
{
    void onCheckStarted();
    
    void onCheckFinished(final int code, final String text);
}
