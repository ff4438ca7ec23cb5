package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayer;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayerControlOptions;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.YVideoState;
import com.yahoo.mobile.client.android.yvideosdk.callback.YPlaybackPlayTimeChangedListener;
import com.yahoo.mobile.client.android.yvideosdk.infrastructure.closed_captions.YSystemClosedCaptionSupport;
import com.yahoo.mobile.client.android.yvideosdk.ui.VideoPresentationInstrumentationListener;
import com.yahoo.mobile.client.android.yvideosdk.ui.YPlaybackView;
import com.yahoo.mobile.client.android.yvideosdk.ui.YPlaybackViewController;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.concurrent.TimeUnit;

/**
 * A {@link com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoSink} implementation
 * that uses a view and controls pair to display a video.  This is is a good starting point when
 * creating a new {@link com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoSink} that
 * displays traditional video controls.
 * <p/>
 * ViewType - A class implementing {@link YPlaybackView}, upon which all generically-typed calls are
 *            made.  Should be a wrapper view for the direct playback view.
 * ControllerType - A class implementing {@link YPlaybackViewController}, which is assigned to
 *                  field {@link #mController}. All playback events are passed to this controller
 *                  for presentation.
 */
public abstract class VideoSinkWithControls<ViewType extends YPlaybackView, ControllerType extends YPlaybackViewController<ViewType>>
        extends MinimalVideoSink {

    /**
     * Tag for the debug log line written when the view is first added in init().
     */
    private static final String TAG = VideoSinkWithControls.class.getSimpleName();

    private ViewType mView;
    private ControllerType mController;
    private FrameLayout mParentContainer;

    /**
     * May be null when the SDK has no component yet; see getSystemClosedCaptionSupport().
     */
    final YSystemClosedCaptionSupport mSystemClosedCaptionSupport;

    /**
     * init() runs from this constructor, so subclass overrides of createView() and
     * createController() execute before the subclass's own fields are initialized.
     */
    protected VideoSinkWithControls(final int sinkType,
                                    final VideoPresentation presentation,
                                    final FrameLayout parentContainer) {
        super(sinkType, presentation);
        mParentContainer = parentContainer;
        // Assigned before init() so the closed caption click listener created there can read it.
        mSystemClosedCaptionSupport = getSystemClosedCaptionSupport();

        init();
    }

    /**
     * Overridable and called from the constructor; returns null when the SDK component is not
     * available.
     */
    protected YSystemClosedCaptionSupport getSystemClosedCaptionSupport() {
        return (YVideoSdk.getInstance().component() != null) ?
                YVideoSdk.getInstance().component().getClosedCaptionSupport() :
                null;
    }

    protected Context getContext() {
        return getPresentation().getContext();
    }

    /**
     * @return {@link ViewType} corresponding to this playback.
     */
    protected ViewType getView() {
        return mView;
     }

    /**
     * @return {@link ControllerType} corresponding to this playback.
     */
    protected ControllerType getController() {
        return mController;
    }

    @Override
    protected void addViewUnderControls(final View view) {
        mView.addViewUnderControls(view);
    }

    /**
     * Creates a view and controller to represent the current presentation.
     */
    private void init() {
        // init() is only called from the constructor, so this branch always runs once; the guards
        // keep a second call from adding the view twice.
        if (mView == null) {
            Log.d(TAG, "init video view - adding video view to playbackViewContainer, position 0");
            mView = createView();

            final FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            // Index 0 places the playback view beneath any children already in the parent
            // container, so they draw on top of it. The cast requires ViewType to be a View.
            mParentContainer.addView((View) mView, 0, layoutParams);

            // getAsViewGroup() must return a FrameLayout, or this cast throws ClassCastException.
            setContainer((FrameLayout) mView.getAsViewGroup());

            // Cannot create controller until view is created.
            if (mController == null) {
                mController = createController(mView);
                // The window state is read once here; later changes have to be pushed to the
                // controller separately.
                mController.setWindowState(getPresentation().getWindowState());
                // Toggles the window state: in fullscreen it asks to zoom out, otherwise to zoom
                // in. Does nothing when no presentation listener is set.
                mController.setFullScreenViewClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        final PresentationControlListener presentationControlListener =
                            getPresentation().getPresentationControlListener();
                        if (presentationControlListener != null) {
                            if (getPresentation().getWindowState() == YVideoPlayer.WindowState.FULLSCREEN) {
                                presentationControlListener.onZoomOutRequested();
                            } else {
                                presentationControlListener.onZoomInRequested();
                            }
                        }
                    }
                });
                // enabled state is gathered from the SystemCaptioningSupport
                mController.setClosedCaptionEnabled(getSystemCaptioningSupport().isEnabled());
                // Opens the system caption settings only when a presentation listener exists and
                // system captions are reported as supported.
                mController.setClosedCaptionViewClickListener(new View.OnClickListener() {
                    //do system cc settings
                    @Override
                    public void onClick(final View v) {
                        final PresentationControlListener presentationControlListener =
                            getPresentation().getPresentationControlListener();
                        if (presentationControlListener != null) {
                            if (mSystemClosedCaptionSupport != null
                                    && mSystemClosedCaptionSupport.isSystemClosedCaptionsSupported()) {
                                mSystemClosedCaptionSupport.startCaptionSettingsActivity(
                                    presentationControlListener, getInstrumentationListener());
                            }
                        }
                    }
                });

                // Hands the SDK's pop-out manager to the presentation listener; does nothing when
                // no listener is set.
                mController.setPopOutViewClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        final PresentationControlListener presentationControlListener =
                            getPresentation().getPresentationControlListener();
                        if (presentationControlListener != null) {
                            presentationControlListener.onPopOutRequested(
                                YVideoSdk.getInstance().getPopOutManager());
                        }
                    }
                });
                // Forward playback and QoS events to the controller.
                getPlaybackEventRelay().registerListener(mController.getPlaybackEventListener());
                // Registered once per sink, so the controller receives every playback and QoS
                // event for this sink's lifetime.
                getQosEventRelay().registerListener(mController.getQoSEventListener());
            }
        }
    }

    /**
     * Create a playbackView for the lifecycle of this {@link com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoSink}.
     *
     * @return ViewType to present playback lifecycle events.
     */
    protected abstract ViewType createView();

    /**
     * Create a conrtoller that will assume control of the supplied {@link ViewType}.  The controller
     * will be able to initiate playback actions, and respond the playback-generated events.
     *
     * @param sinkView View upon which user-driven events originate. May be a compound view.
     * @return ControllerType corresponding to provided {@link ViewType}
     */
    protected abstract ControllerType createController(ViewType sinkView);

    /* overrides to account for the controls */

    @Override
    public void setTransportController(final TransportController transportController) {
        // Each setter updates the base sink first and then the controller. mController is created
        // in the constructor, so these forwards run against an existing controller.
        super.setTransportController(transportController);
        mController.setTransportController(transportController);
    }

    @Override
    public void setContentController(final ContentController contentController) {
        super.setContentController(contentController);
        mController.setContentController(contentController);
    }

    @Override
    public void setInstrumentationListener(final VideoPresentationInstrumentationListener instrumentationListener) {
        super.setInstrumentationListener(instrumentationListener);
        mController.setInstrumentationListener(instrumentationListener);
    }

    /**
     * Play time updates go to the controller, not to the base sink.
     */
    @Override
    public YPlaybackPlayTimeChangedListener getPlaytimeInterface() {
        return mController.getPlaybackPlayTimeChangedListener();
    }


    /**
     * Options go to the fullscreen or regular set based on the window state at call time. A later
     * window state change does not move them.
     */
    public void setPlayerControlOptions(final YVideoPlayerControlOptions options) {
        if (getPresentation().getWindowState() == YVideoPlayer.WindowState.FULLSCREEN) {
            mController.setFullScreenPlayerControlOptions(options);
        } else {
            mController.setPlayerControlOptions(options);
        }
    }

    public YVideoPlayerControlOptions getPlayerControlOptions(YVideoPlayer.WindowState windowState) {
        return mController.getPlayerControlOptions(windowState);
    }

    /* controls actions */

    public void setControlsEnabled(final boolean controlsEnabled) {
        if (controlsEnabled) {
            mView.enableChrome();
        } else {
            mView.disableChrome();
        }
    }

    /**
     * GONE removes the view from layout, unlike INVISIBLE, which keeps its space.
     */
    public void show() {
        getView().getAsViewGroup().setVisibility(View.VISIBLE);
    }

    public void hide() {
        getView().getAsViewGroup().setVisibility(View.GONE);
    }

    /* state and lifecycle */

    @Override
    public void onConnected() {
        // The controller is refreshed from the transport and content state before the view is
        // shown, so it appears showing the current state.
        super.onConnected();

        mController.updateTransportState();
        mController.updateContentState();

        show();
    }

    @Override
    public void onDisconnected() {
        super.onDisconnected();

        // hide the controls
        hide();
    }

    /**
     * Create an extended version that provides additional listening to update the controller.
     * @return an additional listener for videoView events - isEnabled.
     */
    @Override
    protected SystemCaptioningListener createSystemCaptioningListener() {
        return new ExtendedSystemCaptioningListener();
    }

    /**
     * Update presentation to reflect the provided state.
     * @param state to set controller to represent
     */
    @Override
    public void  applySavedState(final YVideoState state) {
        // A null state leaves the controller untouched. The position is taken from the ad or the
        // content stream, whichever is current. The duration is in seconds and converted to
        // milliseconds, e.g. 90 becomes 90000.
        if(state != null) {
            long savedPlaytimePosition = state.isCurrentStreamAnAd() ? state.getAdPlayPosition() : state.getContentPlayPosition();
            long savedContentDuration = TimeUnit.SECONDS.toMillis(state.getDuration());
            getController().notifyPlayTimeChanged(savedPlaytimePosition, savedContentDuration);
        }
    }

    /**
     * Non-static so it can reach mController, which is null until init() creates it.
     */
    class ExtendedSystemCaptioningListener extends ViewSystemCaptioningListener {
         ExtendedSystemCaptioningListener() {
            super();
        }

        @Override
        public void onEnabledChanged(boolean isEnabled) {
            super.onEnabledChanged(isEnabled);
            // Notify controllers
            if (mController != null) { // The listener may fire before the controller is created.
                mController.setClosedCaptionEnabled(isEnabled);
            }
        }
    }

}
