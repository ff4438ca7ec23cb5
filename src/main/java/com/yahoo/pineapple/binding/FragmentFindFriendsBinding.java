/*
 * Binds the find-friends layout to an EmptyContactViewModel that controls the settings button.
 * setViewModel stores the model and sets bit 0x1. executeBindings then reads showSettingButton to
 * choose VISIBLE or GONE and attaches a listener that forwards taps to onSettingButtonClicked.
 * With no model, the button is hidden and loses its click listener. A lock on this object guards
 * only dirtyFlags.
 */
package com.yahoo.pineapple.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.yahoo.pineapple.model.viewmodel.EmptyContactViewModel;

public class FragmentFindFriendsBinding extends ViewDataBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // toolbar, list and the two empty-state layouts take slots 2 to 5. settingButton (slot 1) and
    // the root (slot 0) have no id entry and get their tags cleared in the constructor.
    sViewsWithIds.put(com.yahoo.pineapple.R.id.toolbar, 2);
    sViewsWithIds.put(com.yahoo.pineapple.R.id.list, 3);
    sViewsWithIds.put(com.yahoo.pineapple.R.id.empty_contacts_layout, 4);
    sViewsWithIds.put(com.yahoo.pineapple.R.id.no_matching_names_layout, 5);
  }
  // views
  public final android.widget.LinearLayout emptyContactsLayout;
  public final android.support.v7.widget.RecyclerView list;
  private final android.support.design.widget.CoordinatorLayout rootLayout;
  public final android.widget.LinearLayout noMatchingNamesLayout;
  public final android.widget.Button settingButton;
  public final android.support.v7.widget.Toolbar toolbar;
  // variables
  private EmptyContactViewModel viewModel;
  // listeners
  private SettingClickListener settingListener;
  private long dirtyFlags = -1L;

  public FragmentFindFriendsBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
    // Six slots cover indices 0 to 5.
    final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
    this.emptyContactsLayout = (android.widget.LinearLayout) bindings[4];
    this.list = (android.support.v7.widget.RecyclerView) bindings[3];
    this.rootLayout = (android.support.design.widget.CoordinatorLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.noMatchingNamesLayout = (android.widget.LinearLayout) bindings[5];
    this.settingButton = (android.widget.Button) bindings[1];
    this.settingButton.setTag(null);
    this.toolbar = (android.support.v7.widget.Toolbar) bindings[2];
    setRootTag(root);
    invalidateAll();
  }

  public void invalidateAll() {
    synchronized(this) {
        // 0x2 is the full-invalidation bit. Together with 0x1 from setViewModel it makes up the
        // 0x3 mask that executeBindings tests.
        dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        return dirtyFlags != 0;
    }
  }
  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    switch(variableId) {
        // Id 1 is the only accepted variable. A null value is passed through and hides the button
        // on the next pass, while a value of another type throws ClassCastException.
        case 1 :
            setViewModel((EmptyContactViewModel) variable);
            break;
        default:
            variableSet = false;
            break;
    }
    return variableSet;
  }

  public void setViewModel(EmptyContactViewModel viewModel) {
    this.viewModel = viewModel;
    synchronized(this) {
        dirtyFlags |= 0x1L;
    }
    // Property id 1 matches the id accepted by setVariable.
    notifyPropertyChanged(1);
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
        dirtyFlags = this.dirtyFlags;
        // Copies and clears the flags under the lock, so a setViewModel during the pass requests
        // another pass rather than being lost.
        this.dirtyFlags = 0;
    }
    int viewModelShowSettingButtonViewVISIBLEViewGONE = 0;
    // These defaults cover the no-model case: false visibility and a null listener, so the button
    // ends up GONE with no click handler.
    boolean viewModelShowSettingButton = false;
    com.yahoo.pineapple.model.viewmodel.EmptyContactViewModel viewModel = this.viewModel;
    com.yahoo.pineapple.binding.FragmentFindFriendsBinding.SettingClickListener viewModelOnSettingButtonClickedAndroidViewViewOnClickListener = null;

    if ((dirtyFlags & 0x3L) != 0) {

        // The visibility and the listener both come from the same model instance, read once into a
        // local.
        if (viewModel != null) {
            // read viewModel.showSettingButton
            viewModelShowSettingButton = viewModel.showSettingButton();
            // read viewModel::onSettingButtonClicked
            viewModelOnSettingButtonClickedAndroidViewViewOnClickListener = (((settingListener == null) ? (settingListener = new SettingClickListener()) : settingListener).setViewModel(viewModel));
        }
        if((dirtyFlags & 0x3L) != 0) {
            if(viewModelShowSettingButton) {
                    dirtyFlags |= 0x8L;
            }
            else {
                    dirtyFlags |= 0x4L;
            }
        }


        // read viewModel.showSettingButton ? View.VISIBLE : View.GONE
        viewModelShowSettingButtonViewVISIBLEViewGONE = ((viewModelShowSettingButton) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
    }
    // Applies the listener and the visibility together. For example, showSettingButton returning
    // true yields View.VISIBLE and a listener bound to that model.
    if ((dirtyFlags & 0x3L) != 0) {

        this.settingButton.setOnClickListener(viewModelOnSettingButtonClickedAndroidViewViewOnClickListener);
        this.settingButton.setVisibility(viewModelShowSettingButtonViewVISIBLEViewGONE);
    }
  }
  public static FragmentFindFriendsBinding bind(View view, DataBindingComponent bindingComponent) {
    // Accepts only a view tagged with this layout's key; any other tag, including null, throws
    // RuntimeException.
    if ("layout/fragment_find_friends_0".equals(view.getTag())) {
        return new FragmentFindFriendsBinding(bindingComponent, view);
    }
    throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
  }

  /**
   * Forwards a settings button tap to the model's onSettingButtonClicked. setViewModel returns
   * null for a null model, so the button's listener is cleared rather than replaced by one with no
   * target.
   */
  public static class SettingClickListener implements android.view.View.OnClickListener{
        private EmptyContactViewModel value;
        public SettingClickListener setViewModel(EmptyContactViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onSettingButtonClicked(view) ;
        }
    }
}
