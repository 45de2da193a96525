/*
 * Path filter that accepts every path, including null, so image queries keep every row.
 */
package com.xiaomi.mishare.common;

final class AcceptAllFilter implements PathFilter {
	AcceptAllFilter() {
	}

	public final boolean accept(String path) {
		return true;
	}
}
