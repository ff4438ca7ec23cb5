/*
 * Binds a find-friends section header, a single TextView that is itself the layout root, to a
 * clickable item's title. Setting the item marks bit 0x1 and asks for a rebind; executeBindings
 * then writes the title text, and no click listener is attached.
 */
package com.yahoo.pineapple.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.yahoo.pineapple.util.h.ClickableItem;

public class FindFriendsItemHeaderBinding extends ViewDataBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes =
  null;
  private static final SparseIntArray sViewsWithIds = null;
  // variables
  private ClickableItem viewModel;
  /**
   * Bit 0x1 marks a new view model and 0x2 a full invalidation; -1 reports pending work until
   * invalidateAll sets 0x2.
   */
  private long mDirtyFlags = -1L;
  // views
  public final TextView title;

  public FindFriendsItemHeaderBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
    // One slot: the root view is the title itself.
    final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
    this.title = (TextView) bindings[0];
    this.title.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x2L;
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
    // Id 4 is the only variable; any other id returns false.
    if (4 == variableId) {
      setViewModel((ClickableItem) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  public void setViewModel(ClickableItem viewModel) {
    this.viewModel = viewModel;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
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
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    java.lang.String viewModelTitle = null;
    ClickableItem viewModel = this.viewModel;

    // Either bit rewrites the text; a null item leaves the title null, so the header text is
    // cleared.
    if ((dirtyFlags & 0x3L) != 0) {
        if ((viewModel) != (null)) {
          // read viewModel.title()
          viewModelTitle = viewModel.title();
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {
      TextViewBindingAdapter.setText(this.title, viewModelTitle);
    }
  }
  public static FindFriendsItemHeaderBinding bind(View view, DataBindingComponent bindingComponent) {
    // Only a view tagged with this layout's marker is accepted; any other tag, null included,
    // throws.
    if (!"layout/find_friends_item_header_0".equals(view.getTag())) {
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new FindFriendsItemHeaderBinding(bindingComponent, view);
  }
}
