/*
 * Binds a room row with a title, an action button and the included room icon layout, all from one
 * view model. executeBindings computes a title coloured with the default and secondary text
 * colours and points a single reused listener at the current view model. It then passes the view
 * model to the icon binding and executes that child immediately. invalidateAll and
 * hasPendingBindings both include the child.
 */
package com.yahoo.pineapple.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.text.Spanned;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.pineapple.model.viewmodel.RoomViewModel;

/**
 * DB-generated data binding for the room_item_with_me.xml layout
 */
public class RoomItemWithMeBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(4);
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot 3 of the mapped array receives the binding for room_icon_layout, included under the
        // root at index 0.
        sIncludes.setIncludes(0, new String[] {"room_icon_layout"}, new int[] {3}, new int[] {com.yahoo.pineapple.R.layout.room_icon_layout});
        sViewsWithIds = null;
    }

    private long dirtyFlags = -1;
    public final Button actionButton;
    private final LinearLayout container;
    /**
     * Lazily created on the first pass with a non-null view model and kept for later passes.
     */
    private OnClickListenerImpl listener;
    private final RoomIconLayoutBinding iconLayout;
    public final TextView title;
    private RoomViewModel viewModel;

    public RoomItemWithMeBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Slots: 0 the container, 1 the title, 2 the action button and 3 the included icon
        // binding.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.actionButton = (Button) bindings[2];
        this.actionButton.setTag(null);
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        this.iconLayout = (RoomIconLayoutBinding) bindings[3];
        // Routes the child's rebind requests through this binding.
        setContainedBinding(this.iconLayout);
        this.title = (TextView) bindings[1];
        this.title.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        // Invalidating the child as well means a full refresh reloads the icon images.
        this.iconLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // The row also reports pending work while only its icon child is dirty.
        if (this.iconLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        switch (variableId) {
            case 4:
                setViewModel((RoomViewModel) value);
                return true;
        }
        return false;
    }

    public void setViewModel(RoomViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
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
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        final RoomViewModel viewModel = this.viewModel;
        OnClickListenerImpl actionClickListener = null;
        Spanned decoratedTitle = null;

        if ((dirtyFlags & 0x3L) != 0) {
            if ((dirtyFlags & 0x3L) != 0) {
                if (viewModel != null) {
                    if (this.listener == null) {
                        this.listener = new OnClickListenerImpl();
                    }
                    // Returns this listener for a non-null view model; if the view model is null
                    // the block is skipped, actionClickListener stays null and the button's
                    // listener is cleared.
                    actionClickListener = this.listener.setViewModel(viewModel);
                }
            }
            // With no view model the title text is set to null.
            decoratedTitle = viewModel != null ? viewModel.decoratedTitle(getColorFromResource(this.title, com.yahoo.pineapple.R.color.default_text_color), getColorFromResource(this.title, com.yahoo.pineapple.R.color.secondary_text_color)) : null;
        }

        if ((dirtyFlags & 0x3L) != 0) {
            this.actionButton.setOnClickListener(actionClickListener);
            this.iconLayout.setViewModel(viewModel);
            TextViewBindingAdapter.setText(this.title, decoratedTitle);
        }
        // Executed after setViewModel above, so the child binds the current view model in this
        // pass.
        executeBindingsOn(this.iconLayout);
    }

    public static RoomItemWithMeBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/room_item_with_me_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RoomItemWithMeBinding(bindingComponent, view);
    }
    public static class OnClickListenerImpl implements View.OnClickListener{
        private RoomViewModel viewModel;
        public OnClickListenerImpl setViewModel(RoomViewModel value) {
            this.viewModel = value;
            // Null in gives null out, so a missing view model removes the click listener.
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            // Only reachable after a non-null view model was stored, since the binding never
            // attaches this listener otherwise.
            this.viewModel.onActionClick(arg0);
        }
    }
}
