package com.xiaomi.mishare.activity;

import com.xiaomi.image.core.decode.ImageDecoder;

import java.util.ArrayList;

/**
 * Serves pages from the list passed at construction; a null list means zero pages.
 */
final class TabPagerAdapter extends android.support.v4.a.t {

	// Page count.
	@Override
	public final int a() {
		return fragments != null ? fragments.size() : 0;
	}

	// Page at the given position.
	@Override
	public final android.support.v4.a.e a(int position) {
		// position must be below the page count, or the list throws IndexOutOfBoundsException.
		return fragments != null ? (AbstractPageActivity) fragments
				.get(position) : null;
	}

	private ArrayList fragments;

	public TabPagerAdapter(DownloadActivity downloadactivity, ImageDecoder imagedecoder, ArrayList arraylist) {
		super(imagedecoder);
		fragments = null;
		fragments = arraylist;
	}
}
