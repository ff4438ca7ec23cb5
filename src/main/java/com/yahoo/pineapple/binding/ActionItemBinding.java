/*
 * Binds an ActionViewModel to one IconButton, which is also the layout's root view: the button's
 * left drawable and text come from the view model, and a click calls the view model's callAction.
 * Callers set the view model through setViewModel or setVariable. Either marks a dirty bit and
 * requests a rebind, and executeBindings later takes those bits and pushes the values onto the
 * button. Clicks pass through a shared OnClickListener into _internalCallbackOnClick, which uses
 * whichever view model is current at click time.
 */
package com.yahoo.pineapple.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import com.yahoo.pineapple.app.home.IconButton;
import com.yahoo.pineapple.model.viewmodel.ActionViewModel;

public class ActionItemBinding extends ViewDataBinding implements OnClickListener.Listener  {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewsWithIds = null;

    private final IconButton actionButton;
    private ActionViewModel viewModel;
    private final View.OnClickListener clickListener;

    // 0x1: view model changed, 0x2: full rebind requested
    private long dirtyFlags = -1;

    public ActionItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // One slot only: index 0 is the root IconButton itself, whose lookup tag is cleared once
        // it has been found.
        Object[] bindings = mapBindings(bindingComponent, root, 1, includedLayouts, viewsWithIds);
        this.actionButton = (IconButton) bindings[0];
        this.actionButton.setTag(null);
        setRootTag(root);
        // Created once and attached only on a full rebind, since it does not depend on which view
        // model is set.
        this.clickListener = new OnClickListener(this, 1);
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
            // Id 4 is the only variable this binding accepts; any other id returns false so the
            // caller knows nothing was applied.
            setViewModel((ActionViewModel) variable);
        break;
        default:
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(ActionViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // ORs instead of assigning, so a pending full rebind (0x2) is not lost when the view
            // model changes before executeBindings runs.
            dirtyFlags |= 0x1L;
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
        synchronized (this) {
            // Snapshot and clear under the lock, so a setViewModel that lands after this point
            // sets a fresh bit and gets another pass instead of being wiped.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
            ActionViewModel viewModel = this.viewModel;
            Drawable icon = null;
            CharSequence name = null;

        // Mask 0x3 covers both the view-model bit and the full-rebind bit; with a null view model
        // both icon and name stay null and the button's drawable and text are cleared.
        if ((dirtyFlags & 0x3L) != 0) {
            if (viewModel != null) {
                // read viewModel.icon
                icon = viewModel.getIcon();
                // read viewModel.name
                name = viewModel.getName();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setDrawableLeft(this.actionButton, icon);
            TextViewBindingAdapter.setText(this.actionButton, name);
        }
        // Only a full rebind attaches the listener; a plain view model change (0x1) leaves the
        // existing one in place.
        if ((dirtyFlags & 0x2L) != 0) {
            this.actionButton.setOnClickListener(clickListener);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg0) {
        ActionViewModel viewModel = this.viewModel;
        boolean viewModelNotNull = false;

        // Reads the view model at click time rather than at bind time; with none set, the click
        // does nothing.
        viewModelNotNull = (viewModel) != (null);
        if (viewModelNotNull) {
            viewModel.callAction();
        }
    }

    public static ActionItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // Refuses any view whose tag is not this layout's tag and throws a RuntimeException that
        // includes the tag found.
        if (!"layout/action_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActionItemBinding(bindingComponent, view);
    }
}
