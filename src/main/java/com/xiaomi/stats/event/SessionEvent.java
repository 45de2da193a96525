/*
 * Records a session under the mistat_session category, passing the params string through
 * unchanged.
 */
package com.xiaomi.stats.event;

public final class SessionEvent extends StatEvent {
	private long startTime;
	private long endTime;
	private String params;

	public SessionEvent(long startTime, long endTime, String params) {
		this.startTime = startTime;
		this.endTime = endTime;
		this.params = params;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.xiaomi.stats.event.StatEvent#toEntry()
	 */
	@Override
	public final StatRecord toEntry() {
		StatRecord entry = new StatRecord();
		entry.category = "mistat_session";
		entry.timestamp = timestamp;
		// Joins both times with a comma, so a start of 1000 and an end of 5000 become "1000,5000".
		entry.value = String.valueOf(startTime) + "," + String.valueOf(endTime);
		entry.params = params;
		return entry;
	}
}
