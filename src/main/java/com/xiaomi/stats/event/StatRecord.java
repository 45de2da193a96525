package com.xiaomi.stats.event;

/**
 * KvPair record for event
 * 
 */
public final class StatRecord {

	/**
	 * event category
	 */
	public String category;

	/**
	 * event name
	 */
	public String key;

	/**
	 * event type
	 */
	public String type;

	/**
	 * event value
	 */
	public String value;

	/**
	 * event params, may be null
	 */
	public String params;

	/**
	 * event timestamp
	 */
	public long timestamp;

	@Override
	public final String toString() {
		// Type and timestamp are left out of the string form.
		return "Event [" + "category=" + category + ",key=" + key + ",value="
				+ value + ",params=" + params + "]";
	}
}
