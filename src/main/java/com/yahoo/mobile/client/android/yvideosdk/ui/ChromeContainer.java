package com.yahoo.mobile.client.android.yvideosdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A custom container to handle view events.
 */
public class ChromeContainer extends RelativeLayout {

    //
    // Inner Classes/Interfaces
    //

    public interface Listener {
        public void onChromeTouched();
    }

    //
    // Private Instance Variables
    //

    /**
     * Listener notifies users of chrome events. Can be null.
     */
    private Listener mListener;

    //
    // Constructors
    //

    public ChromeContainer(final Context context) {
        super(context);
    }

    public ChromeContainer(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    //
    // Accessors/Mutators
    //

    public void setChromeListener(final Listener listener) {
        mListener = listener;
    }

    //
    // Unusual View Overrides
    //

    @Override
    public boolean hasOverlappingRendering() {
        // Returning false lets the framework skip the offscreen layer when alpha is applied, so
        // children are drawn directly with that alpha.
        return false;
    }

    //
    // View Overrides
    //

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {

        // Notify listener of a touch event.
        final boolean returnVal = super.dispatchTouchEvent(ev);
        // The listener is told only after dispatch and only when the event was consumed. It fires
        // for every consumed event of a gesture, not once per tap.
        if (returnVal && mListener != null) {
            mListener.onChromeTouched();
        }

        return returnVal;
    }
}
