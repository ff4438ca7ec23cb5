/*
 * Shows the first three participants of a room, one per image, inside a rounded frame.
 * setViewModel records the view model, sets flag 0x1 and asks for a rebind. executeBindings then
 * pulls the item from the view model and sends participants 0, 1 and 2 to firstIcon, secondIcon
 * and thirdIcon through ImageLoader2. invalidateAll sets 0x2, and either bit rebinds all three
 * icons together.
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
 * DB-generated data binding for the room_icon_three.xml layout
 */
public class RoomIconThreeBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    private long dirtyFlags = -1;
    public final ImageView firstIcon;
    private final RoundedCornersFrameLayout frame;
    public final ImageView secondIcon;
    public final ImageView thirdIcon;
    private RoomViewModel viewModel;

    public RoomIconThreeBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Four slots: index 0 is the frame, and 1, 2 and 3 hold firstIcon, secondIcon and
        // thirdIcon.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.firstIcon = (ImageView) bindings[1];
        this.firstIcon.setTag(null);
        this.frame = (RoundedCornersFrameLayout) bindings[0];
        this.frame.setTag(null);
        this.secondIcon = (ImageView) bindings[2];
        this.secondIcon.setTag(null);
        this.thirdIcon = (ImageView) bindings[3];
        this.thirdIcon.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the flags with 0x2; because the constructor calls this, all three icons are
            // loaded on the first pass even without a view model.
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
            // Id 4 is the only variable; other ids return false.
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
            // Snapshot and reset happen under one lock, so bits set by a concurrent setViewModel
            // survive for a later pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        final RoomViewModel viewModel = this.viewModel;
        RoomParticipant viewModelItemParticipant0 = null;
        RoomParticipant viewModelItemParticipant2 = null;
        RoomParticipant viewModelItemParticipant1 = null;

        if ((dirtyFlags & 0x3L) != 0) {
            final RoomParticipants viewModelItem = viewModel != null ? viewModel.item() : null;
            // If the view model or its item is null, all three participants stay null and each
            // icon is still handed null.
            if (viewModelItem != null) {
                // The local names do not match the indexes: participant0 holds index 1,
                // participant2 holds index 0 and participant1 holds index 2.
                viewModelItemParticipant0 = viewModelItem.getParticipant(1);
                viewModelItemParticipant2 = viewModelItem.getParticipant(0);
                viewModelItemParticipant1 = viewModelItem.getParticipant(2);
            }
        }

        if ((dirtyFlags & 0x3L) != 0) {
            // Traced through the locals, firstIcon receives getParticipant(0), secondIcon
            // getParticipant(1) and thirdIcon getParticipant(2).
            ImageLoader2.loadSource(this.firstIcon, viewModelItemParticipant2);
            ImageLoader2.loadSource(this.secondIcon, viewModelItemParticipant0);
            ImageLoader2.loadSource(this.thirdIcon, viewModelItemParticipant1);
        }
    }

    public static RoomIconThreeBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/room_icon_three_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RoomIconThreeBinding(bindingComponent, view);
    }
}
