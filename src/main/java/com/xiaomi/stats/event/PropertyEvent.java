package com.xiaomi.stats.event;

/**
 * Property class to record an event of the "property" type
 * 
 */
public final class PropertyEvent extends StatEvent {
	private String category;
	private String key;
	private String value;

	/**
	 * Unlike NumericEvent, the value is kept exactly as given.
	 */
	public PropertyEvent(String category, String key, String value) {
		this.category = category;
		this.key = key;
		this.value = value;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.xiaomi.stats.event.StatEvent#toEntry()
	 */
	@Override
	public final StatRecord toEntry() {
		// No params are set, so the record's params stay null.
		StatRecord entry = new StatRecord();
		entry.category = category;
		entry.key = key;
		entry.timestamp = timestamp;
		entry.value = value;
		// The type is fixed here rather than read from a getType method.
		entry.type = "property";
		return entry;
	}
}
