/*
 * Button that switches between a fullscreen image and an exit-fullscreen image according to the
 * player's window state, and forwards clicks to a caller's listener. The state and listener are
 * kept in fields. Values set before the view exists are applied when inflateView builds it, and
 * later values are applied straight away.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.control;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayer;

public class YFullscreenToggleControl extends YPlaybackControl<ImageView> {
    private static final int DEFAULT_FULL_SCREEN_TOGGLE_IMAGE_RES = R.drawable.yahoo_videosdk_icon_chrome_fullscreen_toggle;
    private static final int DEFAULT_FULL_SCREEN_TOGGLE_OFF_IMAGE_RES = R.drawable.yahoo_videosdk_icon_chrome_fullscreen_off;
    /**
     * Starts WINDOWED, so a freshly inflated view shows the fullscreen toggle image.
     */
    private YVideoPlayer.WindowState mWindowState = YVideoPlayer.WindowState.WINDOWED;
    private View.OnClickListener mOnClickListener;

    public YFullscreenToggleControl(Listener listener) {
        super(listener);
    }

    /**
     * The image is swapped whenever the view exists; otherwise the state is just stored and
     * applied in inflateView.
     */
    public void setWindowState(YVideoPlayer.WindowState windowState) {
        mWindowState = windowState;
        if (getView() != null) {
            // WINDOWED shows the toggle image and FULLSCREEN the off image; any other state leaves
            // the current image as it is.
            switch (mWindowState) {
                case WINDOWED:
                    getView().setImageResource(DEFAULT_FULL_SCREEN_TOGGLE_IMAGE_RES);
                    break;
                case FULLSCREEN:
                    getView().setImageResource(DEFAULT_FULL_SCREEN_TOGGLE_OFF_IMAGE_RES);
                    break;
            }
        }
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
        // Before inflation the listener is only stored, and inflateView attaches it.
        if (getView() != null) {
            getView().setOnClickListener(mOnClickListener);
        }
    }

    @Override
    ImageView inflateView(ViewGroup container) {
        final ImageView view = (ImageView) LayoutInflater.from(container.getContext())
                .inflate(R.layout.yahoo_videosdk_view_chrome_toggle_full_screen, container, false);

        // The layout's drawable is replaced with the image for the stored window state on every inflation.
        view.setImageDrawable(container.getContext().getResources().getDrawable(
                mWindowState == YVideoPlayer.WindowState.FULLSCREEN
                        ? DEFAULT_FULL_SCREEN_TOGGLE_OFF_IMAGE_RES : DEFAULT_FULL_SCREEN_TOGGLE_IMAGE_RES));

        // A null listener is not set, so the layout's own click handling stays as defined.
        if (mOnClickListener != null) {
            view.setOnClickListener(mOnClickListener);
        }

        return view;
    }
}
