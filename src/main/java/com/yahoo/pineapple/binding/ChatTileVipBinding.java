/*
 * Binds the VIP chat tile, a layout with no variables whose only bound work is loading a fixed
 * drawable into the badge image. The constructor maps the badge by tag and the text view by id,
 * then invalidateAll schedules the one pass that loads the badge.
 */
package com.yahoo.pineapple.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yahoo.pineapple.R;
import com.yahoo.pineapple.app.image.ImageLoader2;

public class ChatTileVipBinding extends ViewDataBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes =
  null;
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Only the text view needs an id lookup; the badge in slot 1 and the root in slot 0 are found
    // through their tags, which the constructor then clears.
    sViewsWithIds.put(R.id.text, 2);
  }
  private long mDirtyFlags = -1L;
  // views
  public final ImageView vipBadge;
  public final TextView text;
  public final RelativeLayout root;

  public ChatTileVipBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
    final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
    this.vipBadge = (ImageView) bindings[1];
    this.vipBadge.setTag(null);
    this.text = (TextView) bindings[2];
    this.root = (RelativeLayout) bindings[0];
    this.root.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  public void invalidateAll() {
    synchronized(this) {
        // 0x1 is the only dirty bit this binding uses, so a full invalidation is the sole trigger
        // for work.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return mDirtyFlags != 0;
    }
  }

  /**
   * Every variable id is rejected with false, since the layout declares no variables.
   */
  @Override
  public boolean setVariable(int variableId, Object variable)  {
      // unused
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
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    // Nothing but invalidateAll sets this bit, so after the first pass the badge reloads only when
    // invalidateAll is called again.
    if ((dirtyFlags & 0x1L) != 0) {
      ImageLoader2.loadResource(this.vipBadge, R.drawable.vipstanding);
    }
  }
  public static ChatTileVipBinding bind(View view, DataBindingComponent bindingComponent) {
    if (!"layout/chat_tile_vip_0".equals(view.getTag())) {
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new ChatTileVipBinding(bindingComponent, view);
  }
}
