/*
 * Seek bar that draws its own track, ad-break markers and thumb instead of relying on the platform
 * drawing. init reads colors, sizes and drawables from styled attributes and falls back to library
 * defaults. onDraw centers the progress drawable vertically at a fixed thickness and draws it. It
 * then paints one rectangle per ad break time from the ad breaks manager, colored by whether that
 * break was watched, and finally draws the thumb if enabled. Marker positions are scaled against
 * the bar's max, so break times and max must use the same unit.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.ads.YAdBreaksManager;

import java.util.ArrayList;

public class YMarkedSeekBar extends SeekBar {
    private Paint mMarkerPaint;
    private int mMarkerColor;
    private int mMarkerColorPassed;
    private int mMarkerWidth;
    private int mProgressThickness;

    private Drawable mThumbDrawable;
    private boolean mDrawThumb;

    private YAdBreaksManager mAdBreaksManager;

    public YMarkedSeekBar(Context context) {
        super(context);
        init(context, null);
    }

    public YMarkedSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public YMarkedSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @SuppressLint("NewApi")
    private void init(Context context, AttributeSet attrs) {
        final Resources resources = context.getResources();
        // With null attrs, as from the one-argument constructor, every lookup below returns its
        // default.
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.YMarkedSeekBar);

        setMarkerColor(ta.getColor(R.styleable.YMarkedSeekBar_markerColor,
                resources.getColor(R.color.yahoo_videosdk_chrome_ad_break_marker)));
        setMarkerColorPassed(ta.getColor(R.styleable.YMarkedSeekBar_markerColorPassed,
                resources.getColor(R.color.yahoo_videosdk_chrome_ad_break_marker_passed)));
        final int progressDrawableResId = ta.getResourceId(R.styleable.YMarkedSeekBar_progressDrawable,
                R.drawable.yahoo_videosdk_background_chrome_progress_normal);
        final int thumbDrawableResId = ta.getResourceId(R.styleable.YMarkedSeekBar_thumbDrawable,
                R.drawable.yahoo_videosdk_background_chrome_seekbar_thumb);

        setDrawThumb(ta.getBoolean(R.styleable.YMarkedSeekBar_drawThumb, true));

        setProgressThickness(ta.getDimensionPixelSize(R.styleable.YMarkedSeekBar_progressDrawableHeight,
                resources.getDimensionPixelSize(R.dimen.yahoo_videosdk_chrome_seekbar_thickness)));
        setMarkerWidth(ta.getDimensionPixelSize(R.styleable.YMarkedSeekBar_markerWidth,
                resources.getDimensionPixelSize(R.dimen.yahoo_videosdk_chrome_seekbar_marker_width)));

        // The array is recycled once all values are read and must not be used after this.
        ta.recycle();

        setMarkerPaint(new Paint());
        // Markers are filled rectangles; onDraw sets their color per marker.
        mMarkerPaint.setStyle(Paint.Style.FILL);

        setThumbDrawable(resources.getDrawable(thumbDrawableResId));
        setProgressDrawable(resources.getDrawable(progressDrawableResId));

        // setSplitTrack exists only from Lollipop on; turning it off keeps the track continuous
        // under the thumb.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setSplitTrack(false);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: height 40 and thickness 4 give top 18, so the track spans 18 to 22 and sits
        // centered.
        final int top = getHeight() / 2 - mProgressThickness / 2;
        final Drawable pd = getProgressDrawable();
        final Rect pdBounds = pd.getBounds();
        // Only the vertical bounds change; left and right keep the values the seek bar assigned.
        pd.setBounds(pdBounds.left, top, pdBounds.right, top + mProgressThickness);

        // super.onDraw is not called, so everything visible is drawn here, with the track first so
        // markers paint over it.
        drawTrack(canvas);

        // Draw Ad Break Marker
        if (mAdBreaksManager != null) {
            final ArrayList<Integer> adBreaks = mAdBreaksManager.getAdBreaksTime();
            if (adBreaks != null) {
                for (int i = 0; i < adBreaks.size(); i++) {
                    final Integer breakTimeMs = adBreaks.get(i);
                    // Watched breaks use the passed color and all others the normal marker color.
                    mMarkerPaint.setColor(mAdBreaksManager.hasWatchedAdBreak(breakTimeMs) ?
                            mMarkerColorPassed : mMarkerColor);
                    // Markers span the track's top and bottom and are shifted by left and top padding
                    // like the track.
                    final float xOffset = millisToLeftOffset(breakTimeMs, pdBounds.width());
                    canvas.drawRect(xOffset + getPaddingLeft(), pdBounds.top + getPaddingTop(),
                            xOffset + getPaddingLeft() + mMarkerWidth, pdBounds.bottom + getPaddingTop(),
                            mMarkerPaint);
                }
            }
        }

        // Draw Thumb
        if (mDrawThumb) {
           drawThumb(canvas);
        }
    }

    void drawTrack(Canvas canvas) {
        final Drawable d = getProgressDrawable();
        if (d != null) {
            // restoreToCount undoes the padding translation so the later marker drawing in onDraw
            // uses unshifted coordinates.
            int saveCount = canvas.save();
            // ensure translated to padding start.

            canvas.translate(getPaddingLeft(), getPaddingTop());
            d.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    void drawThumb(Canvas canvas) {
        if (mThumbDrawable != null) {
            // The matching restore keeps this translation from leaking into any drawing that
            // follows.
            canvas.save();

            canvas.translate(getPaddingLeft() - getThumbOffset(), getPaddingTop());

            mThumbDrawable.draw(canvas);

            canvas.restore();
        }
    }

    // Maps a time on the seek bar's range to a horizontal offset within the given width
    private float millisToLeftOffset(final float timeMs, final float width) {
        // Example: max 60000, a break at 15000 and width 400 give 0.25 × 400 = 100. The result is
        // truncated to whole pixels, and a max of 0 or less puts every marker at the left edge.
        return (getMax() > 0) ? (int) ((timeMs / getMax()) * width) : 0f;
    }

    public void setAdBreaksManager(YAdBreaksManager adBreaksManager) {
        mAdBreaksManager = adBreaksManager;
        // Redraws at once, so markers for the new manager appear, or disappear when it is null.
        invalidate();
    }

    public void setDrawThumb(boolean drawThumb) {
        // Takes effect on the next draw; no redraw is requested here.
        mDrawThumb = drawThumb;
    }

    private void setMarkerPaint(Paint markerPaint) {
        mMarkerPaint = markerPaint;
    }

    private void setThumbDrawable(Drawable thumbDrawable) {
        mThumbDrawable = thumbDrawable;
        if (mThumbDrawable != null) {
            // A null drawable is stored but not passed to setThumb, so drawThumb then draws
            // nothing.
            setThumb(mThumbDrawable);
        }
    }

    private void setMarkerWidth(int markerWidth) {
        mMarkerWidth = markerWidth;
    }

    private void setProgressThickness(int progressThickness) {
        mProgressThickness = progressThickness;
    }

    private void setMarkerColor(int color) {
        mMarkerColor = color;
    }

    private void setMarkerColorPassed(int color) {
        mMarkerColorPassed = color;
    }

    YAdBreaksManager getAdBreaksManager() {
        return mAdBreaksManager;
    }
}
