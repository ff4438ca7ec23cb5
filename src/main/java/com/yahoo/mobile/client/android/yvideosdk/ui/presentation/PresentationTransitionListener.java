package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.content.Context;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.util.ActivityUtil;

/**
 * A click listener which is responsible for starting/resuming playback, and transition to next presentation. The
 * transition can be just pause/play, simply play from collapsed, open lightbox window, or open fullscreen.
 */
public class PresentationTransitionListener extends PresentationControlListener.ContextBase{
    /**
     * False by default, so a click plays the video and moves to the next presentation.
     */
    private boolean mInlinePlay = false;
    private final VideoPresentation mPresentation;

    public PresentationTransitionListener(Context context, VideoPresentation presentation){
        super(context);
        mPresentation = presentation;
    }

    /**
     * Set this {@link PresentationTransitionListener} to play Inline, instead of full screen.
     * @param inlinePlay - True to play inline, false otherwise.
     */
    public void setInlinePlay(boolean inlinePlay){
        mInlinePlay = inlinePlay;
    }

    @Override
    public void onClick() {

        int playState = mPresentation.getMainContentSink().getPlayState();
        YVideoToolbox videoplayerWrapper = mPresentation.getPlayer();

        // Clicks are ignored unless the presentation is presenting and its sink is connected. The
        // play state must be neither 6 nor 0, and the player must have video info.
        if (mPresentation.isPresenting() && mPresentation.getMainContentSink().isConnected()
                && playState != 6
                && playState != 0
                && videoplayerWrapper != null && videoplayerWrapper.getVideoInfo() != null) {
            // Not inline: play is requested before the push, so the next presentation receives
            // that player.
            if (!mInlinePlay) {
                // this is going to case player to start playback.
                videoplayerWrapper.play();
                // play in Next Presentation.
                transitionToNext();
            } else {
                // Inline: a click on a player that is not playing plays it in place. A click while
                // playing moves on.
                if (videoplayerWrapper.isPlaying()) {
                    transitionToNext();
                } else {
                    playInline();
                }
            }
        }
    }

    protected void transitionToNext() {
        // A loaded UUID selects the lightbox. An empty or null one selects full screen.
        if (!TextUtils.isEmpty(mPresentation.getPlayer().getLoadedUuid())) {
            launchLightbox();
        } else {
            launchFullScreen();
        }
    }

    protected void playInline() {
        mPresentation.getPlayer().play();
    }

    protected void launchFullScreen() {
        createFullScreenPresentation().push(mPresentation.getPlayer());
    }

    protected void launchLightbox() {
        createLightboxListPresentation().push(mPresentation.getPlayer());
    }

    /**
     * @return The {@link LightboxListPresentation} to launch when the lightbox is transitioned to.
     * Can be overridden for testing and custom lightbox list presentations.
     */
    protected LightboxListPresentation createLightboxListPresentation(){
        // The activity is found from this listener's Context. The current autoplay flag,
        // experience name and lightbox videos mode are copied over.
        return new LightboxListPresentation(ActivityUtil.scanForActivity(getContext()),
                mPresentation.isAutoPlay(), mPresentation.getExperienceName(),
                mPresentation.getLightboxVideosMode());
    }

    /**
     * @return The {@link FullscreenPresentation} to launch when the full screen is transitioned to.
     * Can be overridden for testing and custom full screen presentations.
     */
    protected FullscreenPresentation createFullScreenPresentation(){
        return new FullscreenPresentation(
                ActivityUtil.scanForActivity(getContext()),
                mPresentation.getExperienceName());
    }
}
