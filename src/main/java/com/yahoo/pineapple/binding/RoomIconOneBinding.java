/*
 * Shows one participant's image inside a rounded frame. A view model set through setVariable or
 * setViewModel only marks the binding dirty and requests a rebind. The later executeBindings pass
 * reads participant 0 of the view model's item and hands it, with the icon, to ImageLoader2. Bit
 * 0x1 marks a new view model and bit 0x2 a full invalidation.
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
 * DB-generated data binding for the room_icon_one.xml layout
 */
public class RoomIconOneBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Starts at -1, but the constructor's invalidateAll call replaces it with 0x2 before any pass
     * runs.
     */
    private long dirtyFlags = -1;
    private final RoundedCornersFrameLayout frame;
    public final ImageView icon;
    private RoomViewModel viewModel;

    public RoomIconOneBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Two slots: index 0 holds the root frame and index 1 the icon, and their tags are cleared
        // once located.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.frame = (RoundedCornersFrameLayout) bindings[0];
        this.frame.setTag(null);
        this.icon = (ImageView) bindings[1];
        this.icon.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns instead of ORing, so any pending 0x1 bit is absorbed; either bit passes the
            // 0x3 mask in executeBindings.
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
            // Only id 4 is handled; any other id returns false.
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
            // Reading and zeroing the flags under the lock means a setViewModel call during a pass
            // sets 0x1 again and triggers another pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        final RoomViewModel viewModel = this.viewModel;
        RoomParticipant viewModelItemParticipant0 = null;

        if ((dirtyFlags & 0x3L) != 0) {
            final RoomParticipants viewModelItem = viewModel != null ? viewModel.item() : null;
            // A null view model or a null item yields a null participant, and loadSource is still
            // called with it.
            viewModelItemParticipant0 = viewModelItem != null ? viewModelItem.getParticipant(0) : null;
        }

        if ((dirtyFlags & 0x3L) != 0) {
            ImageLoader2.loadSource(this.icon, viewModelItemParticipant0);
        }
    }

    public static RoomIconOneBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/room_icon_one_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RoomIconOneBinding(bindingComponent, view);
    }
}
