/*
 * Binds the chat tile layout to a connection state and a call-controls handler, which are set
 * through setVariable or the typed setters. The constructor looks up six views by resource id and
 * the root by tag, then schedules a first bind pass. Each setter marks a dirty bit and asks for a
 * rebind, but executeBindings acts only on the full-invalidation bit, where it attaches one shared
 * click listener to the root. A click comes back through _internalCallbackOnClick, which reads
 * both variables at that moment, so a later setter call affects the next click without any rebind.
 */
package com.yahoo.pineapple.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yahoo.pineapple.R;
import com.yahoo.pineapple.app.call.controls.CallControlsHandler;
import com.yahoo.pineapple.app.tokbox.ConnectionState;

public class ChatTileOtherBinding extends ViewDataBinding implements OnClickListener.Listener {
  private static final ViewDataBinding.IncludedLayouts sIncludes =
  null;
  /**
   * Maps each view's resource id to its slot in the array filled by mapBindings; slots 1 to 6
   * match the casts in the constructor, and slot 0 is the root found by its tag.
   */
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.stream, 1);
    sViewsWithIds.put(R.id.muted_overlay, 2);
    sViewsWithIds.put(R.id.muted_text, 3);
    sViewsWithIds.put(R.id.status_overlay, 4);
    sViewsWithIds.put(R.id.emojiShowerBottomContainer, 5);
    sViewsWithIds.put(R.id.emojiShowerTopContainer, 6);
  }
  // variables
  private ConnectionState streamModel;
  private CallControlsHandler chatActionHandler;
  /**
   * Bit 0x1 tracks streamModel, 0x2 chatActionHandler and 0x4 a full invalidation; starting at -1
   * sets every bit, so hasPendingBindings is true until the constructor's invalidateAll narrows
   * the value to 0x4.
   */
  private long mDirtyFlags = -1L;
  public final FrameLayout emojiShowerBottomContainer;
  public final FrameLayout emojiShowerTopContainer;
  public final FrameLayout mutedOverlay;
  public final TextView mutedText;
  public final TextView statusOverlay;
  public final FrameLayout stream;
  // views
  public final FrameLayout root;
  // listeners
  private final View.OnClickListener clickListener;

  public ChatTileOtherBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
    // Seven slots: the root plus the six ids registered in sViewsWithIds.
    final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
    this.emojiShowerBottomContainer = (FrameLayout) bindings[5];
    this.emojiShowerTopContainer = (FrameLayout) bindings[6];
    this.mutedOverlay = (FrameLayout) bindings[2];
    this.mutedText = (TextView) bindings[3];
    this.statusOverlay = (TextView) bindings[4];
    this.stream = (FrameLayout) bindings[1];
    this.root = (FrameLayout) bindings[0];
    // The root's tag is cleared once mapBindings has read it; setRootTag then ties this binding to
    // the root view.
    this.root.setTag(null);
    setRootTag(root);
    // listeners
    clickListener = new OnClickListener(this, 1);
    invalidateAll();
  }

  public void invalidateAll() {
    synchronized(this) {
        // Assigning instead of OR-ing drops any pending per-variable bits, which executeBindings
        // never reads anyway.
        mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    // Ids 2 and 4 select the two setters; any other id returns false so the caller knows the value
    // was not taken, and a value of the wrong type throws ClassCastException.
    if (2 == variableId) {
      setStreamModel((ConnectionState) variable);
    }
    else if (4 == variableId) {
      setChatActionHandler((CallControlsHandler) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  public void setStreamModel(ConnectionState streamModel) {
    this.streamModel = streamModel;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }
  public ConnectionState getStreamModel() {
    return streamModel;
  }
  public void setChatActionHandler(CallControlsHandler chatActionHandler) {
    this.chatActionHandler = chatActionHandler;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(4);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        // The flags are copied and cleared under the lock, so a setter running during this pass
        // re-marks its bit for the next pass instead of losing it.
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    ConnectionState streamModel = this.streamModel;
    CallControlsHandler chatActionHandler = this.chatActionHandler;
    // Only a full invalidation attaches the listener; the constructor's invalidateAll makes sure
    // the first pass does it.
    if ((dirtyFlags & 0x4L) != 0) {
      this.root.setOnClickListener(clickListener);
    }
  }
  // callbacks
  @Override
  public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
    // localize variables for thread safety
    // streamModel
    ConnectionState streamModel = this.streamModel;
    // chatActionHandler
    CallControlsHandler chatActionHandler = this.chatActionHandler;
    // chatActionHandler != null
    boolean chatActionHandlerJavaLangObjectNull = false;
    // chatActionHandler != null && streamModel != null
    boolean chatActionHandlerStreamModelJavaLangObjectNull = false;

    chatActionHandlerJavaLangObjectNull = (chatActionHandler) != (null);
    chatActionHandlerStreamModelJavaLangObjectNull = (chatActionHandlerJavaLangObjectNull) && ((streamModel) != (null));
    // The click is forwarded only when both variables are non-null at click time; with a handler
    // set but no stream model, for example, the tap does nothing.
    if (chatActionHandlerStreamModelJavaLangObjectNull) {
      chatActionHandler.onConnectionChanged(streamModel.getConnectionData());
    }
  }
  public static ChatTileOtherBinding bind(View view, DataBindingComponent bindingComponent) {
    // Only a view tagged with this layout's marker is accepted; any other tag, null included,
    // throws with that tag in the message.
    if (!"layout/chat_tile_other_0".equals(view.getTag())) {
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new ChatTileOtherBinding(bindingComponent, view);
  }
}
