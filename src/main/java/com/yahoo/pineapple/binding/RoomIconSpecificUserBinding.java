/*
 * Shows the image of one given participant in a rounded frame, taking the participant itself as
 * its variable. setItem stores it, sets flag 0x1 and requests a rebind. executeBindings then
 * passes the stored participant straight to ImageLoader2 whenever bit 0x1, or the 0x2 set by
 * invalidateAll, is pending.
 */
package com.yahoo.pineapple.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import com.yahoo.pineapple.app.home.model.RoomParticipant;
import com.yahoo.pineapple.app.image.ImageLoader2;
import com.yahoo.pineapple.util.ui.RoundedCornersFrameLayout;

/**
 * DB-generated data binding for the room_icon_specific_user.xml layout
 */
public class RoomIconSpecificUserBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    private long dirtyFlags = -1;
    private final RoundedCornersFrameLayout frame;
    private RoomParticipant item;
    public final ImageView icon;

    public RoomIconSpecificUserBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Slot 0 is the root frame and slot 1 the icon.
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
            // Replaces every pending bit with 0x2; because the constructor calls this, the first
            // pass binds the icon even before setItem is called.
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
            // Variable id 3 is routed to setItem; every other id returns false.
            case 3:
                setItem((RoomParticipant) value);
                return true;
        }
        return false;
    }

    public void setItem(RoomParticipant item) {
        this.item = item;
        synchronized (this) {
            // The OR keeps a pending 0x2, so a full invalidation is not downgraded.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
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
            // Flags are copied and cleared together under the lock, so an update racing with this
            // pass leaves its bit for the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        final RoomParticipant item = this.item;

        if ((dirtyFlags & 0x3L) != 0) {
            // The participant is null if setItem was never called or was given null.
            ImageLoader2.loadSource(this.icon, item);
        }
    }

    public static RoomIconSpecificUserBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/room_icon_specific_user_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RoomIconSpecificUserBinding(bindingComponent, view);
    }
}
