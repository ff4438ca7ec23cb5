/*
 * Wraps a layout whose root is a single progress bar, exposed as progressBar. A data variable can
 * be stored through setVariable or setData, but no view reads it during a binding pass. The
 * constructor, invalidateAll and executeBindings therefore only manage the pending flag. bind()
 * checks the root's layout tag first.
 */
package com.yahoo.pineapple.binding;

import android.view.View;

public class LoadingSpinnerBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No ids are mapped, so mapBindings returns only slot 0, which is the progress bar itself.
     */
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    public final android.widget.ProgressBar progressBar;
    // variables
    private Object data;
    private long dirtyFlags = -1L;

    public LoadingSpinnerBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.progressBar = (android.widget.ProgressBar) bindings[0];
        this.progressBar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Marks the binding pending. The next executeBindings clears the flag and makes no
            // view changes.
            dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            // Returns true for id 4, so callers see the variable as accepted, even though setData
            // requests no rebind.
            case 4 /* data */ :
                setData(variable);
                return true;
            default:
                return false;
        }
    }

    /**
     * Stores the value only. Unlike the setters in the other bindings, it neither sets a dirty bit
     * nor requests a rebind.
     */
    public void setData(Object data) {
        this.data = data;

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
            this.dirtyFlags = 0;
        }
    }

    /**
     * Accepts only a root tagged "layout/view_holder_loading_spinner_0". Any other tag throws.
     */
    public static LoadingSpinnerBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // view tag isn't normal
        if (!"layout/view_holder_loading_spinner_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LoadingSpinnerBinding(bindingComponent, view);
    }
}
