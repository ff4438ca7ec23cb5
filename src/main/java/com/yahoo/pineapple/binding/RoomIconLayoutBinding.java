/*
 * Picks one of four included icon layouts for a room from its participant count, and binds the
 * room's RoomViewModel to all four. executeBindings shows the child for one, two or three
 * participants, or the four-icon child for more than three. It passes the same view model to every
 * child, wires a cached click listener on the root that calls onEntityClick, and sets the root's
 * content description from roomProfileIconLabel. The children are contained bindings:
 * invalidateAll and hasPendingBindings reach them, and the end of executeBindings runs each one.
 * Bits 0x1 and 0x2 mark a view model change and a full rebind; higher bits exist only in a local
 * copy.
 */
package com.yahoo.pineapple.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import com.yahoo.pineapple.R;
import com.yahoo.pineapple.app.home.model.RoomParticipants;
import com.yahoo.pineapple.model.viewmodel.RoomViewModel;

public class RoomIconLayoutBinding extends ViewDataBinding   {

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewsWithIds;
    static {
        includedLayouts = new ViewDataBinding.IncludedLayouts(5);
        // All four includes sit in the root FrameLayout (slot 0) at binding slots 1 to 4, in the
        // order one, two, three, four.
        includedLayouts.setIncludes(0,
            new String[] {"room_icon_one", "room_icon_two", "room_icon_three", "room_icon_four"},
            new int[] {1, 2, 3, 4},
            new int[] {R.layout.room_icon_one, R.layout.room_icon_two, R.layout.room_icon_three,
                R.layout.room_icon_four});
        viewsWithIds = null;
    }

    private RoomViewModel viewModel;
    private final RoomIconOneBinding roomIconOne;
    private final RoomIconTwoBinding roomIconTwo;
    private final RoomIconThreeBinding roomIconThree;
    private final RoomIconFourBinding roomIconFour;
    public final FrameLayout rootLayout;

    private long dirtyFlags = -1;

    public RoomIconLayoutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Five slots: 0 is the root FrameLayout and 1 to 4 are child bindings, registered with
        // setContainedBinding because they are binding objects rather than views.
        Object[] bindings = mapBindings(bindingComponent, root, 5, includedLayouts, viewsWithIds);
        this.roomIconOne = (RoomIconOneBinding) bindings[1];
        setContainedBinding(roomIconOne);
        this.roomIconTwo = (RoomIconTwoBinding) bindings[2];
        setContainedBinding(roomIconTwo);
        this.roomIconThree = (RoomIconThreeBinding) bindings[3];
        setContainedBinding(roomIconThree);
        this.roomIconFour = (RoomIconFourBinding) bindings[4];
        setContainedBinding(roomIconFour);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        // Sends the full rebind to every child, including whichever are hidden, so they all redraw
        // on the next pass.
        roomIconOne.invalidateAll();
        roomIconTwo.invalidateAll();
        roomIconThree.invalidateAll();
        roomIconFour.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Reports pending work if this binding or any child is dirty, stopping at the first dirty
        // one found.
        if (roomIconOne.hasPendingBindings()) {
            return true;
        }
        if (roomIconTwo.hasPendingBindings()) {
            return true;
        }
        if (roomIconThree.hasPendingBindings()) {
            return true;
        }
        if (roomIconFour.hasPendingBindings()) {
            return true;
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
    /**
     * Retargetable forwarder; setViewModel returns null for a null view model, so the root's click
     * listener is cleared.
     */
    public static class RoomIconLayoutClickListener implements android.view.View.OnClickListener{
        private RoomViewModel viewModel;

        public RoomIconLayoutClickListener setViewModel(RoomViewModel viewModel) {
            this.viewModel = viewModel;
            return (viewModel == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Reads the view model at click time, so a later setViewModel on the cached instance
            // redirects root clicks.
            this.viewModel.onEntityClick(arg0);
        }
    }@Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
            RoomIconLayoutBinding.RoomIconLayoutClickListener entityClickListener = null;
            int iconTwoVisibility = 0;
            int participantCount = 0;
            String roomProfileIconLabel = null;
            int iconFourVisibility = 0;
            int iconOneVisibility = 0;
            int iconThreeVisibility = 0;
            RoomViewModel viewModel = this.viewModel;

        if ((dirtyFlags & 0x3L) != 0) {
                RoomParticipants item;
                if (viewModel != null) {
                    // reuse the cached listener
            RoomIconLayoutBinding.RoomIconLayoutClickListener roomIconLayoutClickListener = this.clickListener;

                        // Created lazily on the first pass that has a view model, then reused.
                        if (this.clickListener == null) {
                            roomIconLayoutClickListener = new RoomIconLayoutBinding.RoomIconLayoutClickListener();
                            this.clickListener = roomIconLayoutClickListener;
                        }

                    entityClickListener = ((roomIconLayoutClickListener.setViewModel(viewModel)));
                    // read viewModel.item
                    item = viewModel.item();
                    // read viewModel.roomProfileIconLabel
                    roomProfileIconLabel = viewModel.roomProfileIconLabel();
                }
                else {
                    item = null;
                }
                // With no view model or no participants, participantCount stays 0.
                if ((item) != (null)) {
                    // read viewModel.item.getParticipantCount()
                    participantCount = item.getParticipantCount();
                }
                // Worked cases: a count of 1, 2 or 3 shows the matching child. A count of 7 sets
                // only moreThanThreeParticipants and shows the four-icon child. A count of 0
                // matches none, so all four children are GONE.
                boolean threeParticipants = (participantCount) == (3);
                boolean twoParticipants = (participantCount) == (2);
                boolean oneParticipant = (participantCount) == (1);
                boolean moreThanThreeParticipants = (participantCount) > (3);
                // These branch bits are ORed into the local copy only and are never written back
                // to the field.
                if ((dirtyFlags & 0x3L) != 0) {
                    if (threeParticipants) {
                        dirtyFlags |= 0x200L;
                    }
                    else {

                        dirtyFlags |= 0x100L;
                    }
                }
                if ((dirtyFlags & 0x3L) != 0) {
                    if (twoParticipants) {
                        dirtyFlags |= 0x8L;
                    }
                    else {

                        dirtyFlags |= 0x4L;
                    }
                }
                if ((dirtyFlags & 0x3L) != 0) {
                    if (oneParticipant) {
                        dirtyFlags |= 0x80L;
                    }
                    else {

                        dirtyFlags |= 0x40L;
                    }
                }
                if ((dirtyFlags & 0x3L) != 0) {
                    if (moreThanThreeParticipants) {
                        dirtyFlags |= 0x20L;
                    }
                    else {

                        dirtyFlags |= 0x10L;
                    }
                }

                    // only the layout matching the participant count is shown
                    iconTwoVisibility = ((twoParticipants) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    iconOneVisibility = ((oneParticipant) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    iconFourVisibility = ((moreThanThreeParticipants) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    iconThreeVisibility = ((threeParticipants) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Each child receives the view model even when hidden, so hidden children still run their
        // own bindings.
        if ((dirtyFlags & 0x3L) != 0) {

            this.roomIconOne.getRoot().setVisibility(iconOneVisibility);
            this.roomIconOne.setViewModel(viewModel);
            this.roomIconTwo.getRoot().setVisibility(iconTwoVisibility);
            this.roomIconTwo.setViewModel(viewModel);
            this.roomIconThree.getRoot().setVisibility(iconThreeVisibility);
            this.roomIconThree.setViewModel(viewModel);
            this.roomIconFour.getRoot().setVisibility(iconFourVisibility);
            this.roomIconFour.setViewModel(viewModel);
            // A null view model leaves entityClickListener null, which removes any click handler
            // from the root.
            this.rootLayout.setOnClickListener(entityClickListener);
            // setContentDescription exists only from API level 4, hence the check on the build SDK
            // level.
            if (getBuildSdkInt() >= 4) {

                this.rootLayout.setContentDescription(roomProfileIconLabel);
            }
        }
        // Runs each child's pending bindings immediately, so the setViewModel calls above take
        // effect in this same pass. These calls sit outside the mask check, so a child that is
        // dirty on its own is also updated.
        executeBindingsOn(roomIconOne);
        executeBindingsOn(roomIconTwo);
        executeBindingsOn(roomIconThree);
        executeBindingsOn(roomIconFour);
    }
        /**
         * Cache for the root's click listener; stays null until executeBindings first sees a view
         * model.
         */
        private RoomIconLayoutClickListener clickListener;
    public static RoomIconLayoutBinding bind(View view, DataBindingComponent bindingComponent) {
        // Throws a RuntimeException for any view whose tag is not this layout's tag.
        if (!"layout/room_icon_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RoomIconLayoutBinding(bindingComponent, view);
    }
}
