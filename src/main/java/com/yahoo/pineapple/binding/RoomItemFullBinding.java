/*
 * Binds a room row that has a title and the included room icon layout but no action button.
 * setViewModel raises flag 0x1. executeBindings turns the view model into a coloured title, hands
 * the same view model to the included icon binding and runs that child in the same pass.
 * invalidateAll and hasPendingBindings also reach the child.
 */
package com.yahoo.pineapple.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.text.Spanned;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.pineapple.model.viewmodel.RoomViewModel;

/**
 * DB-generated data binding for the room_item_full.xml layout
 */
public class RoomItemFullBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(4);
    private static final SparseIntArray sViewsWithIds;

    static {
        // The root at index 0 includes room_icon_layout, whose binding is placed in slot 2.
        sIncludes.setIncludes(0, new String[] {"room_icon_layout"}, new int[] {2}, new int[] {com.yahoo.pineapple.R.layout.room_icon_layout});
        sViewsWithIds = new SparseIntArray();
        // The view with id full has no binding expression, so it is located by its id and placed
        // in slot 3.
        sViewsWithIds.put(com.yahoo.pineapple.R.id.full, 3);
    }

    private long dirtyFlags = -1;
    public final TextView full;
    private final LinearLayout container;
    private final RoomIconLayoutBinding iconLayout;
    public final TextView title;
    private RoomViewModel viewModel;

    public RoomItemFullBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        // Its tag is not cleared: full is found by id, and nothing in executeBindings writes to
        // it.
        this.full = (TextView) bindings[3];
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        this.iconLayout = (RoomIconLayoutBinding) bindings[2];
        setContainedBinding(this.iconLayout);
        this.title = (TextView) bindings[1];
        this.title.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Resets the flags to 0x2 and also invalidates the child, so the icons reload on the
            // next pass.
            dirtyFlags = 0x2L;
        }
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
        // A pending child rebind makes the whole row report pending work.
        if (this.iconLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        switch (variableId) {
            // Only id 4 is accepted; others return false.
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
        Spanned decoratedTitle = null;

        if ((dirtyFlags & 0x3L) != 0) {
            // Both colour arguments come from resources resolved through the title view; a null
            // view model leaves the title null.
            decoratedTitle = viewModel != null ? viewModel.decoratedTitle(getColorFromResource(this.title, com.yahoo.pineapple.R.color.default_text_color), getColorFromResource(this.title, com.yahoo.pineapple.R.color.secondary_text_color)) : null;
        }

        if ((dirtyFlags & 0x3L) != 0) {
            // The child must receive the view model before executeBindingsOn below, or it would
            // bind the previous one.
            this.iconLayout.setViewModel(viewModel);
            TextViewBindingAdapter.setText(this.title, decoratedTitle);
        }
        executeBindingsOn(this.iconLayout);
    }

    public static RoomItemFullBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/room_item_full_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RoomItemFullBinding(bindingComponent, view);
    }
}
