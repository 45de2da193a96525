/*
 * Hosts two tab pages in a ViewPager, a download history page at index 0 and a downloading page at
 * index 1, with a sliding cursor under the two tab labels. onCreate builds the pages, the tab
 * click handlers and the page-change listener, and syncs the labels and cursor through selectTab.
 * The activity also registers with the application's file share client as a server status listener
 * and forwards connect and loss events to the page at index 1. It stops listening in onDestroy.
 * The starting page comes from the "download_page" intent extra.
 */
package com.xiaomi.mishare.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.mishare.MiShareApplication;
import com.xiaomi.mishare.R;
import com.xiaomi.mishare.downloadtask.FileShareClient;
import com.xiaomi.mishare.downloadtask.ServerStatusListener;

import java.util.ArrayList;

public class DownloadActivity extends android.support.v4.app.FragmentActivity implements ServerStatusListener {
    private ColorStateList normalColor;
    private ColorStateList selectedColor;
    private ImageView cursorView;
    private ArrayList tabViews = new ArrayList();
    private int tabWidth = 0;
    ArrayList pages = new ArrayList();
    private FileShareClient fileShareClient;
    ViewPager pager;
    int currentIndex = 0;

    /**
     * Slides the cursor from the old tab's x offset to the new one's, each offset being tabWidth
     * times the index. With tabWidth 340, going from tab 0 to tab 1 slides from 0 to 340 px.
     * currentIndex must change between the two reads. Fill-after keeps the cursor at its end
     * position, and animate false uses a zero duration so the move is immediate.
     */
    final void selectTab(int index, boolean animate) {
        int fromX = this.tabWidth * this.currentIndex;
        this.currentIndex = index;
        int toX = this.tabWidth * this.currentIndex;
        for (int position = 0; position < this.tabViews.size(); position++) {
            TextView textView = (TextView) this.tabViews.get(position);
            if (position == this.currentIndex) {
                textView.setTextColor(this.selectedColor);
            } else {
                textView.setTextColor(this.normalColor);
            }
        }
        Animation translateAnimation = new TranslateAnimation(fromX, toX, 0.0f, 0.0f);
        translateAnimation.setFillAfter(true);
        long duration = 300;
        if (!animate) {
            duration = 0;
        }
        translateAnimation.setDuration(duration);
        this.cursorView.startAnimation(translateAnimation);
    }

    @Override
    public final void onServerConnecting() {
    }

    /**
     * Relies on index 1 of pages holding the DownloadingFragment added in onCreate; any other page
     * there makes the cast fail.
     */
    @Override
    public final void onServerConnected() {
        ((DownloadingFragment) this.pages.get(1)).onServerConnected();
    }

    @Override
    public final void onServerLost() {
        ((DownloadingFragment) this.pages.get(1)).onServerLost();
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while the current page reports busy. Every page must be an
        // AbstractPageFragment.
        if (!((AbstractPageFragment) this.pages.get(this.pager.getCurrentItem())).isBusy()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Stays on the first tab when there is no intent or no "download_page" extra.
        int page = 0;
        super.onCreate(bundle);
        Intent intent = getIntent();
        if (intent != null) {
            page = intent.getIntExtra("download_page", 0);
        }
        setContentView(R.layout.download_activity);
        findViewById(R.id.btn_back).setOnClickListener(new FinishClickListener(this));
        TextView downloadedTab = (TextView) findViewById(R.id.text_downloaded);
        downloadedTab.setOnClickListener(new SelectClickListener(this, 0));
        TextView downloadingTab = (TextView) findViewById(R.id.text_downloading);
        downloadingTab.setOnClickListener(new SelectClickListener(this, 1));
        this.normalColor = getResources().getColorStateList(R.drawable.tab_indicator_text_color_normal);
        this.selectedColor = getResources().getColorStateList(R.drawable.tab_indicator_text_color_selected);
        this.tabViews.add(downloadedTab);
        this.tabViews.add(downloadingTab);
        this.cursorView = (ImageView) findViewById(R.id.image_cursor);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int tabMargin = getResources().getDimensionPixelSize(R.dimen.tab_indicator_horizontal_margin);
        int cursorWidth = BitmapFactory.decodeResource(getResources(), R.drawable.tab_indicator_up_cursor).getWidth();
        // Each tab is half the screen width minus the margin, and the cursor is centred in the
        // first tab. On a 720 px screen with a 20 px margin and an 80 px cursor, tabWidth is 340
        // and offset is (340 - 80) / 2 + 20 = 150.
        this.tabWidth = (displayMetrics.widthPixels / 2) - tabMargin;
        int offset = ((this.tabWidth - cursorWidth) / 2) + tabMargin;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0.0f);
        this.cursorView.setImageMatrix(matrix);
        this.pager = (ViewPager) findViewById(R.id.tab_pager);
        // The order of these adds fixes the indexes used by the tab click handlers,
        // onServerConnected and onServerLost.
        this.pages.add(new DownloadHistoryFragment());
        this.pages.add(new DownloadingFragment());
        this.pager.setAdapter(new TabPagerAdapter(this, getSupportFragmentManager(), this.pages));
        // The start page is set before the page-change listener is attached, so this call does not
        // reach that listener; selectTab then syncs labels and cursor without animation.
        this.pager.setCurrentItem(page);
        this.pager.setOnPageChangeListener(new UploadMenu(this, (byte) 0));
        selectTab(page, false);
        // Listening starts only after both pages exist, since status events are forwarded to page
        // 1.
        this.fileShareClient = MiShareApplication.getInstance().getFileShareClient();
        this.fileShareClient.startConnectionListening(this, this);
    }

    @Override
    protected void onDestroy() {
        // Pairs with startConnectionListening in onCreate.
        this.fileShareClient.stopConnectionListening(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only moves the pager; the tab highlight is left to the page-change listener set in
        // onCreate.
        this.pager.setCurrentItem(intent.getIntExtra("download_page", 0));
    }
}
