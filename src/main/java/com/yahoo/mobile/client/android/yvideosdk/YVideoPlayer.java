package com.yahoo.mobile.client.android.yvideosdk;

import android.graphics.Bitmap;

import com.yahoo.mobile.client.android.yvideosdk.callback.YFrameListener;
import com.yahoo.mobile.client.android.yvideosdk.callback.YVideoListener;
import com.yahoo.mobile.client.android.yvideosdk.data.BitmapFetchTask;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.FullscreenPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.InlineVideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;
import com.yahoo.mobile.client.share.logging.Log;

import java.lang.ref.WeakReference;

/**
 * Class used to interact with a {@link YVideoToolboxWithActivity}.
 */
public class YVideoPlayer {
  private static final String TAG = YVideoPlayer.class.getSimpleName();
  private final YVideoToolboxWithActivity mToolbox;
  private YVideoPlayerEventManager mEventManager;

  /**
   * Different window states the player can go into.
   */
  public enum WindowState {
    WINDOWED,
    FULLSCREEN
  }

  /**
   * Private, so only Factory creates players, and it sets the event manager before returning. The
   * status-based methods below can therefore rely on mEventManager.
   */
  private YVideoPlayer(final YVideoToolboxWithActivity toolbox) {
    mToolbox = toolbox;
  }

  /**
   * Wires the manager to the toolbox's event sources as soon as it is set. Factory calls this once
   * for each new player.
   */
  void setEventManager(final YVideoPlayerEventManager eventManager) {
    mEventManager = eventManager;

    registerVideoEventListeners();
  }

  /**
   * <p>
   *     Sets the video listener receive notifications for various video events such as when the video completes.
   * </p>
   */
  public void setVideoListener(final YVideoListener videoListener) {
    mEventManager.setVideoListener(videoListener);
  }

  /**
   * <p>
   *     Sets the frame listener to receive notifications for various frame events such
   *     as when the player is closed.
   * </p>
   */
  public void setFrameListener(final YFrameListener frameListener) {
      mEventManager.setFrameListener(frameListener);
  }

  /**
   *  <p>
   *      Get the video content type
   *  </p>
   */
  public String getContentType() {
    return mToolbox.getContentType();
  }

  /**
   * <p>
   *     Gets the {@link YVideoToolboxWithActivity} currently associated with this player. Note:
   *     prefer calling methods on the YVideoPlayer to control and react to the video.
   * </p>
   *
   * @deprecated Get methods from this object directly.
   */
  @Deprecated
  public YVideoToolboxWithActivity getToolbox() {
    return mToolbox;
  }

  /**
  * <p>
  *     Gets the presentation currently associated with this player. Note:
  *     prefer calling methods on the YVideoPlayer to control and react to the video.
  * </p>
  */
  public VideoPresentation getPresentation() {
    return mToolbox != null ? mToolbox.getPresentation() : null;
  }

  /**
   * <p>
   *     Loads the video, or retries loading it after an error.
   * </p>
   */
  public void loadVideo() {
    // Only statuses -1 and 0 do any work. Every other status just logs, so calling this while
    // playing does nothing.
    final int playBackStatus = mEventManager.getPlaybackStatus();
    switch (playBackStatus) {
      case -1:
        mToolbox.retry();
        break;
      case 0:
        mToolbox.loadVideo();
        break;
      default:
        Log.d(TAG,
                String.format(
                        "Unsupported playBackStatus=%d in loadVideo()",
                        mEventManager.getPlaybackStatus()));
    }
  }

  /**
   * <p>
   *     Plays the video
   * </p>
   */
  public void play() {
    // Unlike pause(), this skips only statuses 3 and 5. Every other value, including ones listed
    // nowhere here, is forwarded to the toolbox.
    final int playBackStatus = mEventManager.getPlaybackStatus();
    switch (playBackStatus) {
      case 3:
      case 5:
        break;
      default:
        mToolbox.play();
        break;
    }
  }

  /**
   * <p>
   *     Pauses the video.
   * </p>
   */
  public void pause() {
    // Only these statuses reach the toolbox; any other status just logs.
    final int playBackStatus = mEventManager.getPlaybackStatus();
    switch (playBackStatus) {
      case 1:
      case 3:
      case 4:
      case 5:
      case 7:
        mToolbox.pause();
        break;
      default:
        Log.d(TAG,
                String.format(
                        "Unsupported playBackStatus=%d in pause()",
                        mEventManager.getPlaybackStatus()));
    }
  }

  /**
   * <p>
   *     Shows player controls for the video.
   * </p>
   */
  public void showPlayerControls() {
    // Controls exist only on the inline presentation. While any other presentation is showing,
    // this method and the three control methods below do nothing.
    final VideoPresentation presentation = mToolbox.getPresentation();
    if (presentation instanceof InlineVideoPresentation) {
      ((InlineVideoPresentation) presentation).showControls();
    }
  }

  /**
   * <p>
   * Hides player controls. When controls are enabled, they still appear when the view is clicked on.
   * </p>
   */
  public void hidePlayerControls() {
    final VideoPresentation presentation = mToolbox.getPresentation();
    if (presentation instanceof InlineVideoPresentation) {
      ((InlineVideoPresentation) presentation).hideControls();
    }
  }

  /**
   * <p>
   * Enables player controls. Controls still appear when the view is clicked on.
   * </p>
   */
  public void enablePlayerControls() {
    final VideoPresentation presentation = mToolbox.getPresentation();
    if (presentation instanceof InlineVideoPresentation) {
      ((InlineVideoPresentation)presentation).setControlsEnabled(true);
    }
  }

  /**
   * <p>
   * Removes player controls. Controls do not appear even when the view is clicked on.
   * </p>
   */
  public void removePlayerControls() {
    final VideoPresentation presentation = mToolbox.getPresentation();
    if (presentation instanceof InlineVideoPresentation) {
      ((InlineVideoPresentation)presentation).setControlsEnabled(false);
    }
  }

  /**
   * <p>
   *     Mutes the video being played.
   * </p>
   */
  public void mute() {
    mToolbox.setMuted(true);
  }

  /**
   * <p>
   *     Unmutes the video being played.
   * </p>
   */
  public void unmute() {
    mToolbox.setMuted(false);
  }

  /**
   * <p>
   *      Sets the window state for the video
   * </p>
   */
  public void setWindowState(final WindowState windowState) {
    // A null state matches neither branch and changes nothing.
    if (windowState == WindowState.FULLSCREEN) {
      if (mToolbox.getPresentation().getWindowState() != WindowState.FULLSCREEN) {
        // Pushes a new landscape-only presentation over the current one. This is skipped when
        // already fullscreen, so fullscreen presentations never stack.
        FullscreenPresentation fullscreenPresentation =
                new FullscreenPresentation(mToolbox.getActivity(), mToolbox.getExperienceName());
        fullscreenPresentation.setLandscapeOnly(true);
        fullscreenPresentation.push(mToolbox);
      }
    } else if (windowState == WindowState.WINDOWED) {
      final VideoPresentation presentation = mToolbox.getPresentation();
      if (presentation.getWindowState() != WindowState.WINDOWED) {
        // Pops a single presentation, going back to whatever was beneath it.
        presentation.pop();
      }
    }
  }

  /**
   * <p>
   *     Gets the {@link WindowState} of the video.
   * </p>
   */
  public WindowState getWindowState() {
    return mToolbox.getWindowState();
  }

  /**
   * <p>
   *     Gets the current play time of the video
   * </p>
   */
  public long getPlaybackPosition() {
    // Live content always reports 0. Otherwise the larger value wins, so a player restored from
    // saved state reports the saved seek point until playback passes it. For example, a saved
    // 30000 ms with a current time of 0 gives 30000.
    return "live".equals(getContentType())
        ? 0
        : Math.max(mToolbox.getCurrentPlayTime(), mToolbox.getSavedStateInitialSeekPosition());
  }

  /**
   * <p>
   *     Plays the video from the specified position.
   * </p>
   * @param positionInMs - Time to play from; in milliseconds.
   */
  public void setPlaybackPosition(final long positionInMs) {
    mToolbox.seekTo(positionInMs);
  }

  public long getDuration() {
    return mToolbox.getMaxPlayTime();
  }

  public int getPlaybackStatus() {
    return mEventManager.getPlaybackStatus();
  }

  /**
   * <p>
   *     Gets the video url loaded by the player
   * </p>
   */
  public String getVideoUrl() {
    return mToolbox.getLoadedUrl();
  }

  /**
   * <p>
   *     Captures the state of the video to be used for building again at a later time
   * </p>
   */
  public YVideoState captureVideoState() {
    // No image stash is passed here, unlike in the overload below.
    return mToolbox.captureVideoState(null, 0);
  }

  /**
   * <p>
   *     Captures the state of the video to be used for building again at a later time using
   *     the provided {@link YVideoStateImageManager} as a bitmap permanence solution.
   * </p>
   *
   * @param imageManager - Image manager to be responsible for storing the bitmap. Cannot be null.
   */
  public YVideoState captureVideoState(final YVideoStateImageManager imageManager) {
    return mToolbox.captureVideoState(new ImageStashProxy(imageManager, this), 0);
  }

  /**
   * <p>
   *     Gets the fatal error status code
   * </p>
   */
  public String getFatalErrorStatusCode() {
    return mToolbox.getFatalErrorStatusCode();
  }

  /**
   * Re-initializes the event manager. The builder calls this after every into(), passing true only
   * for a saved state whose content was complete.
   */
  void allowReload(final boolean allowReload) {
    mEventManager.initialize(allowReload);
  }

  private boolean isPlaybackComplete() {
    return mToolbox.isPlaybackComplete() || mToolbox.getSavedStateIsComplete();
  }

  private boolean getWillPlayWhenReady() {
    return !mToolbox.isCurrentStreamAnAd() && mToolbox.getWillPlayWhenReady();
  }

  private void registerVideoEventListeners() {
    mToolbox.setVideoLoadListener(mEventManager);
    mToolbox.getPlaybackEventListener().registerListener(mEventManager);
    mToolbox.getQosEventListener().registerListener(mEventManager);
    mToolbox.getPlaybackPlayTimeChangedListener().registerListener(mEventManager);
    mToolbox.getVideoScrubEventListener().registerListener(mEventManager);
  }

  private void getCurrentBitmap(final BitmapFetchTask.Listener listener) {
    mToolbox.getCurrentBitmap(listener);
  }

  /**
   * Image stash keyed by the player. The player is held weakly, so once it is collected put()
   * drops the bitmap and get() returns null; the stash never keeps the player alive.
   */
  private static class ImageStashProxy implements YImageStash {
    YVideoStateImageManager imageManager;
    WeakReference<YVideoPlayer> playerRef;

    ImageStashProxy(final YVideoStateImageManager imageManager, final YVideoPlayer videoPlayer) {
      this.imageManager = imageManager;
      this.playerRef = new WeakReference<>(videoPlayer);
    }

    @Override
    public void put(final Bitmap bitmap) {
      final YVideoPlayer videoPlayer = playerRef.get();
      if (videoPlayer != null) {
        imageManager.put(videoPlayer, bitmap);
      }
    }

    @Override
    public Bitmap get() {
      final YVideoPlayer videoPlayer = playerRef.get();
      return (videoPlayer == null) ? null : imageManager.get(videoPlayer);
    }
  }

  static class Factory {
    /**
     * Order matters here. The listener needs the player, and the event manager needs the listener.
     * setEventManager must run before the player is returned so its status calls have a manager.
     */
    static YVideoPlayer createPlayer(final YVideoToolboxWithActivity toolbox) {
      YVideoPlayer player = new YVideoPlayer(toolbox);

      YVideoPlayerEventManagerListener eventManagerListener = new YVideoPlayerEventManagerListener(player);

      YVideoPlayerEventManager eventManager = new YVideoPlayerEventManager(eventManagerListener, toolbox);

      player.setEventManager(eventManager);

      return player;
    }
  }
}
