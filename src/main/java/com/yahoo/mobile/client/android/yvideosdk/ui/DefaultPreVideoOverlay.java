/*
 * Shows a play button over the video before playback starts and swaps it for a loading spinner
 * while a load is in progress. Load-state changes go to onLoadStateChanged. If the view is not
 * inflated yet, the change is only recorded in a flag, and onViewInflated applies it once both
 * views are looked up. updateUi reads the current state from the base class, not the value passed
 * in, so only the latest state is drawn. Tapping the play button calls startPlayback.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.interfaces.PlaybackInterface;
import com.yahoo.mobile.client.share.logging.Log;

/**
 * This class implements the overlay to be shown before the video has started
 * playback.
 *
 */
public class DefaultPreVideoOverlay extends BaseDefaultVideoOverlay {

    /** Play Button */
    private ImageView mPlayButton;

    /** Loading Indicator */
    private ProgressBar mLoadingIndicator;

    /** Flag that indicates whether or not the views need to update when inflated */
    private boolean mUiNeedsUpdateOnInflate;

    public DefaultPreVideoOverlay(PlaybackInterface playbackInterface) {
        super(playbackInterface);
    }

    //
    // BaseDefaultVideoOverlay Overrides
    //

    @Override
    public int getLayoutResId() {
        return R.layout.yahoo_videosdk_view_overlay_pre;
    }

    @Override
    public void onViewInflated(View view) {

        // Save a reference to the button.
        mPlayButton = (ImageView) view.findViewById(R.id.yahoo_videosdk_overlay_button_play);

        // Set the button listener.
        mPlayButton.setOnClickListener(new PlayButtonClickListener());
        mLoadingIndicator = (ProgressBar) view.findViewById(R.id.yahoo_videosdk_chrome_progress);
        // This runs only after both views are looked up, so a deferred update can reach them. The
        // flag is then cleared so a later inflation does not redraw unless another state change
        // arrives first.
        if (mUiNeedsUpdateOnInflate) {
            updateUi();
            mUiNeedsUpdateOnInflate = false;
        }
    }

    @Override
    public void onLoadStateChanged(final int loadState) {
        // No view means not inflated yet, so the change is only recorded here; updateUi would find
        // null views and do nothing.
        if (getView() == null) {
            mUiNeedsUpdateOnInflate = true;
        } else {
            updateUi();
        }
    }

    private void updateUi() {
        // The state comes from getLoadState at call time, so a deferred call draws the newest
        // state rather than the one that set the flag.
        switch (getLoadState()) {

            // Ignore until loading begins.
            case LOAD_STATE_INITIALIZED:
            case LOAD_STATE_READY:
                break;

            // While loading, the spinner shows and the play button is removed, so a second start
            // cannot be tapped.
            case LOAD_STATE_LOADING: {
                if (mLoadingIndicator != null) {
                    mLoadingIndicator.setVisibility(View.VISIBLE);
                }
                if (mPlayButton != null) {
                    mPlayButton.setVisibility(View.GONE);
                }
                break;
            }

            // Show "play" button in other states.
            case LOAD_STATE_FINISHED:
            // After a finished or failed load, the spinner is removed and the play button comes
            // back so playback can be started again.
            case LOAD_STATE_ERROR: {
                if (mLoadingIndicator != null) {
                    mLoadingIndicator.setVisibility(View.GONE);
                }
                if (mPlayButton != null) {
                    mPlayButton.setVisibility(View.VISIBLE);
                }
                break;
            }

            // Unsupported state.
            default: {
                // Any other state is logged and leaves both views as they were.
                Log.d(TAG,
                        String.format("Unsupported loadState=%d in updateUi()", getLoadState()));
                break;
            }
        }
    }

    //
    // OnClickListener overrides
    //

    private class PlayButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(final View v) {
            startPlayback();
        }
    }
}
