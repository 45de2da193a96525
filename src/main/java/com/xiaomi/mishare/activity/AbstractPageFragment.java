/*
 * Gives each page a default no-op onShown and onHidden hook, and requires every page to report
 * isBusy.
 */
package com.xiaomi.mishare.activity;

/**
 * Base for pages told when they are shown or hidden. Subclasses report whether they are busy.
 */
abstract class AbstractPageFragment extends android.support.v4.app.Fragment
{
    public void onShown()
    {
    }
    
    public void onHidden()
    {
    }
    
    public abstract boolean isBusy();
}
