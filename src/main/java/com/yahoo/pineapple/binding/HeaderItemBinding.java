/*
 * Binds a ClickableItem's title onto a header row holding a root LinearLayout and one TextView.
 * Calling setItem sets bit 1 and invalidateAll sets bit 2, and each requests a rebind;
 * executeBindings takes and clears the bits, reads the title once and sets the text. The item is
 * not observed, so only a new setItem or invalidateAll refreshes the title.
 */
package com.yahoo.pineapple.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.pineapple.util.h.ClickableItem;

public class HeaderItemBinding extends android.databinding.ViewDataBinding {
  private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds;
  public final TextView titleView;
  private final LinearLayout rootLayout;
  private ClickableItem item;
  /**
   * The initial -1 marks every bit dirty until the constructor's invalidateAll replaces it with 2.
   */
  private long mDirtyFlags = -1L;
  
  public HeaderItemBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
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
    // No views are found by id; mapBindings locates both views through their tags.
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
      // ORed in, so a pending invalidate bit is kept.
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
      // Taking and clearing the bits under the lock keeps a concurrent setItem's bit for the next
      // pass.
      this.mDirtyFlags = 0L;
    }
    String itemTitle2 = null;
    ClickableItem Item = this.item;
    int itemTitle1 = 0;
    if ((dirtyFlags & 0x3) != 0L) {
      if (Item != null) {
        // Used as a non-null flag: a null item leaves the title null, which clears the text view.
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
  
  public static HeaderItemBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
    Object tag = view.getTag();
    // A null or different tag throws, since the view did not come from header_item.
    if (!"layout/header_item_0".equals(tag)) {
      throw new RuntimeException("view tag isn't correct on view:" + tag);
    }
    return new HeaderItemBinding(bindingComponent, view);
  }
}
