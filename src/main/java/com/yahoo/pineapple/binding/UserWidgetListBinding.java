/*
 * Wraps a layout whose only bound view is a ViewPager, exposed as pager. There are no variables,
 * so setVariable turns down every id, and executeBindings does no more than clear the dirty bits.
 */
package com.yahoo.pineapple.binding;

import android.util.SparseIntArray;
import android.view.View;

public class UserWidgetListBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    public final android.support.v4.view.ViewPager pager;
    // variables
    private long mDirtyFlags = -1L;

    public UserWidgetListBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // One slot, and the root itself is the pager at index 0.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.pager = (android.support.v4.view.ViewPager) bindings[0];
        this.pager.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough: with no variables, the only state to track is
                // invalidate-all.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    // Reports whether any dirty flags are still pending.
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Always false, because this layout declares no variables.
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
            // Clearing the flags is the whole pass; afterward hasPendingBindings reports false.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    public static UserWidgetListBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Rejects a root not tagged for this layout, since the constructor's cast to ViewPager
        // assumes it.
        if (!"layout/fragment_user_widget_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new UserWidgetListBinding(bindingComponent, view);
    }
}
