/*
 * Binds a find-friends contact row to an actionable room item: the item's title fills the name
 * text and a tap on the button is forwarded to the item. Setting the item marks bit 0x1 and asks
 * for a rebind; executeBindings reads the title and points one reused click listener at the item.
 * With no item the name is cleared to null and the button gets no listener.
 */
package com.yahoo.pineapple.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.pineapple.app.chat.model.RoomItem;
import com.yahoo.pineapple.util.h.ActionableItem;

public class FindFriendsItemContactBinding extends ViewDataBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes =
  null;
  private static final SparseIntArray sViewsWithIds = null;
  // variables
  private ActionableItem<RoomItem> viewModel;
  // listeners
  private FindFriendsItemContactBinding.ContactClickListener listener;
  /**
   * Bit 0x1 marks a new view model and 0x2 a full invalidation; -1 reports pending work until
   * invalidateAll sets 0x2.
   */
  private long mDirtyFlags = -1L;
  // views
  public final Button button;
  private final LinearLayout root;
  public final TextView name;

  public FindFriendsItemContactBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
    // Three slots, root 0, name 1 and button 2, all found by tag and cleared.
    final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
    this.button = (Button) bindings[2];
    this.button.setTag(null);
    this.root = (LinearLayout) bindings[0];
    this.root.setTag(null);
    this.name = (TextView) bindings[1];
    this.name.setTag(null);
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
    if (4 == variableId) {
      // Generic types are erased at run time, so this cast checks only that the value is an
      // ActionableItem, not that it holds a RoomItem.
      setViewModel((ActionableItem<RoomItem>) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  public void setViewModel(ActionableItem<RoomItem> viewModel) {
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
    ActionableItem<RoomItem> viewModel = this.viewModel;
    FindFriendsItemContactBinding.ContactClickListener componentAndroidViewViewToggleBindingAdapterOnClickAndroidViewViewOvertimeNewViewModelJavaLangObjectNullComponentAndroidViewViewToggleBindingAdapterOnClickAndroidViewViewToggleJavaLangObjectNullComponentAndroidViewViewToggleNewTrueComponentAndroidViewViewToggleFalsecountComponentAndroidViewViewToggleOldInvert = null;

    // For a model titled "Alex", the name shows "Alex" and the button gets the listener; for a
    // null model both stay null.
    if ((dirtyFlags & 0x3L) != 0) {
        if ((viewModel) != (null)) {
          // read viewModel.title()
          viewModelTitle = viewModel.title();

          // The listener object is made once and kept; each pass only swaps the item it targets.
          if (listener == null) {
            listener = new FindFriendsItemContactBinding.ContactClickListener();
          }
          componentAndroidViewViewToggleBindingAdapterOnClickAndroidViewViewOvertimeNewViewModelJavaLangObjectNullComponentAndroidViewViewToggleBindingAdapterOnClickAndroidViewViewToggleJavaLangObjectNullComponentAndroidViewViewToggleNewTrueComponentAndroidViewViewToggleFalsecountComponentAndroidViewViewToggleOldInvert = listener.withViewModel(viewModel);
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {
      // The listener goes on the button, not the whole row, so taps elsewhere in the row are not
      // forwarded.
      this.button.setOnClickListener(componentAndroidViewViewToggleBindingAdapterOnClickAndroidViewViewOvertimeNewViewModelJavaLangObjectNullComponentAndroidViewViewToggleBindingAdapterOnClickAndroidViewViewToggleJavaLangObjectNullComponentAndroidViewViewToggleNewTrueComponentAndroidViewViewToggleFalsecountComponentAndroidViewViewToggleOldInvert);
      TextViewBindingAdapter.setText(this.name, viewModelTitle);
    }
  }
  public static FindFriendsItemContactBinding bind(View view, DataBindingComponent bindingComponent) {
    // Only a view tagged with this layout's marker is accepted; any other tag, null included,
    // throws.
    if (!"layout/find_friends_item_contact_0".equals(view.getTag())) {
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new FindFriendsItemContactBinding(bindingComponent, view);
  }
  /**
   * Holds one actionable item and forwards each button tap to it with the clicked view.
   */
  public static class ContactClickListener implements android.view.View.OnClickListener{
    private ActionableItem<RoomItem> viewModel;
    public ContactClickListener withViewModel(ActionableItem<RoomItem> viewModel) {
      this.viewModel = viewModel;
      // Returning null for a null item lets the caller clear the button's listener instead of
      // installing one with nothing to call.
      return viewModel == null ? null : this;
    }
    @Override
    public void onClick(android.view.View arg0) {
      // No null check here; the binding attaches this listener only after withViewModel returned
      // it, which happens only for a non-null item.
      this.viewModel.onActionClick(arg0);
    }
  }
}
