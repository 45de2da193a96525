/*
 * Counts one occurrence of a named event under a category, with optional parameters, recorded with
 * type "event".
 */
package com.xiaomi.stats.event;

import java.util.Map;

/**
 * custom event
 * 
 */
public final class CustomEvent extends NumericEvent {
	public CustomEvent(String category, String key) {
		this(category, key, null);
	}

	public CustomEvent(String category, String key, Map params) {
		super(category, key, 1, params);
	}

	@Override
	public final String getType() {
		return "event";
	}
}
