/*
 * Opens the detail screen for the clicked media bucket. The clicked position indexes the group key
 * list of the activity's allData. The intent carries the bucket key, the whole allData object and
 * the rootVolume flag, and the result returns to the activity under request code 9999.
 */
package com.xiaomi.mishare.file.mediafilepicker;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.xiaomi.mishare.common.BucketKey;

final class GroupClickListener implements AdapterView.OnItemClickListener {
	private MediaGroupsActivity activity;
	private boolean rootVolume;

	GroupClickListener(MediaGroupsActivity activity, boolean rootVolume) {
		this.activity = activity;
		this.rootVolume = rootVolume;
	}

	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		BucketKey bucketKey = (BucketKey)this.activity.allData.getGroupKeys().get(position);
		Intent intent = new Intent(this.activity, GroupDetailActivity.class);
		// Extras are serialized into the intent, so the started activity gets copies, not these
		// objects.
		intent.putExtra("bucket_info", bucketKey);
		intent.putExtra("all_data", this.activity.allData);
		intent.putExtra("rootVolume", this.rootVolume);
		this.activity.startActivityForResult(intent, 9999);
	}
}
