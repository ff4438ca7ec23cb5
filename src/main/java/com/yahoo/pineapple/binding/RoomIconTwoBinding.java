/*
 * Shows the first two participants of a room as two images in a rounded frame. A view model set
 * through setVariable or setViewModel raises flag 0x1 and requests a rebind. The next
 * executeBindings pass takes the view model's item, fetches participants 0 and 1, and hands them
 * to ImageLoader2 for firstIcon and secondIcon. invalidateAll raises 0x2 instead, and either bit
 * rebinds both icons.
 */
package com.yahoo.pineapple.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import com.yahoo.pineapple.app.home.model.RoomParticipant;
import com.yahoo.pineapple.app.home.model.RoomParticipants;
import com.yahoo.pineapple.app.image.ImageLoader2;
import com.yahoo.pineapple.model.viewmodel.RoomViewModel;
import com.yahoo.pineapple.util.ui.RoundedCornersFrameLayout;

/**
 * DB-generated data binding for the room_icon_two.xml layout
 */
public class RoomIconTwoBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    private long dirtyFlags = -1;
    public final ImageView firstIcon;
    private final RoundedCornersFrameLayout frame;
    public final ImageView secondIcon;
    private RoomViewModel viewModel;

    public RoomIconTwoBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Three slots: index 0 is the frame, 1 firstIcon and 2 secondIcon, and their binding tags
        // are cleared after lookup.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.firstIcon = (ImageView) bindings[1];
        this.firstIcon.setTag(null);
        this.frame = (RoundedCornersFrameLayout) bindings[0];
        this.frame.setTag(null);
        this.secondIcon = (ImageView) bindings[2];
        this.secondIcon.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The constructor relies on this, so both icons are bound once on the first pass, with
            // null participants if no view model is set yet.
            dirtyFlags = 0x2L;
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
        switch (variableId) {
            // Only id 4 maps to a variable; any other id returns false.
            case 4:
                setViewModel((RoomViewModel) value);
                return true;
        }
        return false;
    }

    public void setViewModel(RoomViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // ORing preserves a pending 0x2 from invalidateAll.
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
            // Copy and reset share one lock, so a change made during the pass leaves its bit set
            // for the next one.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        final RoomViewModel viewModel = this.viewModel;
        RoomParticipant viewModelItemParticipant1 = null;
        RoomParticipant viewModelItemParticipant0 = null;

        if ((dirtyFlags & 0x3L) != 0) {
            final RoomParticipants viewModelItem = viewModel != null ? viewModel.item() : null;
            // Participants are fetched only when both the view model and its item exist; otherwise
            // both stay null.
            if (viewModelItem != null) {
                viewModelItemParticipant1 = viewModelItem.getParticipant(1);
                viewModelItemParticipant0 = viewModelItem.getParticipant(0);
            }
        }

        if ((dirtyFlags & 0x3L) != 0) {
            // Index 0 goes to firstIcon and index 1 to secondIcon.
            ImageLoader2.loadSource(this.firstIcon, viewModelItemParticipant0);
            ImageLoader2.loadSource(this.secondIcon, viewModelItemParticipant1);
        }
    }

    public static RoomIconTwoBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/room_icon_two_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RoomIconTwoBinding(bindingComponent, view);
    }
}
