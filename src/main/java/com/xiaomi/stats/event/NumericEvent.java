/*
 * Records a category, key, parameter map and a value of 1 as a StatRecord; subclasses change only
 * the type string written into it.
 */
package com.xiaomi.stats.event;

import com.xiaomi.stats.core.util.Logger;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * base class for recording a numeric event
 */
public class NumericEvent extends StatEvent {

	private String category;
	private String key;
	private long value;
	private Map params;

	/**
	 * The given value is not used; the recorded value is always 1.
	 */
	public NumericEvent(String category, String key, long value, Map params) {
		this.category = category;
		this.key = key;
		this.value = 1;
		this.params = params;
	}

	/**
	 * event type
	 */
	public String getType() {
		return "numeric";
	}

	private static String toJson(Map map) {
		String params = null;
		try {
			// A null or empty map gives null params rather than "{}", and a JSON error is logged
			// and also gives null. For example, a map {a=2} becomes the string {"a":2}.
			if (map != null && !map.isEmpty()) {
				JSONObject json = new JSONObject();
				for (String name : (Set<String>) map.keySet()) {
					json.put(name, map.get(name));
				}
				params = json.toString();
			}
		} catch (JSONException e) {
			Logger.error("json error", e);
		}
		return params;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.xiaomi.stats.event.StatEvent#toEntry()
	 */
	@Override
	public final StatRecord toEntry() {
		StatRecord entry = new StatRecord();
		entry.category = category;
		entry.key = key;
		entry.timestamp = timestamp;
		// getType is overridable, so a CustomEvent writes "event" here.
		entry.type = getType();
		entry.value = String.valueOf(value);
		entry.params = toJson(params);
		return entry;
	}
}
