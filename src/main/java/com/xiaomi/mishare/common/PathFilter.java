/*
 * Predicate on a file path that decides whether a media row is kept during grouping.
 */
package com.xiaomi.mishare.common;

interface PathFilter {
	boolean accept(String path);
}
