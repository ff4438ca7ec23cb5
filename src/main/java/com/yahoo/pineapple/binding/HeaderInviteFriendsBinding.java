/*
 * Binds a ClickableItem's title onto a header layout made of a root LinearLayout and one TextView.
 * setItem or invalidateAll set a dirty bit and request a rebind, and executeBindings takes and
 * clears the bits, reads the title once and sets the text. Nothing here observes the item, so only
 * a new setItem or invalidateAll refreshes the title.
 */
package com.yahoo.pineapple.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.pineapple.util.h.ClickableItem;

public class HeaderInviteFriendsBinding extends android.databinding.ViewDataBinding {
  private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds;
  public final TextView titleView;
  private final LinearLayout rootLayout;
  private ClickableItem item;
  /**
   * Bit 1 marks a new item and bit 2 a full invalidate; -1 starts everything dirty.
   */
  private long mDirtyFlags = -1L;
  
  public HeaderInviteFriendsBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
    Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
    this.titleView = (TextView)bindings[1];
    this.titleView.setTag(null);
    this.rootLayout = (LinearLayout)bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
  
  static {
    // No views are looked up by id; both views are found through their tags.
    sViewsWithIds = null;
  }
  
  @Override
    public void invalidateAll() {
    synchronized (this) {
      this.mDirtyFlags = 2L;
    }
    requestRebind();
  }
  
  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return this.mDirtyFlags != 0L;
    }
  }
  
  @Override
  public boolean setVariable(int variableId, Object variable) {
    switch (variableId) {
    // id of the bound item variable
    case 4: 
      setItem((ClickableItem)variable);
      return true;
    }
    return false;
  }
  
  public void setItem(ClickableItem Item) {
    this.item = Item;
    synchronized (this) {
      // ORed in, so a pending invalidate bit survives.
      this.mDirtyFlags |= 1L;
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
    long dirtyFlags = 0L;
    synchronized (this) {
      dirtyFlags = this.mDirtyFlags;
      // Clearing under the lock keeps a concurrent setItem's bit for the next pass.
      this.mDirtyFlags = 0L;
    }
    String itemTitle2 = null;
    ClickableItem Item = this.item;
    int itemTitle1 = 0;
    if ((dirtyFlags & 0x3) != 0L) {
      if (Item != null) {
        // Acts as a non-null flag, so a null item leaves the title null and setText clears the
        // text.
        itemTitle1 = 1;
      }
      if (itemTitle1 != 0) {
        itemTitle2 = Item.title();
      }
    }
    if ((dirtyFlags & 0x3) != 0L) {
      android.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, itemTitle2);
    }
  }
  
  public static HeaderInviteFriendsBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
    Object tag = view.getTag();
    // A mismatched or null tag throws rather than binding the wrong layout.
    if (!"layout/header_invite_friends_0".equals(tag)) {
      throw new RuntimeException("view tag isn't correct on view:" + tag);
    }
    return new HeaderInviteFriendsBinding(bindingComponent, view);
  }
}
