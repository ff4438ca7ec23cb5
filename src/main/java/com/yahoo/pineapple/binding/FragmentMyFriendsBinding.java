/*
 * Binds the my-friends layout, a CoordinatorLayout holding a Toolbar and a RecyclerView, with no
 * variables and no updates on each binding pass.
 */
package com.yahoo.pineapple.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;

public class FragmentMyFriendsBinding extends ViewDataBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // toolbar and list take slots 1 and 2 and the root is slot 0, so mapBindings is asked for
    // three slots.
    sViewsWithIds.put(com.yahoo.pineapple.R.id.toolbar, 1);
    sViewsWithIds.put(com.yahoo.pineapple.R.id.list, 2);
  }
  private long dirtyFlags = -1L;
  // views
  public final RecyclerView list;
  private final CoordinatorLayout rootLayout;
  public final Toolbar toolbar;

  public FragmentMyFriendsBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
    final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
    this.list = (RecyclerView) bindings[2];
    this.rootLayout = (CoordinatorLayout) bindings[0];
    // Clears the root's tag once it is captured.
    this.rootLayout.setTag(null);
    this.toolbar = (Toolbar) bindings[1];
    setRootTag(root);
    invalidateAll();
  }

  public void invalidateAll() {
    synchronized(this) {
        // Bit 0x1 is the only flag; it just keeps hasPendingBindings true until a pass runs.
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
   * Every variable id is rejected because the layout declares none.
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
        // A pass only resets the flags; there are no bound expressions to evaluate.
        this.dirtyFlags = 0;
    }
  }
  public static FragmentMyFriendsBinding bind(View view, DataBindingComponent bindingComponent) {
    // Accepts only a view tagged with this layout's key; any other tag, including null, throws
    // RuntimeException.
    if ("layout/fragment_my_friends_0".equals(view.getTag())) {
        return new FragmentMyFriendsBinding(bindingComponent, view);
    }
    throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
  }
}
