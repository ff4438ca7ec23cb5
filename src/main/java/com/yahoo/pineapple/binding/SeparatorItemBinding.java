/*
 * Wraps the separator layout, which has no variables: the binding only locates the root view and
 * tracks whether a pass is pending.
 */
package com.yahoo.pineapple.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

/**
 * DB-generated data binding for the separator_item.xml layout
 */
public class SeparatorItemBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    private long dirtyFlags = -1;
    private final View separator;

    public SeparatorItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // One slot, the root separator view.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.separator = (View) bindings[0];
        this.separator.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only one flag bit exists here because there is no variable to mark dirty.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Every id returns false since the layout declares no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Clearing the flags is the whole pass; nothing is bound, so hasPendingBindings turns
            // false once this runs.
            this.dirtyFlags = 0;
        }
    }

    public static SeparatorItemBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/separator_item_0".equals(view.getTag())) {
            // Throws for any view whose tag is not this layout's marker.
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SeparatorItemBinding(bindingComponent, view);
    }
}
