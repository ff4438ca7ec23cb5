package com.yahoo.mobile.client.android.yvideosdk.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.yvideosdk.R;

/**
 * The overlay to be used when the view is in a saved state; this class simply
 * shows an initial image of the video, if one was set.
 *
 */
public final class SavedStateVideoOverlay extends BaseDefaultVideoOverlay {

    /** The image view that shows the initial image */
    private ImageView mImageView;

    /** The initial image to display, queued up before the view is ready */
    private Bitmap mBitmap;

    /**
     * This uses the constructor with no PlaybackInterface, so playback calls only change state. A
     * null image is allowed.
     */
    public SavedStateVideoOverlay(final Bitmap initialImage) {
        mBitmap = initialImage;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.yahoo_videosdk_view_overlay_savedstate;
    }

    @Override
    public void onViewInflated(final View view) {
        mImageView = (ImageView)view.findViewById(
                R.id.yahoo_videosdk_overlay_bitmap_initial);
        // With no bitmap, the image view keeps whatever the layout gives it.
        if (mBitmap != null) {
            mImageView.setImageBitmap(mBitmap);
        }
    }

    /**
     * Sets the bitmap that will be displayed on the overlay.
     *
     * @param bitmap bitmap to set as the image
     */
    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        // Before inflation the bitmap is only stored and onViewInflated applies it. After
        // inflation a null bitmap clears the image.
        if (mImageView != null) {
            mImageView.setImageBitmap(mBitmap);
        }
    }
}
