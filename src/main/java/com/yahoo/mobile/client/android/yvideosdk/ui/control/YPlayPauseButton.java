/*
 * Image button showing one of two drawables, read from styled attributes with library play and
 * pause icons as defaults. While playing it shows the pause drawable, and while paused it shows
 * the play drawable, so the image offers the opposite action.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.control;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.yvideosdk.R;

public class YPlayPauseButton extends ImageView {
    private Drawable playDrawable, pauseDrawable;

    public YPlayPauseButton(Context context) {
        super(context);
        init(context, null);
    }

    public YPlayPauseButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public YPlayPauseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    protected void init(Context context, AttributeSet attrs) {
        final Resources resources = context.getResources();
        // With null attrs, as from the one-argument constructor, each lookup returns its default
        // resource.
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.YPlayPauseButton);

        final int playDrawableResId = ta.getResourceId(R.styleable.YPlayPauseButton_playDrawable,
                R.drawable.yahoo_videosdk_icon_chrome_play);
        final int pauseDrawableResId = ta.getResourceId(R.styleable.YPlayPauseButton_pauseDrawable,
                R.drawable.yahoo_videosdk_icon_chrome_pause);

        // Recycled before loading the drawables because only the ids are needed from here on.
        ta.recycle();

        // Both drawables are loaded once here and reused on every state change.
        playDrawable = resources.getDrawable(playDrawableResId);
        pauseDrawable = resources.getDrawable(pauseDrawableResId);
    }

    public void setPlaying() {
        setImageDrawable(pauseDrawable);
    }

    public void setPaused() {
        setImageDrawable(playDrawable);
    }
}
