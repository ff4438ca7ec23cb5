/*
 * Binds the title of a LargeHeaderViewModel to a TextView inside a LinearLayout root; the view
 * model is the only input and there are no click handlers. setViewModel or setVariable sets dirty
 * bit 0x1 and requests a rebind. executeBindings then reads title() and writes it into the
 * TextView.
 */
package com.yahoo.pineapple.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.pineapple.model.viewmodel.LargeHeaderViewModel;

public class LargeHeaderItemBinding extends ViewDataBinding   {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewsWithIds = null;

    private LargeHeaderViewModel viewModel;
    private final LinearLayout rootLayout;
    public final TextView title;

    /**
     * Same scheme as the other bindings here: 0x1 for a view model change, 0x2 for a full rebind.
     * All bits start set until the constructor calls invalidateAll.
     */
    private long dirtyFlags = -1;

    public LargeHeaderItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Two slots: index 0 is the root LinearLayout and index 1 the title TextView; each has its
        // lookup tag cleared after being found.
        Object[] bindings = mapBindings(bindingComponent, root, 2, includedLayouts, viewsWithIds);
        this.title = (TextView) bindings[1];
        this.title.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Makes the first pass a full rebind, so the title is written even before any view model
        // is set.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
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
        boolean variableSet = true;
        switch (variableId) {
        case 4 :
            setViewModel((LargeHeaderViewModel) variable);
        break;
        default:
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(LargeHeaderViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // ORs the bit so an earlier full-rebind request survives until executeBindings
            // consumes both.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false means no observed field ever causes a rebind, so a title change inside
        // the same view model appears only after setViewModel or invalidateAll is called again.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Cleared under the lock, so bits set by a concurrent setViewModel after this point
            // survive for the next pass.
            this.dirtyFlags = 0;
        }
            String viewModelTitle = null;
            LargeHeaderViewModel viewModel = this.viewModel;

        if ((dirtyFlags & 0x3L) != 0) {

                // A null view model leaves the title null, which clears the TextView's text.
                if (viewModel != null) {
                    // read viewModel.title
                    viewModelTitle = viewModel.title();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.title, viewModelTitle);
        }
    }

    public static LargeHeaderItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // Throws a RuntimeException for any view whose tag is not this layout's tag.
        if (!"layout/large_header_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LargeHeaderItemBinding(bindingComponent, view);
    }
}
