/*
 * Passes every touch event on a view to a gesture detector so it can recognise gestures. Instances
 * come only from the static create factory.
 */
package com.yahoo.pineapple.app.friends.widget;

import android.support.v4.view.GestureDetectorCompat;
import android.view.MotionEvent;
import android.view.View;

final class GestureTouchListener implements View.OnTouchListener {

    private final GestureDetectorCompat gestureDetector;

    private GestureTouchListener(GestureDetectorCompat gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    public static View.OnTouchListener create(GestureDetectorCompat gestureDetector) {
        return new GestureTouchListener(gestureDetector);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Returning false leaves the event unconsumed, so the view still scrolls or handles its
        // own touches; the detector only watches.
        return false;
    }

}
