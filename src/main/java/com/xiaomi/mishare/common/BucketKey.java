/*
 * Serializable map key for a media bucket, made of a bucket id and a display name. equals goes
 * through MediaQuery.equalsSafe, which counts null as unequal to everything, so a key with a null
 * id or name equals only itself.
 */
package com.xiaomi.mishare.common;

import java.io.Serializable;

public final class BucketKey implements Serializable {
	private String bucketId;
	public String bucketName;

	public BucketKey(String bucketId, String bucketName) {
		this.bucketId = bucketId;
		this.bucketName = bucketName;
	}

	public final boolean equals(Object o) {
		boolean b = true;
		if (o == null) {
			b = false;
		}
		else if (o != this) {
			if (!(o instanceof BucketKey)) {
				b = false;
			}
			else if (!MediaQuery.equalsSafe(this.bucketId, BucketKey.class.cast(o).bucketId) ||
					!MediaQuery.equalsSafe(this.bucketName, BucketKey.class.cast(o).bucketName)) {
				b = false;
			}
		}

		return b;
	}

	public final int hashCode() {
		int result = 0;
		// Example: with both fields null the hash is (0 + 403) * 31 + 0 = 12493.
		int hashCodeBucketId = (this.bucketId != null ? this.bucketId.hashCode() : 0) + 403;
		int hashCodeBucketName = this.bucketName != null ? this.bucketName.hashCode() : 0;

		return (result + hashCodeBucketId * 31 + hashCodeBucketName);
	}
}
