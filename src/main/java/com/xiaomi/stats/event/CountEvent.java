package com.xiaomi.stats.event;

/**
 * Count class to record an event of the "count" type
 * 
 */
public final class CountEvent extends NumericEvent {
	/**
	 * event type
	 */
	@Override
	public final String getType() {
		return "count";
	}

	/**
	 * Category, key and params are all null, and the recorded value is 1 whatever is passed here.
	 */
	protected CountEvent() {
		super(null, null, 0, null);
	}
}
