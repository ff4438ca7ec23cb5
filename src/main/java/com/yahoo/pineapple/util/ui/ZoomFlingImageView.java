/*
 * Scales the image view itself with a pinch and reports a fling to a listener. Every touch event
 * goes to both a scale detector and a gesture detector, and the scale field they share lets a
 * fling count only while the photo is at 1x.
 */
package com.yahoo.pineapple.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The full-screen photo: pinch to zoom it (1x to 4x), fling it away to close it.
 */
public class ZoomFlingImageView extends ImageView {

    /**
     * Told when the user flings the photo away.
     */
    public interface OnFlingListener {
        void onFling();
    }

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector flingDetector;
    private OnFlingListener onFlingListener;
    /**
     * The current zoom, kept between 1 and 4; onFling compares it with exactly 1, which the clamp
     * in onScale reaches once the user pinches back down far enough.
     */
    private float scale = 1f;

    public ZoomFlingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Multiplies the running scale by this step's factor and clamps it, e.g. 3.5 times
                // 1.5 gives 5.25, held at 4; scaling the view itself scales around its pivot, by
                // default its centre.
                scale = Math.max(1f, Math.min(4f, scale * detector.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
        flingDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown is needed, or the detector ignores the rest of the
                // gesture and onFling never comes.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // only an unzoomed photo is flung away; a zoomed one is being looked at
                if (scale == 1f && onFlingListener != null) {
                    onFlingListener.onFling();
                    return true;
                }
                // Returning false leaves a fling on a zoomed photo unhandled.
                return false;
            }
        });
    }

    public void setOnFlingListener(OnFlingListener listener) {
        this.onFlingListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event; neither one keeps an event from the other.
        scaleDetector.onTouchEvent(event);
        flingDetector.onTouchEvent(event);
        // Always true, so the view keeps getting the gesture's later events even when neither
        // detector acted on this one.
        return true;
    }
}
