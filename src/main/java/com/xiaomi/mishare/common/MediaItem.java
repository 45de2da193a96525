/*
 * Serializable media row holding a media store id and a file path. Equality and hash use only the
 * id, so items with the same id but different paths match as map keys.
 */
package com.xiaomi.mishare.common;

import java.io.Serializable;

public final class MediaItem implements Serializable {
	public int id;
	public String path;

	public MediaItem(int id, String path) {
		this.id = id;
		this.path = path;
	}

	public final boolean equals(Object o) {
		boolean result = true;
		if (o == null) {
			result = false;
		}
		else {
			if (o != this && !(o instanceof MediaItem)) {
				result = false;
			}
			else if (this.id != MediaItem.class.cast(o).id) {
				result = false;
			}
		}

		return result;
	}

	public final int hashCode() {
		return this.id;
	}

	/**
	 * Example: id 7 with path /a.jpg gives "id 7, path /a.jpg".
	 */
	public final String toString() {
		return String.format("id %d, path %s", Integer.valueOf(this.id), this.path);
	}
}
