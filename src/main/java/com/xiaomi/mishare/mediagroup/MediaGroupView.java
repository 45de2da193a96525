/*
 * Draws one media group as a title line, with the group name and item count, above a 2 x 2 grid of
 * square thumbnails. bind() takes the group's items from a MediaGroupLoader and keeps at most
 * four. setItemWidth() must come before measuring, since both the width and the grid size come
 * from itemWidth. The first draw that finds thumbnails missing asks the loader for each one, with
 * a ThumbnailListener per slot. The listeners fill thumbnails, count loadedCount and invalidate
 * once all are in, so the next draw paints the images over the blank cells.
 */
package com.xiaomi.mishare.mediagroup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.View;

import com.xiaomi.mishare.R;
import com.xiaomi.mishare.common.BucketKey;
import com.xiaomi.mishare.common.MediaItem;
import com.xiaomi.mishare.file.mediafilepicker.MediaGroupLoader;

import java.util.ArrayList;
import java.util.List;

public final class MediaGroupView extends View {
    /**
     * Slot i holds the bitmap for items index i; this array and loadedCount are written by
     * ThumbnailListener.
     */
    Bitmap[] thumbnails;
    int loadedCount;
    private TextPaint titlePaint;
    private Paint blankPaint;
    private int itemWidth;
    private int titleGap;
    private int gridGap;
    private BucketKey group;
    private MediaGroupLoader data;
    private String groupName;
    private int itemCount;
    private String displayName;
    /**
     * Zero means not yet computed; getGridTop() fills it on first use and never recomputes it.
     */
    private int gridTop;
    private int dataType;
    private List items;
    /**
     * Set by the first draw that sends load requests, so each bound group is requested only once
     * until bind() resets it.
     */
    private boolean loadRequested;

    public MediaGroupView(Context context) {
        super(context);
        this.titleGap = 20;
        this.gridGap = 2;
        this.items = new ArrayList(4);
        this.thumbnails = new Bitmap[4];
        this.loadedCount = 0;
        this.gridTop = 0;
        float textSize = context.getResources().getDimensionPixelSize(R.dimen.font_size_5);
        this.titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        this.titlePaint.setTextSize(textSize);
        this.titlePaint.setColor(this.getResources().getColor(R.color.class_text_4));
        this.blankPaint = new Paint();
        this.blankPaint.setColor(this.getResources().getColor(R.color.grid_blank_color));
        this.titleGap = this.getResources().getDimensionPixelSize(R.dimen.interval_between_title_and_grid);
        this.gridGap = this.getResources().getDimensionPixelSize(R.dimen.media_groups_inner_interval);
        // An odd gap is raised to the next even value, e.g. 3 px becomes 4.
        if ((this.gridGap & 1) == 1) {
            ++this.gridGap;
        }

    }

    private void drawBlank(Canvas canvas, Rect rect) {
        canvas.drawRect(rect, this.blankPaint);
    }

    private void drawThumbnail(Canvas canvas, Rect rect, Bitmap image) {
        if (image == null) {
            this.drawBlank(canvas, rect);
        } else {
            Rect src = new Rect();
            int w = image.getWidth();
            int h = image.getHeight();
            // Crops the centre square of the bitmap: a 400 x 300 image uses source columns 50 to
            // 350 and all 300 rows, and that square is then scaled into the cell.
            if (w == h) {
                src.left = 0;
                src.right = w;
                src.top = 0;
                src.bottom = h;
            } else if (w > h) {
                src.top = 0;
                src.bottom = h;
                src.left = (w - h) / 2;
                src.right = src.left + h;
            } else {
                src.left = 0;
                src.right = w;
                src.top = (h - w) / 2;
                src.bottom = src.top + w;
            }

            canvas.drawBitmap(image, src, rect, this.blankPaint);
        }

    }

    /**
     * True once loadedCount reaches the number of items, without checking slots, so a null image
     * from a callback still counts. Before that, it is true only if every slot up to the item
     * count is filled. With no items it is true.
     */
    final boolean allThumbnailsLoaded() {
        boolean ok = true;
        int n = this.items.size();
        if (this.loadedCount < n) {
            for (int i = 0; i < n; ++i) {
                if (this.thumbnails[i] == null) {
                    ok = false;
                    break;
                }
            }
        }

        return ok;
    }

    private int titleHeight() {
        // getFontMetricsInt(null) returns the font's recommended line spacing in pixels, used here
        // as the title height.
        return Math.round(this.titlePaint.getFontMetricsInt(null));
    }

    private Rect firstCellRect() {
        return new Rect(0, this.getGridTop(), this.getCellSize(),
                this.getGridTop() + this.getCellSize());
    }

    private Rect secondCellRect() {
        // With itemWidth 300 and gap 4 the cell size is 148, so the right column spans 152 to 300;
        // the bottom row is anchored to the view's height minus bottom padding.
        return new Rect(this.getCellSize() + this.gridGap, this.getGridTop(),
                this.itemWidth, this.getGridTop() + this.getCellSize());
    }

    private Rect thirdCellRect() {
        return new Rect(0, this.getHeight() - this.getCellSize() - this.getPaddingBottom(),
                this.getCellSize(), this.getHeight() - this.getPaddingBottom());
    }

    private Rect fourthCellRect() {
        return new Rect(this.getCellSize() + this.gridGap,
                this.getHeight() - this.getCellSize() - this.getPaddingBottom(),
                this.itemWidth, this.getHeight() - this.getPaddingBottom());
    }

    private int getGridTop() {
        if (this.gridTop == 0) {
            this.gridTop = this.getPaddingTop() + this.titleHeight() + this.titleGap;
        }

        return this.gridTop;
    }

    private int getCellSize() {
        return (this.itemWidth - this.gridGap) / 2;
    }

    public final void setItemWidth(int width) {
        this.itemWidth = width;
    }

    public final void setTopBottomPadding(int top, int bottom) {
        this.setPadding(0, top, 0, bottom);
    }

    public final void bind(MediaGroupLoader data, BucketKey bucket) {
        // State resets when the media type changes, the bucket is null or a different bucket is
        // given; rebinding the same bucket and type keeps the loaded thumbnails and the shortened
        // name.
        if (this.dataType != data.getMediaType() || bucket == null || !bucket.equals(this.group)) {
            this.loadedCount = 0;
            this.loadRequested = false;
            this.displayName = null;

            for (int i = 0; i < 4; ++i) {
                this.thumbnails[i] = null;
            }
            this.dataType = data.getMediaType();
            this.data = data;
            this.group = bucket;
            if (bucket != null) {
                this.groupName = bucket.bucketName;
                ArrayList items = (ArrayList) data.groups.get(bucket);
                // Only the first four items get cells, but itemCount keeps the full size for the
                // title.
                if (items.size() > 4) {
                    this.items = items.subList(0, 4);
                } else {
                    this.items = items;
                }

                this.itemCount = items.size();
            }

        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int resid = 0;
        int n = 0;
        String capitalName = this.groupName;
        Context context = this.getContext();
        // Type 1 selects the picture title format; any other value selects the video one.
        if (this.dataType == 1) {
            resid = R.string.pictures_group_name_x_num_x;
        } else {
            resid = R.string.videos_group_name_x_num_x;
        }

        // The shortened name is computed once per bound group and reused on every later draw.
        if (this.displayName == null) {
            String text = this.getContext().getString(resid, capitalName, this.itemCount);
            // n is how many pixels the full title exceeds the view width; zero or less means it
            // fits.
            n = (int) this.titlePaint.measureText(text) - this.itemWidth;
            int ellipsisLength;

            if (n <= 0) {
                this.displayName = capitalName;
            } else {
                // shorten the name around its middle, alternating sides, until the title fits
                ellipsisLength = "...".length();
                // E.g. name length 20: delta 8, left 7, right 11, so chars 7..10 are dropped
                // first. Then right and left widen alternately. When either bound is hit, the last
                // try is kept even if it is still too wide; a name too short to cut stays whole.
                this.displayName = capitalName;
                int delta = (capitalName.length() - ellipsisLength) / 2;
                int left = delta - 1;
                int right = left + ellipsisLength + 1;
                boolean toRight = true;

                while (n > 0 && left > 0 && right < capitalName.length()) {
                    this.displayName = capitalName.substring(0, left) + "..." + capitalName.substring(right);
                    text = context.getString(resid, this.displayName, this.itemCount);
                    // Rounded to nearest here, whereas the first measurement truncates.
                    int width = (int) (this.titlePaint.measureText(text) + 0.5F);
                    n = width - this.itemWidth;
                    if (toRight) {
                        ++right;
                    } else {
                        --left;
                    }
                    toRight = !toRight;
                }
            }
        }

        // The baseline sits titleGap above the grid top, that is, at top padding plus title
        // height.
        canvas.drawText(context.getString(resid, this.displayName, this.itemCount),
                0.0F, (float) (this.getGridTop() - this.titleGap), this.titlePaint);
        // Blank cells are always painted first, so cells without an item, or whose image is null,
        // keep the blank colour.
        this.drawBlank(canvas, this.firstCellRect());
        this.drawBlank(canvas, this.secondCellRect());
        this.drawBlank(canvas, this.thirdCellRect());
        this.drawBlank(canvas, this.fourthCellRect());
        if (this.allThumbnailsLoaded()) {
            this.drawThumbnail(canvas, this.firstCellRect(), this.thumbnails[0]);
            this.drawThumbnail(canvas, this.secondCellRect(), this.thumbnails[1]);
            this.drawThumbnail(canvas, this.thirdCellRect(), this.thumbnails[2]);
            this.drawThumbnail(canvas, this.fourthCellRect(), this.thumbnails[3]);
        } else if (!this.loadRequested) {
            // Requests go out once, one per item, each with a listener carrying the item's slot
            // index.
            this.loadRequested = true;
            int count = this.items.size();

            for (int i = 0; i < count; ++i) {
                MediaItem item = (MediaItem) this.items.get(i);
                this.data.loadBitmap(this.getContext(), this.dataType, item, true,
                        new ThumbnailListener(this, i));
            }
        }

    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is title height, both paddings, the title gap and itemWidth, so the grid area is
        // square; e.g. itemWidth 300 and gap 4 give two 148 px rows plus the gap, 300 px.
        this.setMeasuredDimension(this.itemWidth,
                this.titleHeight() + this.getPaddingTop() + this.titleGap + this.itemWidth + this.getPaddingBottom());
    }
}
