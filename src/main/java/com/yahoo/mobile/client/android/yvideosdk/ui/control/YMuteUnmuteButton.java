/*
 * Image button that shows one of two drawables, chosen from styled attributes with library icons
 * as defaults. mute and unmute swap between them. No state is kept beyond the two drawables, so
 * the current image is whatever the last call set.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.control;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.yvideosdk.R;

public class YMuteUnmuteButton extends ImageView {
    private Drawable muteDrawable, unmuteDrawable;

    public YMuteUnmuteButton(Context context) {
        super(context);
        init(context, null);
    }

    public YMuteUnmuteButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public YMuteUnmuteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    protected void init(Context context, AttributeSet attrs) {
        final Resources resources = context.getResources();
        // With null attrs, as from the one-argument constructor, every lookup falls back to its
        // default resource.
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.YMuteUnmuteButton);

        final int muteDrawableResId = ta.getResourceId(R.styleable.YMuteUnmuteButton_muteDrawable,
                R.drawable.yahoo_videosdk_icon_chrome_volumeoff);
        final int unmuteDrawableResId = ta.getResourceId(R.styleable.YMuteUnmuteButton_unmuteDrawable,
                R.drawable.yahoo_videosdk_icon_chrome_volumeon);

        // Recycled before the drawables are loaded, since only the resource ids are needed after
        // this.
        ta.recycle();

        muteDrawable = resources.getDrawable(muteDrawableResId);
        unmuteDrawable = resources.getDrawable(unmuteDrawableResId);
    }

    /**
     * Relies on init having loaded the drawables, which each constructor does.
     */
    public void mute() {
        setImageDrawable(muteDrawable);
    }

    public void unmute() {
        setImageDrawable(unmuteDrawable);
    }
}
