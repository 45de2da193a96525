/*
 * Base type for timestamped events: each subclass converts itself into a StatRecord through
 * toEntry.
 */
package com.xiaomi.stats.event;

/**
 * base class of all stat events; the timestamp is the time the event was made
 */
public abstract class StatEvent {
	protected long timestamp = System.currentTimeMillis();

	/**
	 * converts the event into its record
	 */
	public abstract StatRecord toEntry();
}
