/*
 * Autoplay manager for a single featured video. A presentation may play when its on-screen
 * rectangle covers more than a set fraction (0.7 by default) of both its height and its width. A
 * finished, non-looping video is kept from replaying when there is nothing left to continue to.
 * Looping and the visibility fraction can be changed through setters.
 */
package com.yahoo.mobile.client.android.yvideosdk.manager;

import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.SmartTopVideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

public class SmartTopAutoPlayManager extends AutoPlayManager<VideoPresentation> {
    private static final float MIN_PERCENTAGE_VISIBLE = 0.7f;

    /**
     * Reused output buffer for getGlobalVisibleRect, so each check avoids an allocation.
     */
    private final Rect videoVisibleRect = new Rect();

    private float mMinimumPercentVisible = MIN_PERCENTAGE_VISIBLE;

    /**
     * Defaults to true, which disables the playback-complete early exit.
     */
    private boolean mLoopVideo = true;

    public SmartTopAutoPlayManager(FragmentActivity activity) {
        super(activity);
    }

    @Override
    protected VideoPresentation createPresentation(FrameLayout container, String xrefactedMetadata) {
        return new SmartTopVideoPresentation(getActivity(), container, xrefactedMetadata);
    }

    @Override
    protected void updatePresentationActiveState(VideoPresentation presentation, boolean isActive) {
        super.updatePresentationActiveState(presentation, isActive);
        // isActive is not consulted here; the autoplay flag follows only the manager-wide enabled
        // state.
        presentation.setWillAutoplay(isAutoplayActiveWhenEnabled());
    }

    @Override
    protected boolean shouldPresentationPlay(VideoPresentation presentation) {
        boolean isVisible = false;
        View container = presentation.getContainer();
        if (ViewCompat.isAttachedToWindow(container) && container.getParent() != null && container.isShown()) {
            YVideoToolbox player = presentation.getPlayer();
            // Refuses play when looping is off, playback is complete, and either continuous play
            // is off or a playlist exists with no next video. If continuous play is on but the
            // delegate or playlist is null, the check falls through to visibility.
            if ((!mLoopVideo && player != null && player.isPlaybackComplete())
                    && (!player.isContinuousPlayEnabled()
                            || (player.getContinuousPlayDelegate() != null
                                    && player.getContinuousPlayDelegate().getVideoPlayList() != null
                                    && !player.getContinuousPlayDelegate().hasNextVideo()))) {
                return false;
            }
            // Returns false when the view is fully clipped, which leaves isVisible false.
            if (container.getGlobalVisibleRect(videoVisibleRect)) {
                float percentageHeight = ((float) videoVisibleRect.height()) / container.getHeight();
                float percentageWidth = ((float) videoVisibleRect.width()) / container.getWidth();
                // Both ratios must strictly exceed the threshold. Example: a 400x300 container
                // showing 280x300 gives width 0.7 and height 1.0, and 0.7 is not more than 0.7, so
                // the result is false.
                isVisible = (percentageHeight > mMinimumPercentVisible) && (percentageWidth > mMinimumPercentVisible);
            }
        }
        return isVisible;
    }

    /**
     * No range check: since the ratios cannot exceed 1, a value of 1 or more makes every
     * presentation fail.
     */
    public void setMinimumPercentVisible(float minimumPercentVisible) {
        mMinimumPercentVisible = minimumPercentVisible;
    }

    public void setLoopVideo(boolean loopVideo) {
        this.mLoopVideo = loopVideo;
    }

}
