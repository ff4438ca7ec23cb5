/*
 * Makes a floating view draggable and dismissable. Every touch goes through a lazily built
 * GestureDetector: its scroll callback moves the view with the finger, and its single tap is
 * forwarded to the presentation listener. On release, the view is dismissed when its centre lies
 * in the parent's left half or past its right edge. Otherwise it is animated back inside the
 * parent's right margin. The view fades as it moves into the left half.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.android;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.PresentationControlListener;

public class PopOutTouchListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

    private final PresentationControlListener presentationControlListener;
    private final Callback callback;
    /**
     * Created on the first touch and reused afterwards.
     */
    private GestureDetector tapDetector;

    private final View view;
    /**
     * First scroll event of the current drag. It is reset to null on up or cancel, so the next
     * drag captures a new finger offset.
     */
    private MotionEvent scrollEvent;
    private float touchOffsetX;
    private float touchOffsetY;

    public interface Callback {
        void onDismissed(boolean isLandscapeDirection);
    }

    public PopOutTouchListener(View view, PresentationControlListener presentationControlListener, Callback callback) {
        this.presentationControlListener = presentationControlListener;
        this.callback = callback;
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (tapDetector == null)
            tapDetector = getGestureDetector();

        tapDetector.onTouchEvent(event);

        View parent = (View) v.getParent();
        int parentWidth = parent.getWidth();
        // Half the parent width, used by both the alpha ramp and the left-side dismissal. Example:
        // a parent 1000 wide and a view at x 250 gives alpha 0.5.
        float alphaFactor = parentWidth/2f;

        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            processTouchUp(v, parent, parentWidth, alphaFactor);
            scrollEvent = null;
        } else if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            scrollEvent = null;
        }

        if (v.getX() < alphaFactor)
            v.setAlpha((v.getX()/alphaFactor));
        else
            v.setAlpha(1);

        // Consumes every event so that the detector receives the whole gesture.
        return true;
    }

    private void processTouchUp(View v, View parent, int parentWidth, float alphaFactor) {
        // Example: parent 1000 wide, view 200 wide at x 350 has its centre at 450, below 500, so
        // it is dismissed with true.
        if (v.getX() + (v.getWidth() / 2f) < alphaFactor) {
            callback.onDismissed(true);
        } else if (v.getX() + (v.getWidth() / 2f) >= parentWidth) {
            callback.onDismissed(false);
        } else {

            // The cast needs FrameLayout params. A zero right margin falls back to the SDK spacing
            // dimension.
            int margin = ((FrameLayout.LayoutParams)v.getLayoutParams()).rightMargin;
            if (margin == 0)
                margin = (v.getContext().getResources().getDimensionPixelSize(R.dimen.yahoo_videosdk_spacing_middle));

            int y = (int) v.getY();
            int updatedY;
            // Clamps the top so the view keeps the margin from the parent's top and bottom edges.
            if (y < margin)
                updatedY = margin;
            else if (y + v.getHeight() >= parent.getHeight() - margin)
                updatedY = parent.getHeight() - (margin + v.getHeight());
            else
                updatedY = y;

            // Snaps the view's right edge to margin pixels inside the parent over 200 ms with a
            // slight overshoot, and restores full alpha.
            v.animate().x(parentWidth-(margin + v.getWidth())).y(updatedY).alpha(1).setDuration(200).setInterpolator(new OvershootInterpolator(1.3f));
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        presentationControlListener.onClick();
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        if (scrollEvent == null) {
            scrollEvent = e2;
            // The offset from the finger to the view's origin is captured once per drag, so the
            // view moves with the finger instead of jumping to it.
            touchOffsetX = view.getX() - e2.getRawX();
            touchOffsetY = view.getY() - e2.getRawY();
        }

        view.setX(e2.getRawX() + touchOffsetX);
        view.setY(e2.getRawY() + touchOffsetY);

        return true;
    }

    GestureDetector getGestureDetector() {
        return new GestureDetector(view.getContext().getApplicationContext(), this);
    }


}
