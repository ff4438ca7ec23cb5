/*
 * Binds the chat room layout's views to one CallControlsHandler and routes taps on nine of those
 * views to the handler's click methods. The constructor resolves fifty view slots once and
 * schedules a full rebind. setRoom or setVariable stores a new handler and marks it dirty, and
 * executeBindings later consumes the dirty bits and attaches or clears the listeners. A lock on
 * this object guards only the dirtyFlags field, so flags set while a binding pass runs are kept
 * for the next pass. Each listener class is created once on first use and then pointed at whatever
 * handler is current.
 */
package com.yahoo.pineapple.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.yahoo.pineapple.app.call.controls.CallControlsHandler;

public class FragmentChatRoomAllBinding extends ViewDataBinding {
  /**
   * Null because this layout passes no included layouts to mapBindings.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  
  /**
   * Maps each layout id to the slot its view takes in the bindings array read by the constructor.
   * Slots 0 to 9 have no entry here, and those are exactly the views whose tags the constructor
   * clears after lookup.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(com.yahoo.pineapple.R.id.chat_layout, 10);
    sViewsWithIds.put(com.yahoo.pineapple.R.id.room_content_container, 11);
    sViewsWithIds.put(com.yahoo.pineapple.R.id.player, 12);
    sViewsWithIds.put(com.yahoo.pineapple.R.id.web_view, 13);
    sViewsWithIds.put(com.yahoo.pineapple.R.id.player_bottom_tap_layer, 14);
    sViewsWithIds.put(com.yahoo.pineapple.R.id.player_control_bar, 15);
    sViewsWithIds.put(com.yahoo.pineapple.R.id.time_passed, 16);
    sViewsWithIds.put(com.yahoo.pineapple.R.id.progressBar, 17);
    sViewsWithIds.put(com.yahoo.pineapple.R.id.live_video_indicator, 18);
    sViewsWithIds.put(com.yahoo.pineapple.R.id.time_remaining, 19);
    sViewsWithIds.put(com.yahoo.pineapple.R.id.photo_container, 20);
    sViewsWithIds.put(com.yahoo.pineapple.R.id.photo, 21);
    sViewsWithIds.put(com.yahoo.pineapple.R.id.photo_progress_spinner, 22);
    sViewsWithIds.put(com.yahoo.pineapple.R.id.photo_bottom_tap_layer, 23);
    sViewsWithIds.put(com.yahoo.pineapple.R.id.room_content_controls, 24);
    sViewsWithIds.put(com.yahoo.pineapple.R.id.room_content_top_tap_layer, 25);
    sViewsWithIds.put(com.yahoo.pineapple.R.id.photo_download_error_layer, 26);
    sViewsWithIds.put(com.yahoo.pineapple.R.id.unknownContentLayout, 27);
    sViewsWithIds.put(com.yahoo.pineapple.R.id.tiles_portrait_container, 28);
    sViewsWithIds.put(com.yahoo.pineapple.R.id.tiles, 29);
    sViewsWithIds.put(com.yahoo.pineapple.R.id.watch_button_anim_image, 30);
    sViewsWithIds.put(com.yahoo.pineapple.R.id.toolbar, 31);
    sViewsWithIds.put(com.yahoo.pineapple.R.id.locked_room_label_container, 32);
    sViewsWithIds.put(com.yahoo.pineapple.R.id.locked_room_label, 33);
    sViewsWithIds.put(com.yahoo.pineapple.R.id.photo_uploading_progress_spinner, 34);
    sViewsWithIds.put(com.yahoo.pineapple.R.id.empty_leading_block, 35);
    sViewsWithIds.put(com.yahoo.pineapple.R.id.tooltip_container, 36);
    sViewsWithIds.put(com.yahoo.pineapple.R.id.tooltip, 37);
    sViewsWithIds.put(com.yahoo.pineapple.R.id.tiles_landscape_container, 38);
    sViewsWithIds.put(com.yahoo.pineapple.R.id.fullscreen_photo_container, 39);
    sViewsWithIds.put(com.yahoo.pineapple.R.id.fullscreen_photo, 40);
    sViewsWithIds.put(com.yahoo.pineapple.R.id.share_screenshot_tip, 41);
    sViewsWithIds.put(com.yahoo.pineapple.R.id.share_screenshot_thumbnail, 42);
    sViewsWithIds.put(com.yahoo.pineapple.R.id.screenshot_thumbnail, 43);
    sViewsWithIds.put(com.yahoo.pineapple.R.id.onboarding_layout, 44);
    sViewsWithIds.put(com.yahoo.pineapple.R.id.spot_light_view, 45);
    sViewsWithIds.put(com.yahoo.pineapple.R.id.onboarding_image_sqaure_layout, 46);
    sViewsWithIds.put(com.yahoo.pineapple.R.id.onboarding_animation, 47);
    sViewsWithIds.put(com.yahoo.pineapple.R.id.onboarding_top_text, 48);
    sViewsWithIds.put(com.yahoo.pineapple.R.id.onboarding_bottom_text, 49);
  }
  // views
  public final android.widget.LinearLayout chatLayout;
  /**
   * Taken from slot 0 of the bindings array, the top of the mapped view tree.
   */
  public final RelativeLayout roomLayout;
  public final com.yahoo.pineapple.util.ui.AspectRatioFrameLayout emptyLeadingBlock;
  public final android.widget.ImageView roomImage;
  public final com.yahoo.pineapple.util.ui.ZoomFlingImageView fullscreenPhoto;
  public final FrameLayout fullscreenPhotoContainer;
  public final android.widget.ImageButton optionsButton;
  public final android.widget.LinearLayout liveVideoIndicator;
  public final android.widget.TextView lockedRoomLabel;
  public final android.widget.FrameLayout lockedRoomLabelContainer;
  /**
   * Kept private because only executeBindings uses it, to attach the listener that calls
   * onMoreClicked.
   */
  private final android.widget.Button watchButton;
  public final android.widget.ImageView watchIcon;
  public final com.airbnb.lottie.LottieAnimationView onboardingAnimation;
  public final android.widget.TextView onboardingBottomText;
  public final com.yahoo.pineapple.util.ui.AspectRatioFrameLayout onboardingImageSquareLayout;
  public final android.widget.RelativeLayout onboardingLayout;
  public final android.widget.TextView onboardingTopText;
  public final android.widget.ImageButton backButton;
  public final android.widget.ImageView photoImage;
  public final android.widget.FrameLayout photoBottomTapLayer;
  public final android.widget.FrameLayout photoContainer;
  public final android.widget.LinearLayout photoDownloadErrorLayer;
  public final android.widget.ProgressBar photoProgressSpinner;
  public final android.widget.LinearLayout photoUploadingProgressSpinner;
  public final android.widget.FrameLayout playerLayout;
  public final android.widget.FrameLayout playerBottomTapLayer;
  public final RelativeLayout playerControlBar;
  public final android.widget.SeekBar progressBar;
  public final android.widget.ImageButton closeButton;
  public final com.yahoo.pineapple.util.ui.AspectRatioFrameLayout roomContentContainer;
  public final android.widget.LinearLayout roomContentControls;
  public final android.widget.FrameLayout roomContentTopTapLayer;
  public final android.widget.ImageView screenshotThumbnail;
  public final com.yahoo.pineapple.util.ui.RoundedCornersFrameLayout shareScreenshotThumbnail;
  public final android.widget.LinearLayout shareScreenshotTip;
  public final android.widget.FrameLayout overlayLayout;
  public final com.yahoo.pineapple.util.ui.SpotLightView spotLightView;
  public final android.widget.LinearLayout bottomBar;
  public final com.yahoo.pineapple.util.ui.TileLayout tiles;
  public final android.widget.FrameLayout tilesLandscapeContainer;
  public final android.widget.FrameLayout tilesPortraitContainer;
  public final android.widget.TextView timePassed;
  public final android.widget.TextView timeRemaining;
  public final android.support.v7.widget.Toolbar toolbar;
  public final android.widget.LinearLayout tooltip;
  public final com.yahoo.pineapple.util.ui.AspectRatioFrameLayout tooltipContainer;
  public final android.widget.LinearLayout headerLayout;
  public final com.yahoo.pineapple.util.ui.AspectRatioFrameLayout unknownContentLayout;
  public final android.widget.ImageView watchButtonAnimImage;
  public final android.webkit.WebView webView;
  // variables
  private CallControlsHandler handler;
  // listeners
  private PlayerClickListener playerListener;
  /**
   * These listener fields, like playerListener just above, start null. Each is created on the
   * first binding pass that has a non-null handler and is reused by later passes.
   */
  private ImageClickListener imageListener;
  private LayoutClickListener layoutListener;
  private ActionClickListener actionListener;
  private ImageViewClickListener imageViewListener;
  private ThumbnailClickListener thumbnailListener;
  private ControlClickListener controlListener;
  private LayerClickListener layerListener;
  private OverlayClickListener overlayListener;
  /**
   * Bit 0x1 marks a handler changed by setRoom, and bit 0x2 marks a full invalidation. The
   * starting value of -1 is replaced by invalidateAll before the constructor returns.
   */
  private long dirtyFlags = -1L;

  public FragmentChatRoomAllBinding(DataBindingComponent bindingComponent, View root) {
    // The 0 tells the base class that this binding observes no fields, which is why onFieldChange
    // has nothing to handle.
    super(bindingComponent, root, 0);
    // Walks the view tree under root and fills 50 slots, indices 0 to 49, using sViewsWithIds for
    // the id-keyed views. Each cast below must match the view type at its slot or a
    // ClassCastException is thrown.
    final Object[] bindings = mapBindings(bindingComponent, root, 50, sIncludes, sViewsWithIds);
    this.chatLayout = (android.widget.LinearLayout) bindings[10];
    this.roomLayout = (RelativeLayout) bindings[0];
    // Clears this view's tag once it is captured; the same is done for every view in slots 0 to 9.
    this.roomLayout.setTag(null);
    this.emptyLeadingBlock = (com.yahoo.pineapple.util.ui.AspectRatioFrameLayout) bindings[35];
    this.roomImage = (android.widget.ImageView) bindings[5];
    this.roomImage.setTag(null);
    this.fullscreenPhoto = (com.yahoo.pineapple.util.ui.ZoomFlingImageView) bindings[40];
    this.fullscreenPhotoContainer = (FrameLayout) bindings[39];
    this.optionsButton = (android.widget.ImageButton) bindings[8];
    this.optionsButton.setTag(null);
    this.liveVideoIndicator = (android.widget.LinearLayout) bindings[18];
    this.lockedRoomLabel = (android.widget.TextView) bindings[33];
    this.lockedRoomLabelContainer = (android.widget.FrameLayout) bindings[32];
    this.watchButton = (android.widget.Button) bindings[6];
    this.watchButton.setTag(null);
    this.watchIcon = (android.widget.ImageView) bindings[9];
    this.watchIcon.setTag(null);
    this.onboardingAnimation = (com.airbnb.lottie.LottieAnimationView) bindings[47];
    this.onboardingBottomText = (android.widget.TextView) bindings[49];
    this.onboardingImageSquareLayout = (com.yahoo.pineapple.util.ui.AspectRatioFrameLayout) bindings[46];
    this.onboardingLayout = (android.widget.RelativeLayout) bindings[44];
    this.onboardingTopText = (android.widget.TextView) bindings[48];
    this.backButton = (android.widget.ImageButton) bindings[1];
    this.backButton.setTag(null);
    this.photoImage = (android.widget.ImageView) bindings[21];
    this.photoBottomTapLayer = (android.widget.FrameLayout) bindings[23];
    this.photoContainer = (android.widget.FrameLayout) bindings[20];
    this.photoDownloadErrorLayer = (android.widget.LinearLayout) bindings[26];
    this.photoProgressSpinner = (android.widget.ProgressBar) bindings[22];
    this.photoUploadingProgressSpinner = (android.widget.LinearLayout) bindings[34];
    this.playerLayout = (FrameLayout) bindings[12];
    this.playerBottomTapLayer = (FrameLayout) bindings[14];
    this.playerControlBar = (RelativeLayout) bindings[15];
    this.progressBar = (android.widget.SeekBar) bindings[17];
    this.closeButton = (android.widget.ImageButton) bindings[2];
    this.closeButton.setTag(null);
    this.roomContentContainer = (com.yahoo.pineapple.util.ui.AspectRatioFrameLayout) bindings[11];
    this.roomContentControls = (android.widget.LinearLayout) bindings[24];
    this.roomContentTopTapLayer = (android.widget.FrameLayout) bindings[25];
    this.screenshotThumbnail = (android.widget.ImageView) bindings[43];
    this.shareScreenshotThumbnail = (com.yahoo.pineapple.util.ui.RoundedCornersFrameLayout) bindings[42];
    this.shareScreenshotTip = (android.widget.LinearLayout) bindings[41];
    this.overlayLayout = (android.widget.FrameLayout) bindings[7];
    this.overlayLayout.setTag(null);
    this.spotLightView = (com.yahoo.pineapple.util.ui.SpotLightView) bindings[45];
    this.bottomBar = (android.widget.LinearLayout) bindings[3];
    this.bottomBar.setTag(null);
    this.tiles = (com.yahoo.pineapple.util.ui.TileLayout) bindings[29];
    this.tilesLandscapeContainer = (FrameLayout) bindings[38];
    this.tilesPortraitContainer = (FrameLayout) bindings[28];
    this.timePassed = (android.widget.TextView) bindings[16];
    this.timeRemaining = (android.widget.TextView) bindings[19];
    this.toolbar = (Toolbar) bindings[31];
    this.tooltip = (android.widget.LinearLayout) bindings[37];
    this.tooltipContainer = (com.yahoo.pineapple.util.ui.AspectRatioFrameLayout) bindings[36];
    this.headerLayout = (android.widget.LinearLayout) bindings[4];
    this.headerLayout.setTag(null);
    this.unknownContentLayout = (com.yahoo.pineapple.util.ui.AspectRatioFrameLayout) bindings[27];
    this.watchButtonAnimImage = (android.widget.ImageView) bindings[30];
    this.webView = (android.webkit.WebView) bindings[13];
    // Associates this binding with the root view.
    setRootTag(root);
    // Marks everything dirty so the first binding pass wires the click listeners even if setRoom
    // is never called. With no handler yet, that pass attaches null listeners.
    invalidateAll();
  }

  public void invalidateAll() {
    synchronized(this) {
        // Replaces the flags with 0x2 instead of ORing it in. 0x2 falls within the 0x3 mask that
        // executeBindings tests, so the next pass rebinds every listener.
        dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // True while any dirty bit is set, that is, from a setRoom or invalidateAll until the next
    // executeBindings clears the bits.
    synchronized(this) {
        return dirtyFlags != 0;
    }
  }
  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    switch(variableId) {
        // Id 4 is the only variable this layout accepts. The cast throws ClassCastException for a
        // value that is not a CallControlsHandler, while null passes through and clears the
        // handler.
        case 4 :
            setRoom((CallControlsHandler) variable);
            break;
        default:
            // Any other id is left unhandled and reported with false.
            variableSet = false;
            break;
    }
    return variableSet;
  }

  /**
   * Until executeBindings runs, the listeners already on the views keep calling the previous
   * handler, because each listener holds its own reference.
   */
  public void setRoom(CallControlsHandler room) {
    this.handler = room;
    synchronized(this) {
        dirtyFlags |= 0x1L;
    }
    // Property id 4 matches the id accepted by setVariable.
    notifyPropertyChanged(4);
    super.requestRebind();
  }
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered, so there is never a field change to react to.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        // Copies the flags and clears them under the lock. A setRoom that arrives during the rest
        // of this pass sets a fresh bit and requests another pass, so the change is not lost.
        dirtyFlags = this.dirtyFlags;
        this.dirtyFlags = 0;
    }
    // The handler is read once, so the whole pass uses one value even if setRoom replaces it
    // meanwhile.
    com.yahoo.pineapple.app.call.controls.CallControlsHandler room = this.handler;
    // Every listener local starts null and stays null when room is null, which makes the block
    // below remove click handling from all nine views.
    com.yahoo.pineapple.binding.FragmentChatRoomAllBinding.PlayerClickListener roomAndroidViewViewOnClickListener = null;
    com.yahoo.pineapple.binding.FragmentChatRoomAllBinding.ImageClickListener roomAndroidViewViewOnClickListener1 = null;
    com.yahoo.pineapple.binding.FragmentChatRoomAllBinding.LayoutClickListener roomAndroidViewViewOnClickListener2 = null;
    com.yahoo.pineapple.binding.FragmentChatRoomAllBinding.ActionClickListener roomAndroidViewViewOnClickListener3 = null;
    com.yahoo.pineapple.binding.FragmentChatRoomAllBinding.ImageViewClickListener roomAndroidViewViewOnClickListener4 = null;
    com.yahoo.pineapple.binding.FragmentChatRoomAllBinding.ThumbnailClickListener roomAndroidViewViewOnClickListener5 = null;
    com.yahoo.pineapple.binding.FragmentChatRoomAllBinding.ControlClickListener roomAndroidViewViewOnClickListener6 = null;
    com.yahoo.pineapple.binding.FragmentChatRoomAllBinding.LayerClickListener roomAndroidViewViewOnClickListener7 = null;
    com.yahoo.pineapple.binding.FragmentChatRoomAllBinding.OverlayClickListener roomAndroidViewViewOnClickListener8 = null;

    // Either a new handler (0x1) or a full invalidation (0x2) triggers the listener refresh. For
    // example, flags 0x2 give 0x2 & 0x3 = 0x2, which is non-zero.
    if ((dirtyFlags & 0x3L) != 0) {

        // Each listener object is created on first need and then given the handler through its
        // setRoom. That call returns the same instance here because room is non-null.
        if (room != null) {
            // read room::onFlipCameraClicked
            roomAndroidViewViewOnClickListener = (((playerListener == null) ? (playerListener = new PlayerClickListener()) : playerListener).setRoom(room));
            // read room::onToggleVideoClicked
            roomAndroidViewViewOnClickListener1 = (((imageListener == null) ? (imageListener = new ImageClickListener()) : imageListener).setRoom(room));
            // read room::onToggleAudioClicked
            roomAndroidViewViewOnClickListener2 = (((layoutListener == null) ? (layoutListener = new LayoutClickListener()) : layoutListener).setRoom(room));
            // read room::onMoreClicked
            roomAndroidViewViewOnClickListener3 = (((actionListener == null) ? (actionListener = new ActionClickListener()) : actionListener).setRoom(room));
            // read room::onRecordClicked
            roomAndroidViewViewOnClickListener4 = (((imageViewListener == null) ? (imageViewListener = new ImageViewClickListener()) : imageViewListener).setRoom(room));
            // read room::onShareClicked
            roomAndroidViewViewOnClickListener5 = (((thumbnailListener == null) ? (thumbnailListener = new ThumbnailClickListener()) : thumbnailListener).setRoom(room));
            // read room::onSpeakerClicked
            roomAndroidViewViewOnClickListener6 = (((controlListener == null) ? (controlListener = new ControlClickListener()) : controlListener).setRoom(room));
            // read room::onSwitchClicked
            roomAndroidViewViewOnClickListener7 = (((layerListener == null) ? (layerListener = new LayerClickListener()) : layerListener).setRoom(room));
            // read room::onHangUpClicked
            roomAndroidViewViewOnClickListener8 = (((overlayListener == null) ? (overlayListener = new OverlayClickListener()) : overlayListener).setRoom(room));
        }
    }
    // Uses the same mask as the block above, so a pass that refreshed the listeners also reapplies
    // them to the views.
    if ((dirtyFlags & 0x3L) != 0) {

        // Tap routing set here: roomImage to onRecordClicked, optionsButton to
        // onToggleVideoClicked, watchButton to onMoreClicked, watchIcon to onShareClicked,
        // backButton to onSpeakerClicked, closeButton to onFlipCameraClicked, overlayLayout to
        // onHangUpClicked, bottomBar to onSwitchClicked and headerLayout to onToggleAudioClicked.
        this.roomImage.setOnClickListener(roomAndroidViewViewOnClickListener4);
        this.optionsButton.setOnClickListener(roomAndroidViewViewOnClickListener1);
        this.watchButton.setOnClickListener(roomAndroidViewViewOnClickListener3);
        this.watchIcon.setOnClickListener(roomAndroidViewViewOnClickListener5);
        this.backButton.setOnClickListener(roomAndroidViewViewOnClickListener6);
        this.closeButton.setOnClickListener(roomAndroidViewViewOnClickListener);
        this.overlayLayout.setOnClickListener(roomAndroidViewViewOnClickListener8);
        this.bottomBar.setOnClickListener(roomAndroidViewViewOnClickListener7);
        this.headerLayout.setOnClickListener(roomAndroidViewViewOnClickListener2);
    }
  }
  /**
   * Accepts only a view whose tag equals this layout's key string. A missing tag compares as not
   * equal, so a null tag also ends in the RuntimeException, whose message then shows null.
   */
  public static FragmentChatRoomAllBinding bind(View view, DataBindingComponent bindingComponent) {
    if ("layout/fragment_chat_room_all_0".equals(view.getTag())) {
        return new FragmentChatRoomAllBinding(bindingComponent, view);
    }
    throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
  }

  /**
   * Forwards taps on overlayLayout to the handler's onHangUpClicked.
   */
  public static class OverlayClickListener implements android.view.View.OnClickListener{
        private CallControlsHandler value;
        public OverlayClickListener setRoom(CallControlsHandler value) {
            this.value = value;
            // Returns null for a null handler, so the result can go straight to setOnClickListener
            // and clear the listener. executeBindings calls this only with a non-null handler, so
            // value is set whenever this instance is attached to a view.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onHangUpClicked(view) ;
        }
    }
  /**
   * Forwards taps on bottomBar to onSwitchClicked; its setRoom returns null for a null handler,
   * like OverlayClickListener.
   */
  public static class LayerClickListener implements android.view.View.OnClickListener{
        private CallControlsHandler value;
        public LayerClickListener setRoom(CallControlsHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onSwitchClicked(view) ;
        }
    }
  /**
   * Forwards taps on backButton to onSpeakerClicked; its setRoom returns null for a null handler,
   * like OverlayClickListener.
   */
  public static class ControlClickListener implements android.view.View.OnClickListener{
        private CallControlsHandler value;
        public ControlClickListener setRoom(CallControlsHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onSpeakerClicked(view) ;
        }
    }
  /**
   * Forwards taps on watchIcon to onShareClicked; its setRoom returns null for a null handler,
   * like OverlayClickListener.
   */
  public static class ThumbnailClickListener implements android.view.View.OnClickListener{
        private CallControlsHandler value;
        public ThumbnailClickListener setRoom(CallControlsHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onShareClicked(view) ;
        }
    }
  /**
   * Forwards taps on roomImage to onRecordClicked; its setRoom returns null for a null handler,
   * like OverlayClickListener.
   */
  public static class ImageViewClickListener implements android.view.View.OnClickListener{
        private CallControlsHandler value;
        public ImageViewClickListener setRoom(CallControlsHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onRecordClicked(view) ;
        }
    }
  /**
   * Forwards taps on watchButton to onMoreClicked; its setRoom returns null for a null handler,
   * like OverlayClickListener.
   */
  public static class ActionClickListener implements android.view.View.OnClickListener{
        private CallControlsHandler value;
        public ActionClickListener setRoom(CallControlsHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onMoreClicked(view) ;
        }
    }
  /**
   * Forwards taps on headerLayout to onToggleAudioClicked; its setRoom returns null for a null
   * handler, like OverlayClickListener.
   */
  public static class LayoutClickListener implements android.view.View.OnClickListener{
        private CallControlsHandler value;
        public LayoutClickListener setRoom(CallControlsHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onToggleAudioClicked(view) ;
        }
    }
  /**
   * Forwards taps on optionsButton to onToggleVideoClicked; its setRoom returns null for a null
   * handler, like OverlayClickListener.
   */
  public static class ImageClickListener implements android.view.View.OnClickListener{
        private CallControlsHandler value;
        public ImageClickListener setRoom(CallControlsHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onToggleVideoClicked(view) ;
        }
    }
  /**
   * Forwards taps on closeButton to onFlipCameraClicked; its setRoom returns null for a null
   * handler, like OverlayClickListener.
   */
  public static class PlayerClickListener implements android.view.View.OnClickListener{
        private CallControlsHandler value;
        public PlayerClickListener setRoom(CallControlsHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onFlipCameraClicked(view) ;
        }
    }
}
