package com.yahoo.mobile.client.android.yvideosdk.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.interfaces.PlaybackInterface;

/**
 * This class implements the overlay, which is shown when the video has encountered
 * a playback error.
 *
 */

public class DefaultErrorVideoOverlay extends BaseDefaultVideoOverlay {

    /** "Retry" Button */
    private Button mRetryButton;

    /** Error message */
    private TextView mErrorMessage;

    public DefaultErrorVideoOverlay(PlaybackInterface playbackInterface) {
        super(playbackInterface);
    }

    //
    // BaseDefaultVideoOverlay Overrides
    //

    @Override
    public int getLayoutResId() {
        return R.layout.yahoo_videosdk_view_overlay_error;
    }

    @Override
    public void onViewInflated(View view) {
        mErrorMessage = (TextView) view
                .findViewById(R.id.yahoo_videosdk_error_overlay_text_message);

        // Save a reference to the button.
        mRetryButton = (Button) view.findViewById(R.id.yahoo_videosdk_overlay_button_retry);

        // Set the button listener.
        mRetryButton.setOnClickListener(new RetryButtonClickListener());
        // The message is read once, at inflation, from the current fatal error code. This needs a
        // non-null PlaybackInterface and the YVideoSdk instance. Later errors do not update the
        // text unless the overlay is inflated again.
        mErrorMessage.setText(YVideoSdk.getInstance().getYVideoErrorCodes()
                .getDisplayString(getErrorStatusCode()));
    }

    //
    // OnClickListener overrides
    //

    private class RetryButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(final View v) {
            // Only the state moves to LOADING. This class does not override onLoadStateChanged, so
            // the overlay's views stay as they are.
            retryPlayback();
        }
    }

}
