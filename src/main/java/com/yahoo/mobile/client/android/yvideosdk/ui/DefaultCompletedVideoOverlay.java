package com.yahoo.mobile.client.android.yvideosdk.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.interfaces.PlaybackInterface;
import com.yahoo.mobile.client.share.logging.Log;

/**
 * This class implements the overlay to be shown after the video has completed
 * playback, while a player-initiated load is in progress or after load error.
 *
 */
public class DefaultCompletedVideoOverlay extends BaseDefaultVideoOverlay {

    /** "Replay" Button */
    private Button mReplayButton;

    /** Loading Indicator */
    private ProgressBar mLoadingIndicator;

    /** Flag that indicates whether or not the views need to update when inflated */
    private boolean mUiNeedsUpdateOnInflate;

    public DefaultCompletedVideoOverlay(
            final PlaybackInterface playbackInterface) {
        super(playbackInterface);
    }

    //
    // BaseDefaultVideoOverlay Overrides
    //

    @Override
    public int getLayoutResId() {
        return R.layout.yahoo_videosdk_view_overlay_completed;
    }

    @Override
    public void onViewInflated(final View view) {
        // Save a reference to the button.
        mReplayButton = (Button) view.findViewById(R.id.yahoo_videosdk_overlay_button_play);

        // Set the button listener.
        mReplayButton.setOnClickListener(new ReplayButtonClickListener());
        mLoadingIndicator = (ProgressBar)view.findViewById(R.id.yahoo_videosdk_chrome_progress);

        // Applies state changes that arrived while no view existed. The flag is not reset in this
        // class.
        if (mUiNeedsUpdateOnInflate) {
            updateUi();
        }
    }

    @Override
    public void onLoadStateChanged(final int loadState) {
        // getView() is null until inflate() runs. The READY transition in inflate() comes after
        // onViewInflated, so by then the views exist.
        if (getView() == null) {
            mUiNeedsUpdateOnInflate = true;
        } else {
            updateUi();
        }
    }

    private void updateUi() {
        // Visibility depends only on the current state, so repeated calls give the same result.
        // The null checks cover layouts that lack either view.
        switch (getLoadState()) {

            // Ignore until loading begins.
            case LOAD_STATE_INITIALIZED:
            // Before loading, the views keep the visibility the layout defines.
            case LOAD_STATE_READY:
                break;

            case LOAD_STATE_LOADING: {
                if (mLoadingIndicator != null) {
                    mLoadingIndicator.setVisibility(View.VISIBLE);
                }
                if (mReplayButton != null) {
                    mReplayButton.setVisibility(View.GONE);
                }
                break;
            }

            // Show "play" button in other states.
            case LOAD_STATE_FINISHED:
            // ERROR, which onReset sets, also shows the replay button.
            case LOAD_STATE_ERROR: {
                if (mLoadingIndicator != null) {
                    mLoadingIndicator.setVisibility(View.GONE);
                }
                if (mReplayButton != null) {
                    mReplayButton.setVisibility(View.VISIBLE);
                }
                break;
            }

            // Unsupported state.
            default: {
                // This is reached only if a value outside the five state constants is set.
                Log.d(TAG,
                        String.format("Unsupported loadState=%d in updateUi()", getLoadState()));
                break;
            }
        }
    }

    //
    // OnClickListener overrides
    //

    private class ReplayButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(final View v) {
            // The state becomes LOADING before play() is called, so the spinner replaces the
            // button right away.
            startPlayback();
        }
    }
}
