/*
 * Builds a YVideoPlayer bound to a FrameLayout. Each constructor fixes how the video will be
 * loaded: by URL and mime type, by UUID, from a saved YVideoState, or from InputOptions. The with*
 * setters store options, and into() either reuses the toolbox the SDK already holds for the
 * container or cleans it up and creates a new toolbox with its player. Both paths set up the
 * inline presentation and overlays before onToolboxLoaded registers this builder with the SDK and
 * hands the video to the load strategy. into() then fetches the toolbox's player from the SDK and
 * sets its reload flag from the strategy's initial status.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.interfaces.PlaybackInterface;
import com.yahoo.mobile.client.android.yvideosdk.ui.DefaultCompletedVideoOverlay;
import com.yahoo.mobile.client.android.yvideosdk.ui.DefaultErrorVideoOverlay;
import com.yahoo.mobile.client.android.yvideosdk.ui.DefaultPreVideoOverlay;
import com.yahoo.mobile.client.android.yvideosdk.ui.YCustomOverlay;
import com.yahoo.mobile.client.android.yvideosdk.ui.YCustomOverlayManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.YCustomOverlayType;
import com.yahoo.mobile.client.android.yvideosdk.ui.YOverlayProvider;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.InlineVideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.util.ActivityUtil;

/**
 * Builder class for YVideoPlayer
 */
@SuppressWarnings("WeakerAccess")
public class YVideoPlayerBuilder {
  private static final String TAG = YVideoPlayerBuilder.class.getSimpleName();

  /**
   * SDK registry used to look up and register toolboxes, players and builders per container.
   */
  protected final YVideoSdk mVideoSdk;
  /**
   * Set once by the constructor; decides how the video reaches the toolbox and which initial
   * status into() uses for allowReload.
   */
  private YVideoLoadType mLoadType;
  protected Bitmap mInitialBitmap;
  /**
   * When null, setupPresentation leaves the presentation's existing control options untouched.
   */
  private YVideoPlayerControlOptions mPlayerControlOptions;
  private YVideoPlayerControlOptions mFullScreenPlayerControlOptions;
  /**
   * May be null; setupOverlays then uses the default overlay for every slot.
   */
  private YOverlayProvider mOverlayProvider;
  /**
   * Assigned at the start of into(FrameLayout); recreateToolbox reads it to find the Activity, so
   * it must run only after that assignment.
   */
  private FrameLayout mContainer;

  /**
   * The URL and mime type are kept and passed to setVideoInfo(url, mimeType) when the toolbox is
   * loaded.
   */
  YVideoPlayerBuilder(final YVideoSdk videoSdk, final String videoUrl, final int mimeType) {
    mVideoSdk = videoSdk;
    mLoadType = new YVideoLoadByUrl(videoUrl, mimeType);
  }

  /**
   * The UUID is wrapped into InputOptions only at load time, in YVideoLoadByUuid.
   */
  YVideoPlayerBuilder(final YVideoSdk videoSdk, final String videoUuid) {
    mVideoSdk = videoSdk;
    mLoadType = new YVideoLoadByUuid(videoUuid);
  }

  /**
   * The saved state is later applied through applySavedState, and its completion flag decides
   * whether into() allows a reload.
   */
  YVideoPlayerBuilder(final YVideoSdk videoSdk, final YVideoState videoState) {
    mVideoSdk = videoSdk;
    mLoadType = new YVideoLoadByState(videoState);
  }

  YVideoPlayerBuilder(final YVideoSdk videoSdk, final InputOptions inputOptions) {
    mVideoSdk = videoSdk;
    mLoadType = new YVideoLoadWithInputOptions(inputOptions);
  }

  /**
   * <p>
   *     Loads the initial thumbnail bitmap to display while the video is loading.
   * </p>
   */
  public YVideoPlayerBuilder withInitialThumbnail(final Bitmap initialBitmap) {
    mInitialBitmap = initialBitmap;
    return this;
  }

  /**
   * Applied in setupPresentation to both new and reused inline presentations.
   */
  public YVideoPlayerBuilder withPlayerControlOptions(final YVideoPlayerControlOptions playerControlOptions) {
    mPlayerControlOptions = playerControlOptions;
    return this;
  }

  private YVideoPlayerBuilder withFullScreenPlayerControlOptions(
          final YVideoPlayerControlOptions fullScreenPlayerControlOptions) {
    mFullScreenPlayerControlOptions = fullScreenPlayerControlOptions;
    return this;
  }

  /**
   * <p>
   *     Sets the overlay provider to customize the pre-video, error and completed overlays. The YVideoPlayer
   *     will then use the overlays provided by .getCustomPreVideoOverlay(),
   *     .getCustomErrorVideoOverlay() and .getCustomCompletedVideoOverlay()
   *     if they are not null. Otherwise, the YVideoPlayer will use the default overlays. If the overlay
   *     provider itself is null, the YVideoPlayer will also use the default overlays.
   * </p>
   */
  public YVideoPlayerBuilder withOverlayProvider(final YOverlayProvider overlayProvider) {
    mOverlayProvider = overlayProvider;
    return this;
  }

  /**
   * <p>
   *     Builds the video based on the provided parameters and then loads it into the specified container view.
   * </p>
   *
   * @param container - ViewGroup that specifies the location where the video should be displayed.
   */
  public YVideoPlayer into(final ViewGroup container) {
    // Only a FrameLayout is accepted; any other ViewGroup, including null, gets an
    // UnsupportedOperationException rather than being wrapped.
    if (container instanceof FrameLayout) {
      return into((FrameLayout) container);
    } else {
      throw new UnsupportedOperationException("Video player container must be a FrameLayout");
    }
  }

  /**
   * <p>
   *     Builds the video based on the provided parameters and then loads it into the specified container view.
   * </p>
   *
   * @param container - FrameLayout that specifies the location where the video should be displayed.
   */
  public YVideoPlayer into(final FrameLayout container) {
    mContainer = container;

    // Null when the SDK holds no toolbox for this container, which sends control to the recreate
    // branch.
    YVideoToolboxWithActivity toolbox = mVideoSdk.getContainerToolbox(container);
    if (toolbox != null && canReuseToolbox(toolbox)) {
      Log.d(TAG, "REUSE toolbox");
      // Reuse order: reset the toolbox, rebuild presentation and overlays, then load the new video
      // into it.
      toolbox.prepareToolboxForReuse();

      setupPresentation(toolbox, container);

      onToolboxLoaded(toolbox);
    } else {
      Log.d(TAG, "RECREATING toolbox");

      // recreateToolbox returns a toolbox that already has its player registered and its video
      // loading.
      toolbox = recreateToolbox(container);
    }

    final YVideoPlayer player = mVideoSdk.getToolboxPlayer(toolbox);
    // allowReload is true only when the strategy reports status 6, which only YVideoLoadByState
    // does for completed saved content; every other strategy yields 0 and so false.
    player.allowReload(mLoadType.getInitialPlaybackStatus() == 6);

    return player;
  }

  private YVideoToolboxWithActivity recreateToolbox(final FrameLayout container) {
    // Releases whatever the SDK had attached to this container before a new toolbox is registered
    // for it.
    mVideoSdk.cleanupPreviousInstanceFrom(container);

    final YVideoToolboxWithActivity newToolbox = YVideoToolboxWithActivity.newInstance(container.getContext());

    mVideoSdk.registerToolboxWith(container, newToolbox);

    setupPresentation(newToolbox, container);
    // Uses mContainer, the same object as the parameter because into() assigned it just before
    // calling here.
    newToolbox.initializeWithActivity(ActivityUtil.scanForActivity(mContainer.getContext()));

    // The factory wires a new event manager into the toolbox's listeners; registering the player
    // lets into() fetch it with getToolboxPlayer.
    final YVideoPlayer player = YVideoPlayer.Factory.createPlayer(newToolbox);
    mVideoSdk.registerToolboxPlayer(newToolbox, player);

    onToolboxLoaded(newToolbox);

    return newToolbox;
  }

  void setupOverlays(final YCustomOverlayManager overlayManager,
                              final PlaybackInterface playbackInterface) {
    // Clears any overlays left on a reused presentation before the three slots are filled again.
    overlayManager.disposeCustomOverlays();

    // Each slot takes the provider's overlay if non-null, else a default bound to
    // playbackInterface; for example a provider returning a custom pre-play overlay but null for
    // error gets DefaultErrorVideoOverlay for that slot only.
    YCustomOverlay customPreVideoOverlay = mOverlayProvider != null ?
            mOverlayProvider.getCustomPreVideoOverlay() : null;
    overlayManager.setCustomOverlay(customPreVideoOverlay == null ?
            new DefaultPreVideoOverlay(playbackInterface) : customPreVideoOverlay, YCustomOverlayType.PRE_PLAY);

    YCustomOverlay customErrorVideoOverlay = mOverlayProvider != null ?
            mOverlayProvider.getCustomErrorVideoOverlay() : null;
    overlayManager.setCustomOverlay(customErrorVideoOverlay == null ?
            new DefaultErrorVideoOverlay(playbackInterface) : customErrorVideoOverlay, YCustomOverlayType.ERROR);

    YCustomOverlay customCompletedVideoOverlay = mOverlayProvider != null ?
            mOverlayProvider.getCustomCompletedVideoOverlay() : null;
    overlayManager.setCustomOverlay(customCompletedVideoOverlay == null ?
            new DefaultCompletedVideoOverlay(playbackInterface) : customCompletedVideoOverlay, YCustomOverlayType.COMPLETED);
  }

  void setupPresentation(final YVideoToolboxWithActivity toolbox, final FrameLayout container) {
    final boolean isNewPresentation;

    VideoPresentation currentPresentation = toolbox.getPresentation();
    InlineVideoPresentation inlineVideoPresentation = null;

    if (currentPresentation != null) {
      // Pops non-inline presentations, such as a fullscreen one pushed over the inline view,
      // taking each pop() result as the next one to check until an InlineVideoPresentation is
      // reached.
      while (!(currentPresentation instanceof InlineVideoPresentation)) {
        currentPresentation = currentPresentation.pop();
      }
      inlineVideoPresentation = (InlineVideoPresentation) currentPresentation;
    }

    if (inlineVideoPresentation != null) {
      isNewPresentation = false;
    } else {
      // No presentation on the toolbox, so a new inline one is made on the container's Activity
      // with the "default" experience name.
      isNewPresentation = true;
      inlineVideoPresentation = new InlineVideoPresentation(ActivityUtil.scanForActivity(container.getContext()),
              container, "default");
    }

    if (mPlayerControlOptions != null) {
      inlineVideoPresentation.setPlayerControlOptions(mPlayerControlOptions);
    }

    setupOverlays(inlineVideoPresentation.getOverlayManager(), inlineVideoPresentation.getOverlayPlaybackInterface());

    // Only a new presentation is presented; a reused one was found through the toolbox and is not
    // presented again.
    if (isNewPresentation) {
      inlineVideoPresentation.present(toolbox);
    }
  }

  private void onToolboxLoaded(final YVideoToolboxWithActivity toolbox) {
    // The builder is registered before loading starts.
    mVideoSdk.registerToolboxLoader(toolbox, this);

    Log.d(TAG, "load video");
    mLoadType.loadIntoToolbox(toolbox);
  }

  /**
   * Reuse depends only on whether the SDK returns a builder for this toolbox; a toolbox without
   * one is cleaned up and replaced.
   */
  boolean canReuseToolbox(final YVideoToolboxWithActivity currentToolbox) {
    return mVideoSdk.getToolboxBuilder(currentToolbox) != null;
  }

  /**
   * Load strategy base; getBitmap defaults to null and the initial status to 0, and only
   * YVideoLoadByState overrides them.
   */
  private static abstract class YVideoLoadType {
    abstract void loadIntoToolbox(final YVideoToolboxWithActivity toolbox);
    Bitmap getBitmap() { return null; }
    int getInitialPlaybackStatus() { return 0; }
  }

  private static class YVideoLoadByUrl extends YVideoLoadType {

    private String mUrl;
    private int mMimeType;

    public YVideoLoadByUrl(final String url, final int mimeType) {
      mUrl = url;
      mMimeType = mimeType;
    }

    /**
     * The mime type is a plain int passed where lint expects one of its constants, hence the
     * suppression.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void loadIntoToolbox(final YVideoToolboxWithActivity toolbox) {
      toolbox.setVideoInfo(mUrl, mMimeType);
    }
  }

  private static class YVideoLoadByUuid extends YVideoLoadType {

    private String mUuid;

    public YVideoLoadByUuid(final String uuid) {
      mUuid = uuid;
    }

    @Override
    public void loadIntoToolbox(final YVideoToolboxWithActivity toolbox) {
      // Uses the same "default" experience name that setupPresentation gives new inline
      // presentations.
      final InputOptions inputOptions = InputOptions.builder()
              .videoUUid(mUuid)
              .experienceName("default")
              .build();
      toolbox.setVideoInfo(inputOptions);
    }
  }

  private static class YVideoLoadWithInputOptions extends YVideoLoadType {

    private InputOptions mInputOptions;

    public YVideoLoadWithInputOptions(final InputOptions inputOptions) {
      mInputOptions = inputOptions;
    }

    @Override
    public void loadIntoToolbox(final YVideoToolboxWithActivity toolbox) {
      toolbox.setVideoInfo(mInputOptions);
    }
  }

  private static class YVideoLoadByState extends YVideoLoadType {

    private YVideoState mState;

    private YVideoLoadByState(final YVideoState state) {
      mState = state;
    }

    @Override
    Bitmap getBitmap() {
      // Bitmap stored in the saved state; the other strategies return null.
      return mState.getCurrentBitmap();
    }

    @Override
    int getInitialPlaybackStatus() {
      // 6 when the saved content had completed, otherwise 0; into() compares this against 6 for
      // allowReload.
      return mState.getIsContentComplete() ? 6 : 0;
    }

    @Override
    public void loadIntoToolbox(final YVideoToolboxWithActivity toolbox) {
      // Restores the whole saved state instead of setting video info.
      toolbox.applySavedState(mState);
    }
  }
}
