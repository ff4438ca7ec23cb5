/*
 * Toggle button for closed captions whose visibility depends on both a requested flag and the
 * caption state. setShowing records the request but passes the base class a combined value, so the
 * control stays hidden while the state is NOT_AVAILABLE. setClosedCaptionState stores the state,
 * reruns that visibility check, then swaps the icon and alpha of an existing view. A view inflated
 * later takes its look from the stored state in inflateView.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.control;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.share.logging.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class YClosedCaptionsToggleControl extends YPlaybackControl<ImageView> {
    private static final String TAG = YClosedCaptionsToggleControl.class.getSimpleName();

    // Requested visibility; the control is only actually shown when captions are available.
    private boolean mEnabled = true;

    /**
     * Starts NOT_AVAILABLE, so the control stays hidden until a caller reports ENABLED or
     * DISABLED.
     */
    private int mClosedCaptionState = ClosedCaptionState.NOT_AVAILABLE;

    private View.OnClickListener mOnClickListener;

    @Retention(RetentionPolicy.SOURCE)
    public @interface ClosedCaptionState {
        int DISABLED = 0;
        int ENABLED = 1;
        int NOT_AVAILABLE = -1;
    }

    public YClosedCaptionsToggleControl(Listener listener) {
        super(listener);
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
        if (getView() != null) {
            getView().setOnClickListener(mOnClickListener);
        }
    }

    @Override
    ImageView inflateView(ViewGroup container) {
        final ImageView view = (ImageView) LayoutInflater.from(container.getContext())
                .inflate(R.layout.yahoo_videosdk_view_chrome_toggle_closed_captions, container, false);

        if (mOnClickListener != null) {
            view.setOnClickListener(mOnClickListener);
        }

        // A view inflated while DISABLED keeps the layout's icon at half alpha; NOT_AVAILABLE
        // leaves the layout unchanged.
        if (mClosedCaptionState == ClosedCaptionState.DISABLED) {
            view.setAlpha(0.5f);
        } else if (mClosedCaptionState == ClosedCaptionState.ENABLED) {
            view.setImageResource(R.drawable.yahoo_videosdk_icon_chrome_closed_captions_on);
        }

        return view;
    }

    @Override
    public void setShowing(boolean showing) {
        mEnabled = showing;
        // Example: showing=true with state NOT_AVAILABLE passes false and hides the control; the
        // base class acts only when this combined value changes.
        super.setShowing(mEnabled && mClosedCaptionState != ClosedCaptionState.NOT_AVAILABLE);
    }

    public void setClosedCaptionState(@ClosedCaptionState int closedCaptionState) {
        mClosedCaptionState = closedCaptionState;

        // Runs before the icon update, so a change from NOT_AVAILABLE to ENABLED may inflate the
        // view here, and inflateView then already sees the new state.
        setShowing(mEnabled); // For state transitions

        switch (closedCaptionState) {
            case ClosedCaptionState.NOT_AVAILABLE:
                break;
            case ClosedCaptionState.ENABLED:
                if (getView() != null) {
                    getView().setImageResource(R.drawable.yahoo_videosdk_icon_chrome_closed_captions_on);
                    getView().setAlpha(1f);
                }
                break;
            case ClosedCaptionState.DISABLED:
                if (getView() != null) {
                    getView().setImageResource(R.drawable.yahoo_videosdk_icon_chrome_closed_captions);
                    getView().setAlpha(1f);
                }
                break;
            // Any other value is still stored, but only logged, and no image changes.
            default:
                Log.d(TAG, String.format("Unsupported closedCaptionState=%d in setClosedCaptionState()", closedCaptionState));
        }
    }

    public @ClosedCaptionState int getClosedCaptionState() {
        return mClosedCaptionState;
    }
}
