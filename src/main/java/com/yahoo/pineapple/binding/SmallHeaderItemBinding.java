/*
 * Binds a small header row to a SmallHeaderViewModel: the view model's title fills the text view,
 * showAction decides whether the action button is shown, and a click on the button calls the view
 * model's onClick. A new view model or invalidateAll sets dirty bits and requests a rebind.
 * executeBindings then reads the view model once and applies all three results together. bind()
 * checks the root's layout tag first.
 */
package com.yahoo.pineapple.binding;

import android.view.View;
import android.widget.TextView;

import com.yahoo.pineapple.model.viewmodel.SmallHeaderViewModel;

public class SmallHeaderItemBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No id map is needed. The title and button are found as slots 1 and 2, next to the root in
     * slot 0.
     */
    private static final android.util.SparseIntArray sViewsWithIds = null;
    public final android.widget.ImageButton actionButton;
    private final android.widget.LinearLayout mboundView0;
    public final TextView titleText;
    // variables
    private SmallHeaderViewModel viewModel;
    private SmallHeaderClickHandler clickHandler;
    /**
     * Bit 0x1 means a new view model was set and 0x2 means everything was invalidated. Both fall
     * under the 0x3 mask in executeBindings.
     */
    private long dirtyFlags = -1L;

    public SmallHeaderItemBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.actionButton = (android.widget.ImageButton) bindings[2];
        this.actionButton.setTag(null);
        this.titleText = (TextView) bindings[1];
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
            case 4 /* viewModel */ :
                setViewModel((SmallHeaderViewModel) variable);
                return true;
            default:
                return false;
        }
    }

    /**
     * Setting null also sets bit 0x1. The next pass then clears the title, hides the button and
     * removes its listener.
     */
    public void setViewModel(SmallHeaderViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4 /* viewModel */);
        super.requestRebind();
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
        java.lang.String viewModelTitle = null;
        boolean viewModelShowAction = false;
        int actionButtonVisibility = 0;
        com.yahoo.pineapple.binding.SmallHeaderItemBinding.SmallHeaderClickHandler viewModelOnActionClickAndroidViewViewOnClickListener = null;
        com.yahoo.pineapple.model.viewmodel.SmallHeaderViewModel viewModel = this.viewModel;

        if ((dirtyFlags & 0x3L) != 0) {


            // Each value is read only when a view model exists. Otherwise the defaults above
            // stand: a null title, showAction false, and a null listener.
            if (viewModel != null) {
                // read viewModel.title()
                viewModelTitle = viewModel.title();
                // read viewModel.showAction()
                viewModelShowAction = viewModel.showAction();


                if (clickHandler == null) {
                    clickHandler = new com.yahoo.pineapple.binding.SmallHeaderItemBinding.SmallHeaderClickHandler();
                }
                viewModelOnActionClickAndroidViewViewOnClickListener = clickHandler.withViewModel(viewModel);
            }
            if ((dirtyFlags & 0x3L) != 0) {
                // These extra bits go only into the local copy of the flags. The stored flags were
                // already cleared above.
                if (viewModelShowAction) {
                    dirtyFlags |= 0x8L;
                } else {
                    dirtyFlags |= 0x4L;
                }
            }


            // read viewModel.showAction() ? View.VISIBLE : View.GONE
            actionButtonVisibility = viewModelShowAction ? android.view.View.VISIBLE : android.view.View.GONE;
        }

        if ((dirtyFlags & 0x3L) != 0) {

            // The listener, visibility and title are always applied together, so the row never
            // shows a title from one view model with a click target from another.
            this.actionButton.setOnClickListener(viewModelOnActionClickAndroidViewViewOnClickListener);
            this.actionButton.setVisibility(actionButtonVisibility);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, viewModelTitle);
        }
    }

    /**
     * Accepts only a root tagged "layout/small_header_item_0". Any other tag throws.
     */
    public static SmallHeaderItemBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // view tag isn't normal
        if (!"layout/small_header_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SmallHeaderItemBinding(bindingComponent, view);
    }

    public static class SmallHeaderClickHandler implements android.view.View.OnClickListener {
        private SmallHeaderViewModel viewModel;

        /**
         * Returns null when there is no view model, so no listener is attached. onClick assumes a
         * non-null view model.
         */
        public SmallHeaderClickHandler withViewModel(SmallHeaderViewModel viewModel) {
            this.viewModel = viewModel;
            return (viewModel == null) ? null : this;
        }

        @Override
        public void onClick(android.view.View view) {
            this.viewModel.onClick(view);
        }
    }
}
