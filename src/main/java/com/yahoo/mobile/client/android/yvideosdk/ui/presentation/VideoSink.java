/*
 * Base class for a rendering target in video playback: it keeps a play state and a load state,
 * moves them as relayed playback and QoS events arrive, and tells each registered Listener about
 * every real change. When the sink is connected it reads the TransportController once to set a
 * starting play state, then pushes fader and mute levels to the ContentController. It owns at most
 * one PlaybackSurface, listens to it and gives it the stored scale types, and can hand that
 * surface to another sink together with its states. Whether captions are on is worked out from the
 * caption mode, the fader level, content mute and the system captioning setting. The content and
 * transport controllers must be set before setConnected(true), because onConnected and
 * updateAudioState use them without null checks.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;

import com.google.android.exoplayer2.text.CaptionStyleCompat;
import com.yahoo.mobile.client.android.yvideosdk.YVideoState;
import com.yahoo.mobile.client.android.yvideosdk.callback.YPlaybackEventListener;
import com.yahoo.mobile.client.android.yvideosdk.callback.YPlaybackPlayTimeChangedListener;
import com.yahoo.mobile.client.android.yvideosdk.callback.YQoSEventListener;
import com.yahoo.mobile.client.android.yvideosdk.callback.YVideoMetadataListener;
import com.yahoo.mobile.client.android.yvideosdk.ui.VideoPresentationInstrumentationListener;
import com.yahoo.mobile.client.android.yvideosdk.ui.player.PlaybackSurface;
import com.yahoo.mobile.client.android.yvideosdk.ui.widget.ScalableViewUtils;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.Locale;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Subclasses supply the placeholder images, the container view, attached sinks and state restore;
 * the state machine, surface handling and caption logic live here.
 */
public abstract class VideoSink {

    private final static String TAG = VideoSink.class.getSimpleName();

    /**
     * Load states; enterLoadingState accepts any int without checking it against these values.
     */
    public final static int LOAD_STATE_UNINITIALIZED = 0x00;
    public final static int LOAD_STATE_NOT_LOADING = 0x01;
    public final static int LOAD_STATE_LOADING = 0x02;

    /**
     * Play states. A usual run is PRE_PLAY, then STARTING, then PLAYING or PAUSED, then POST_PLAY,
     * with ERROR reachable from fatal error events.
     */
    public final static int PLAY_STATE_UNINITIALIZED = 0x00;
    public final static int PLAY_STATE_PRE_PLAY = 0x01;
    public final static int PLAY_STATE_STARTING = 0x02;
    public final static int PLAY_STATE_PLAYING = 0x03;
    public final static int PLAY_STATE_PAUSED = 0x04;
    public final static int PLAY_STATE_POST_PLAY = 0x05;
    public final static int PLAY_STATE_ERROR = 0x06;

    /**
     * The two content types are separate bit values. The sink stores the mask it is given and
     * returns it without reading it.
     */
    public final static int CONTENT_TYPE_MAIN = 0x01;
    public final static int CONTENT_TYPE_AD = 0x02;

    /**
     * Caption modes read by updateCaptioningState. Any other value leaves captions off and is
     * logged.
     */
    public final static int CAPTIONS_SYSTEM = 0;
    public final static int CAPTIONS_MUTED = 1;
    public final static int CAPTIONS_MUTED_OR_SYSTEM = 2;
    public final static int CAPTIONS_ON = 3;

    /**
     * Set by transitionSurfaceFrom so the next onConnected keeps the play state copied from the
     * other sink instead of reading it from the transport. onConnected clears it.
     */
    private boolean mTransitionedSurface = false;
    /**
     * True once playback has started and no frame has been seen since. The first onFrame clears it
     * and may promote the state to PLAYING.
     */
    private boolean mWaitingForFirstFrame = false;

    /**
     * The requested caption mode. mCaptionsEnabled holds the result worked out from it.
     */
    private int mSinkCaptionsEnablement = CAPTIONS_SYSTEM;
    private boolean mCaptionsEnabled = false;

    protected int mContentMask;
    /**
     * A copy-on-write set ignores duplicate registrations and lets listeners register or
     * unregister while a dispatch is running. Each loop walks a snapshot taken when it begins.
     */
    private final CopyOnWriteArraySet<Listener> mListeners = new CopyOnWriteArraySet<>();

    /**
     * Of the surface callbacks, only validity changes and the coming destruction are forwarded to
     * the sink; the rest are ignored.
     */
    private final PlaybackSurface.Listener mSurfaceListener =
            new PlaybackSurface.Listener() {
                @Override
                public void onValidityChanged(boolean isValid) {
                    onSurfaceValidityChanged(isValid);
                }

                @Override
                public void onSurfaceCreated(Surface surface) {
                }

                @Override
                public void onSurfaceWillBeDestroyed(Surface surface) {
                    VideoSink.this.onSurfaceWillBeDestroyed();
                }

                @Override
                public void onSurfaceDestroyed(Surface surface) {
                }

                @Override
                public void onSurfaceUpdated(Surface surface) {
                }
            };

    /**
     * Changed through setConnected, which runs the connect and disconnect hooks only when the
     * value actually flips.
     */
    protected boolean mConnected;

    private ContentController mContentController;
    private TransportController mTransportController;
    private VideoPresentationInstrumentationListener mInstrumentationListener;
    private VideoPresentation mPresentation;
    private MetaDataRelay mMetaDataRelay = new MetaDataRelay();
    private PlaybackEventRelay mPlaybackEventRelay = new PlaybackEventRelay();
    private QosEventRelay mQosEventRelay = new QosEventRelay();
    private PlaybackSurface mSurface;
    private SystemCaptioningSupport mSystemCaptioningSupport;
    private int mPlayState = PLAY_STATE_UNINITIALIZED;
    private int mLoadState = LOAD_STATE_UNINITIALIZED;
    /**
     * Fader level, 1.0 by default. Captions treat an exact 0 as muted.
     */
    private float mAudioFader = 1.0f;
    private boolean isMuted = false;
    /**
     * The stored scale types are given to each surface when it is attached. The getters convert
     * them with ScalableViewUtils.
     */
    private int mVideoScaleType = 4;
    private int mImageScaleType = 6;


    /**
     * Listener for events occurring on the sink.
     */
    public interface Listener {
        public void onPlayStateChanged(VideoSink sink, int newPlayState, int oldPlayState);

        public void onLoadingStateChanged(VideoSink sink, int newLoadState, int oldLoadState);

        public void onWillLoseSurface(VideoSink sink, PlaybackSurface surface);

        public void onConnected(VideoSink sink);

        public void onDisconnected(VideoSink sink);


        /**
         * No-op implementation, so a listener can override only the callbacks it needs.
         */
        class Base implements Listener {
            @Override
            public void onPlayStateChanged(VideoSink sink, int newPlayState, int oldPlayState) {

            }

            @Override
            public void onLoadingStateChanged(VideoSink sink, int newLoadState, int oldLoadState) {

            }

            @Override
            public void onWillLoseSurface(VideoSink sink, PlaybackSurface surface) {

            }

            @Override
            public void onConnected(VideoSink sink) {

            }

            @Override
            public void onDisconnected(VideoSink sink) {

            }

        }
    }

    /**
     * presentation must be non-null, since its context is read here. createSystemCaptioningSupport
     * can be overridden and runs from this constructor, so an override runs before the subclass's
     * own field initializers.
     */
    public VideoSink(int contentMask, VideoPresentation presentation) {
        mContentMask = contentMask;
        mPresentation = presentation;
        mSystemCaptioningSupport = createSystemCaptioningSupport(presentation.getContext());
    }

    protected SystemCaptioningSupport createSystemCaptioningSupport(Context context)
    {
        return SystemCaptioningSupport.createSystemCaptioningSupport(context, createSystemCaptioningListener());
    }

    public float getAudioFaderLevel() {
        return mAudioFader;
    }

    public boolean getIsMuted() {
        return isMuted;
    }

    /**
     * Returns true only when the value flips. For example, false then true returns true, and a
     * second true returns false. Callers in this class ignore the result; subclasses may override
     * it to act on the change.
     */
    protected boolean internalSetCaptionsEnabled(boolean enabled)
    {
        boolean changed = false;
        if (mCaptionsEnabled != enabled)
        {
            changed = true;
            mCaptionsEnabled = enabled;
        }
        return changed;
    }

    /**
     * Takes effect at once. While disconnected, captions still end up off whatever the mode.
     */
    public void setCaptioningMode(int captionsMode)
    {
        mSinkCaptionsEnablement = captionsMode;
        updateCaptioningState();
    }

    public boolean getCaptionsEnabled()
    {
        return mCaptionsEnabled;
    }

    /**
     * Uses an exact float comparison, so setting the same level again does not push anything to
     * the controller.
     */
    public void setAudioFaderLevel(float faderLevel) {
        if (mAudioFader != faderLevel) {
            mAudioFader = faderLevel;
            updateAudioState();
        }
    }

    /**
     * Unlike the fader, this pushes even when the value is unchanged.
     */
    public void setMuted(boolean muted) {
        isMuted = muted;
        updateAudioState();
    }

    /**
     * While disconnected, the values are only stored; onConnected pushes them later. Captions are
     * worked out again because fader and mute decide the MUTED modes.
     */
    private void updateAudioState()
    {
        if (isConnected()) {
            getContentController().setAudioFaderLevel(mAudioFader);
            getContentController().setMuted(isMuted);

            updateCaptioningState();
        }
    }

    /**
     * Adding a listener that is already registered does nothing.
     */
    public void registerListener(Listener l) {
        mListeners.add(l);
    }

    public boolean unregisterListener(Listener l) {
        return mListeners.remove(l);
    }

    public VideoPresentation getPresentation() {
        return mPresentation;
    }

    public int getAcceptedContentTypes() {
        return mContentMask;
    }

    public void setContentController(ContentController controller) {
        mContentController = controller;
    }

    public ContentController getContentController() {
        return mContentController;
    }

    public void setTransportController(TransportController controller) {
        mTransportController = controller;
    }

    public TransportController getTransportController() {
        return mTransportController;
    }

    public void setInstrumentationListener(VideoPresentationInstrumentationListener instrumentationListener) {
        mInstrumentationListener = instrumentationListener;
    }

    public VideoPresentationInstrumentationListener getInstrumentationListener() {
        return mInstrumentationListener;
    }

    public abstract void setAdSink(VideoSink sink);

    public abstract void setPlaceholderImage(Bitmap mainPlaceholderImage);

    /**
     * Sets the fallback placeholder image.
     *
     * @param fallbackPlaceholderImage Fallback placeholder image
     * @param animateHide              Whether or not to animate hiding the fallback placeholder image
     */
    public abstract void setFallbackPlaceholderImage(Bitmap fallbackPlaceholderImage, boolean animateHide);

    public abstract Bitmap getPlaceholderImage();

    public abstract Bitmap getFallbackPlaceholderImage();

    public abstract View getContainer();

    public abstract VideoSink getAttachedSink(int type);

    /**
     * Restores video sink from a previous state.
     *
     * @param savedState object containing the variables needed to restore to
     *                   the previous state of the video sink.
     */
    public abstract void applySavedState(YVideoState savedState);

    /**
     * These three return the same relay objects as the matching get...Relay methods, typed as the
     * public listener interfaces.
     */
    public final YVideoMetadataListener getMetadataInterface() {
        return mMetaDataRelay;
    }

    public final YPlaybackEventListener getPlaybackEventInterface() {
        return mPlaybackEventRelay;
    }

    public final YQoSEventListener getQoSEventInterface() {
        return mQosEventRelay;
    }

    /**
     * Returns null here, so callers must handle a missing play-time listener unless a subclass
     * overrides it.
     */
    public YPlaybackPlayTimeChangedListener getPlaytimeInterface() {
        return null;
    }

    public YVideoMetadataListener.Base getMetadataRelay() {
        return mMetaDataRelay;
    }

    public YPlaybackEventListener.Base getPlaybackEventRelay() {
        return mPlaybackEventRelay;
    }

    public YQoSEventListener.Base getQosEventRelay() {
        return mQosEventRelay;
    }

    public PlaybackSurface getPlaybackSurface() {
        return mSurface;
    }

    /**
     * The listener is taken off the old surface first so it stops forwarding to this sink; the old
     * surface is not detached. The new surface gets the current scale types right away. Passing
     * null only releases the old surface.
     */
    public void setPlaybackSurface(PlaybackSurface surface) {
        if (mSurface != null) {
            mSurface.removeListener(mSurfaceListener);
        }
        mSurface = surface;
        if (mSurface != null) {
            mSurface.addListener(mSurfaceListener);
            mSurface.setVideoScaleType(mVideoScaleType);
            mSurface.setImageScaleType(mImageScaleType);
        }
    }

    public void clearPlaybackSurface() {
        setPlaybackSurface(null);
    }

    /**
     * Transfer surface from another sink to this sink.
     *
     * @param sink VideoSink to take the surface from.
     */
    public void transitionSurfaceFrom(VideoSink sink) {
        mTransitionedSurface = true;
        final PlaybackSurface surface = sink.removeSurfaceForTransition();
        enterLoadingState(sink.getLoadingState());
        enterPlayState(sink.getPlayState());
        setPlaybackSurface(surface);
        setPlaceholderImage(sink.getPlaceholderImage());
    }

    /**
     * Unlike clearPlaybackSurface, this also detaches the surface before returning it. It returns
     * null when there is no surface.
     */
    public PlaybackSurface removeSurfaceForTransition() {
        PlaybackSurface returnedSurface = null;
        if (mSurface != null) {
            mSurface.removeListener(mSurfaceListener);
            mSurface.detach();
            returnedSurface = mSurface;
            mSurface = null;
        }
        return returnedSurface;
    }

    /**
     * Listeners are told only on a real change, and the old value is saved before it is
     * overwritten so they receive both.
     */
    protected void enterLoadingState(int newLoadState) {
        if (newLoadState != mLoadState) {
            final int oldLoadState = mLoadState;
            mLoadState = newLoadState;
            onLoadingStateChanged(newLoadState, oldLoadState);
        }
    }

    protected void enterPlayState(int newPlayState) {
        if (newPlayState != mPlayState) {
            final int oldPlayState = mPlayState;
            mPlayState = newPlayState;
            onPlayStateChanged(newPlayState, oldPlayState);
        }
    }

    public int getPlayState() {
        return mPlayState;
    }

    /**
     * Dispatch play state changed events.
     */
    public void onPlayStateChanged(int newPlayState, int oldPlayState) {
        for (Listener l : mListeners) {
            l.onPlayStateChanged(this, newPlayState, oldPlayState);
        }
    }

    public int getLoadingState() {
        return mLoadState;
    }

    /**
     * Dispatch loading state changed events.
     */
    public void onLoadingStateChanged(int newLoadState, int oldLoadState) {
        for (Listener l : mListeners) {
            l.onLoadingStateChanged(this, newLoadState, oldLoadState);
        }
    }

    /**
     * Callback when playback surface changes validity.
     *
     * @param isValid is surface valid.
     */
    public void onSurfaceValidityChanged(boolean isValid) {
        // VideoSink UI doesn't need to respond to this
    }

    /**
     * Inform sink that the surface is going away soon.
     */
    public void onSurfaceWillBeDestroyed() {
        for (Listener l : mListeners) {
            l.onWillLoseSurface(this, mSurface);
        }
    }

    /**
     * Listeners are told first. The play state is then chosen in priority order: a transitioned
     * surface keeps its state, a nonzero error code gives ERROR, then paused gives PAUSED, playing
     * gives STARTING and waits for a first frame, will-play-when-ready gives STARTING without
     * waiting, and anything else gives PRE_PLAY. Audio and captions are pushed last.
     */
    protected void onConnected() {
        for (Listener l : mListeners) {
            l.onConnected(this);
        }

        final TransportController transport = getTransportController();
        if (mTransitionedSurface) {
            mTransitionedSurface = false;
        } else if (transport.getErrorCode() != 0) {
            enterPlayState(PLAY_STATE_ERROR);
        } else if (transport.isPaused()) {
            enterPlayState(PLAY_STATE_PAUSED);
        } else if (transport.isPlaying()) {
            enterPlayState(PLAY_STATE_STARTING);
            mWaitingForFirstFrame = true;
        } else if (transport.willPlayWhenReady()) {
            enterPlayState(PLAY_STATE_STARTING);
        } else {
            enterPlayState(PLAY_STATE_PRE_PLAY);
        }

        updateAudioState();
    }

    /**
     * mConnected is already false here, so updateCaptioningState turns captions off.
     */
    protected void onDisconnected() {
        for (Listener l : mListeners) {
            l.onDisconnected(this);
        }
        updateCaptioningState();
    }

    /**
     * Set Connected to inform the sink of the transition event.
     *
     * @param connected whether the sink is connected
     */
    public void setConnected(boolean connected) {
        if (mConnected != connected) {
            mConnected = connected;
            if (mConnected) {
                onConnected();
            } else {
                onDisconnected();
            }
        }
    }

    /**
     * Hook called for every rendered frame, before any play state promotion in the relay.
     */
    protected void onFrame() {

    }

    /**
     * Notify the sink that the presentation has been paused.
     *
     * @hide
     */
    public void onPause()
    {
        mSystemCaptioningSupport.onPause();
    }

    /**
     * Notify the sink that the presentation has been resumed.
     *
     * @hide
     */
    public void onResume()
    {
        mSystemCaptioningSupport.onResume();
    }

    public SystemCaptioningSupport getSystemCaptioningSupport()
    {
        return mSystemCaptioningSupport;
    }

    /**
     * Captions can be on only when connected and the content has captions. For example, in
     * CAPTIONS_MUTED a fader of 0 gives on, while a fader of 0.5 with unmuted content gives off.
     * The result is only stored through internalSetCaptionsEnabled.
     */
    protected void updateCaptioningState()
    {
        boolean newEnablementState = false;
        if (isConnected())
        {
            final ContentController content = getContentController();
            if (content.hasCaptions())
            {
                switch(mSinkCaptionsEnablement)
                {
                    case CAPTIONS_MUTED:
                        // This checks the content controller's mute flag, not this sink's isMuted
                        // field.
                        if (mAudioFader == 0 || content.isMuted())
                        {
                            newEnablementState = true;
                        }
                        break;
                    case CAPTIONS_MUTED_OR_SYSTEM:
                        if (mSystemCaptioningSupport.isEnabled() || mAudioFader == 0 || content.isMuted())
                        {
                            newEnablementState = true;
                        }
                        break;
                    case CAPTIONS_ON:
                        newEnablementState = true;
                        break;
                    case CAPTIONS_SYSTEM:
                        newEnablementState = mSystemCaptioningSupport.isEnabled();
                        break;
                    default:
                        // An unknown mode leaves the result false.
                        Log.d(TAG, String.format("Unsupported mSinkCaptionsEnablement=%d in updateCaptioningState()",
                                mSinkCaptionsEnablement));
                        break;
                }
            }

            internalSetCaptionsEnabled(newEnablementState);
        }
        else
        {
            internalSetCaptionsEnabled(false);
        }
    }

    public boolean isConnected() {
        return mConnected;
    }

    /**
     * True only when a surface is attached and it reports itself valid.
     */
    public boolean isSurfaceVisible() {
        final PlaybackSurface surface = getPlaybackSurface();
        return surface != null && surface.isValid();
    }

    /**
     * These setters convert the platform ScaleType and delegate to the int setter, which stores
     * the value and applies it to the current surface if there is one.
     */
    public void setVideoScaleType(ImageView.ScaleType videoScaleType) {
        setVideoScaleType(ScalableViewUtils.convertImageScaleType(videoScaleType));
    }

    public void setVideoScaleType(int videoScaleType) {
        mVideoScaleType = videoScaleType;
        if (mSurface != null) {
            mSurface.setVideoScaleType(mVideoScaleType);
        }
    }

    public void setImageScaleType(ImageView.ScaleType imageScaleType) {
        setImageScaleType(ScalableViewUtils.convertImageScaleType(imageScaleType));
    }

    public void setImageScaleType(int imageScaleType) {
        mImageScaleType = imageScaleType;
        if (mSurface != null) {
            mSurface.setImageScaleType(mImageScaleType);
        }
    }

    /**
     * Converts the stored int back to a platform ScaleType.
     */
    public ImageView.ScaleType getVideoScaleType() {
        return ScalableViewUtils.convertMeasuredScaleType(mVideoScaleType);
    }

    public int getMeasuredVideoScaleType() {
        return mVideoScaleType;
    }

    public ImageView.ScaleType getImageScaleType() {
        return ScalableViewUtils.convertMeasuredScaleType(mImageScaleType);
    }

    public int getMeasuredImageScaleType() {
        return mImageScaleType;
    }

    protected SystemCaptioningListener createSystemCaptioningListener() {
        return new SystemCaptioningListener();
    }

    /**
     * Only a change in the system enable setting matters for captions; style, locale and font
     * scale are ignored.
     */
    class SystemCaptioningListener implements SystemCaptioningSupport.Listener
    {
        public void onEnabledChanged(final boolean enabled)
        {
            updateCaptioningState();
        }
        public void onUserStyleChanged(final CaptionStyleCompat userStyle) {
            // nothing to do.
        }
        public void onLocaleChanged(final Locale locale) {
            // nothing to do.
        }
        public void onFontScaleChanged(final float fontScale) {
            // nothing to do.
        }
    }

    class MetaDataRelay extends YVideoMetadataListener.Base {

    }

    /**
     * Turns player callbacks into sink play and load states. Each override calls super first.
     */
    class PlaybackEventRelay extends YPlaybackEventListener.Base {
        @Override
        public void onInitialized() {
            super.onInitialized();

            final TransportController transport = getTransportController();
            // A null transport falls through to PRE_PLAY. Playing or will-play-when-ready gives
            // STARTING, and paused gives PAUSED. Loading is then cleared.
            if (transport != null && (transport.isPlaying() || transport.willPlayWhenReady())) {
                enterPlayState(PLAY_STATE_STARTING);
            } else if (transport != null && transport.isPaused()) {
                enterPlayState(PLAY_STATE_PAUSED);
            } else {
                enterPlayState(PLAY_STATE_PRE_PLAY);
            }
            enterLoadingState(LOAD_STATE_NOT_LOADING);
        }

        @Override
        public void onPreparing() {
            super.onPreparing();
            final TransportController transport = getTransportController();
            // Only moves toward STARTING; otherwise the current state is left as it is.
            if (transport != null && transport.willPlayWhenReady()) {
                enterPlayState(PLAY_STATE_STARTING);
            }
        }

        @Override
        public void onPrepared() {
            super.onPrepared();
            // Captions are worked out again once the content is prepared, since hasCaptions may
            // only be known then.
            updateCaptioningState();
        }

        @Override
        public void onPlaying() {
            super.onPlaying();
            // PLAYING is never moved back, and PAUSED is left until a frame arrives. For example,
            // PAUSED then onPlaying keeps PAUSED and sets the wait flag, and the next onFrame
            // moves to PLAYING.
            if (getPlayState() != PLAY_STATE_PLAYING && getPlayState() != PLAY_STATE_PAUSED) {
                enterPlayState(PLAY_STATE_STARTING);
            }
            mWaitingForFirstFrame = true;
        }

        @Override
        public void onPaused() {
            super.onPaused();
            // Pausing applies only from PLAYING or STARTING; PRE_PLAY, POST_PLAY and ERROR stay as
            // they are.
            if (getPlayState() == PLAY_STATE_PLAYING || getPlayState() == PLAY_STATE_STARTING) {
                enterPlayState(PLAY_STATE_PAUSED);
            }
        }

        @Override
        public void onFrame() {
            super.onFrame();
            VideoSink.this.onFrame();
            // The first frame after playback starts promotes STARTING or PAUSED. Later frames
            // promote STARTING only when no placeholder image is set.
            if (mWaitingForFirstFrame) {
                mWaitingForFirstFrame = false;

                if (getPlayState() == PLAY_STATE_STARTING || getPlayState() == PLAY_STATE_PAUSED) {
                    enterPlayState(PLAY_STATE_PLAYING);
                }
            } else if (getPlayState() == PLAY_STATE_STARTING && getPlaceholderImage() == null) {
                // A frame arrived while still starting and no placeholder is shown
                enterPlayState(PLAY_STATE_PLAYING);
            }
        }

        @Override
        public void onPlayComplete() {
            super.onPlayComplete();
            // Loading is cleared before the play state changes, so listeners see the load change
            // first.
            enterLoadingState(LOAD_STATE_NOT_LOADING);
            enterPlayState(PLAY_STATE_POST_PLAY);
        }

        @Override
        public void onPlaybackFatalErrorEncountered() {
            super.onPlaybackFatalErrorEncountered();
            enterLoadingState(LOAD_STATE_NOT_LOADING);
            enterPlayState(PLAY_STATE_ERROR);
        }

        @Override
        public void onFatalErrorRetry() {
            super.onFatalErrorRetry();
            // During a retry the sink reports LOADING while the play state stays ERROR.
            enterLoadingState(LOAD_STATE_LOADING);
            enterPlayState(PLAY_STATE_ERROR);
        }

    }

    /**
     * Buffering and seeking share one load state with no count, so an end event of either kind
     * clears loading even if the other is still in progress.
     */
    class QosEventRelay extends YQoSEventListener.Base {

        @Override
        public void onBufferStart() {
            super.onBufferStart();
            enterLoadingState(LOAD_STATE_LOADING);
        }

        @Override
        public void onBufferComplete() {
            super.onBufferComplete();
            enterLoadingState(LOAD_STATE_NOT_LOADING);
        }

        @Override
        public void onSeekStart() {
            super.onSeekStart();
            enterLoadingState(LOAD_STATE_LOADING);
        }

        @Override
        public void onSeekComplete(long playTime) {
            super.onSeekComplete(playTime);
            enterLoadingState(LOAD_STATE_NOT_LOADING);
        }

    }

    /**
     * Releases the surface listener without detaching the surface, then destroys the captioning
     * support.
     */
    public void destroy() {
        clearPlaybackSurface();
        mSystemCaptioningSupport.destroy();
    }

}
