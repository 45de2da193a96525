/*
 * Orders NameValuePair objects by name with String.compareTo, giving signParams a fixed order;
 * uppercase sorts before lowercase, and other argument types throw ClassCastException.
 */
package com.xiaomi.mishare.update;

import java.util.Comparator;

import org.apache.http.NameValuePair;

final class NameValueComparator implements Comparator<Object>
{
    @Override
    public final int compare(final Object o, final Object rhs) {
        final NameValuePair nameValuePair = (NameValuePair)o;
        final NameValuePair nameValuePair2 = (NameValuePair)rhs;
        return nameValuePair.getName().compareTo(nameValuePair2.getName());
    }
}
