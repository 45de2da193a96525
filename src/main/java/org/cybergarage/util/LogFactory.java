/*
 * Builds a CommonLog whose messages carry the given tag.
 */
package org.cybergarage.util;

public class LogFactory {
	public static CommonLog createLog(String tag) {
		CommonLog log = new CommonLog();
		log.setTag(tag);
		return log;
	}

}
