/*
 * Pager adapter that serves the DownloadActivity's page fragments from the list passed in. The
 * list is held by reference, and a null list acts as zero pages. The activity argument is ignored.
 */
package com.xiaomi.mishare.activity;

import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

final class TabPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

	// Page count.
	@Override
	public final int getCount() {
		return fragments != null ? fragments.size() : 0;
	}

	// Page at the given position.
	@Override
	public final android.support.v4.app.Fragment getItem(int position) {
		return fragments != null ? (AbstractPageFragment) fragments
				.get(position) : null;
	}

	private ArrayList fragments;

	public TabPagerAdapter(DownloadActivity activity, FragmentManager fragmentManager, ArrayList fragments) {
		super(fragmentManager);
		this.fragments = fragments;
	}
}
