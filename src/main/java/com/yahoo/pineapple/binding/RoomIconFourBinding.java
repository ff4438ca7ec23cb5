/*
 * Fills four ImageViews inside a RoundedCornersFrameLayout with a room's first four participants,
 * passing each one to ImageLoader2.loadSource. The RoomViewModel is the only input. setViewModel
 * or setVariable sets dirty bit 0x1 and requests a rebind, and executeBindings then reads the
 * participants and reloads all four images. RoomIconLayoutBinding passes its view model to this
 * binding and shows it only when the room has more than three participants.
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

public class RoomIconFourBinding extends ViewDataBinding   {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewsWithIds = null;

    private RoomViewModel viewModel;
    private final RoundedCornersFrameLayout rootLayout;
    public final ImageView iconOne;
    public final ImageView iconTwo;
    public final ImageView iconThree;
    public final ImageView iconFour;

    private long dirtyFlags = -1;

    public RoomIconFourBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Five slots: index 0 is the rounded root and 1 to 4 are the icons in order, each with its
        // lookup tag cleared.
        Object[] bindings = mapBindings(bindingComponent, root, 5, includedLayouts, viewsWithIds);
        this.rootLayout = (RoundedCornersFrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.iconOne = (ImageView) bindings[1];
        this.iconOne.setTag(null);
        this.iconTwo = (ImageView) bindings[2];
        this.iconTwo.setTag(null);
        this.iconThree = (ImageView) bindings[3];
        this.iconThree.setTag(null);
        this.iconFour = (ImageView) bindings[4];
        this.iconFour.setTag(null);
        setRootTag(root);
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
            setViewModel((RoomViewModel) variable);
        break;
        default:
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(RoomViewModel viewModel) {
        this.viewModel = viewModel;
        // ORs bit 0x1 onto any pending full rebind, then notifies observers of property 4 before
        // requesting the rebind.
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field is observed, so participant changes inside the same view model reach the icons
        // only when setViewModel or invalidateAll runs again.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Snapshot and clear under the lock, so a later setViewModel keeps its bit for the
            // next pass.
            this.dirtyFlags = 0;
        }
            RoomParticipant participantFour = null;
            RoomParticipant participantTwo = null;
            RoomParticipant participantOne = null;
            RoomParticipant participantThree = null;
            RoomViewModel viewModel = this.viewModel;

        if ((dirtyFlags & 0x3L) != 0) {
            RoomParticipants item = null;

                if (viewModel != null) {
                    // read viewModel.item
                    item = viewModel.item();
                }
                // With no view model or no participants object, all four participants stay null
                // and each icon is loaded with null.
                if ((item) != (null)) {
                    // Indices are zero-based: participant 0 goes to iconOne and participant 3 to
                    // iconFour; in a room of six, participants 4 and 5 are not shown here.
                    participantFour = item.getParticipant(3);
                    participantTwo = item.getParticipant(1);
                    participantOne = item.getParticipant(0);
                    participantThree = item.getParticipant(2);
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // All four icons are reloaded on every pass that has either bit set, even when only
            // one participant changed.
            ImageLoader2.loadSource(this.iconOne, participantOne);
            ImageLoader2.loadSource(this.iconTwo, participantTwo);
            ImageLoader2.loadSource(this.iconThree, participantThree);
            ImageLoader2.loadSource(this.iconFour, participantFour);
        }
    }

    public static RoomIconFourBinding bind(View view, DataBindingComponent bindingComponent) {
        // Throws a RuntimeException for any view whose tag is not this layout's tag.
        if (!"layout/room_icon_four_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RoomIconFourBinding(bindingComponent, view);
    }
}
