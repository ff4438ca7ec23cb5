/*
 * Binds a layout that holds only a root RelativeLayout and a scene FrameLayout, with no variables
 * and no work to do on each binding pass.
 */
package com.yahoo.pineapple.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class FragmentChatRoomBinding extends ViewDataBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // scene_view takes slot 1 and the root takes slot 0, hence two slots in mapBindings.
    sViewsWithIds.put(com.yahoo.pineapple.R.id.scene_view, 1);
  }
  private long dirtyFlags = -1L;
  // views
  private final RelativeLayout rootLayout;
  public final FrameLayout sceneView;

  public FragmentChatRoomBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
    final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
    this.rootLayout = (RelativeLayout) bindings[0];
    // Clears the root's tag once it is captured.
    this.rootLayout.setTag(null);
    this.sceneView = (FrameLayout) bindings[1];
    setRootTag(root);
    invalidateAll();
  }

  public void invalidateAll() {
    synchronized(this) {
        // Only bit 0x1 is used here; setting it just keeps hasPendingBindings true until the next
        // pass.
        dirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        return dirtyFlags != 0;
    }
  }
  /**
   * Declares no variables, so every id is rejected with false.
   */
  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Not Used
    return false;
  }


  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = this.dirtyFlags;
        // A pass only clears the dirty flags; no view is updated because nothing is bound to data.
        this.dirtyFlags = 0;
    }
  }
  public static FragmentChatRoomBinding bind(View view, DataBindingComponent bindingComponent) {
    // Accepts only a view tagged with this layout's key; any other tag, including null, throws
    // RuntimeException.
    if ("layout/fragment_chat_room_0".equals(view.getTag())) {
        return new FragmentChatRoomBinding(bindingComponent, view);
    }
    throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
  }
}
