/*
 * Turns a page view into a record under the fixed category mistat_pv, leaving key, type and params
 * null.
 */
package com.xiaomi.stats.event;

public final class PageViewEvent extends StatEvent {
	private String value;

	public PageViewEvent(String value) {
		this.value = value;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.xiaomi.stats.event.StatEvent#toEntry()
	 */
	@Override
	public final StatRecord toEntry() {
		StatRecord entry = new StatRecord();
		entry.category = "mistat_pv";
		entry.timestamp = timestamp;
		entry.value = value;
		return entry;
	}
}
