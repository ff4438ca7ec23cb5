/*
 * Binds a RoomViewModel to a private-room row with these parts: a section header, a decorated
 * title, a VIP label, primary and secondary action buttons, a status text, and an included
 * room_icon_specific_user layout that receives the room's VIP participant. executeBindings works
 * out each view's visibility from three view-model answers: whether the subtitle is empty, whether
 * the current user is a participant, and whether the full button should show. Both buttons share
 * one cached click listener that calls onActionClick. The included binding is a contained child:
 * invalidateAll and hasPendingBindings reach it, and executeBindings hands it the VIP and then
 * runs its pending bindings. Bits 0x1 and 0x2 mark a view model change and a full rebind; higher
 * bits exist only in a local copy while branches are decided.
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

import com.yahoo.pineapple.R;
import com.yahoo.pineapple.app.home.model.RoomParticipant;
import com.yahoo.pineapple.app.home.model.RoomParticipants;
import com.yahoo.pineapple.model.viewmodel.RoomViewModel;

public class PrivateRoomItemBinding extends ViewDataBinding   {

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewsWithIds;
    static {
        // Declares one include inside view index 2 (the actions LinearLayout):
        // room_icon_specific_user, placed at binding slot 8.
        includedLayouts = new ViewDataBinding.IncludedLayouts(9);
        includedLayouts.setIncludes(2,
            new String[] {"room_icon_specific_user"},
            new int[] {8},
            new int[] {com.yahoo.pineapple.R.layout.room_icon_specific_user});
        viewsWithIds = null;
    }

    private RoomViewModel viewModel;
    public final Button primaryButton;
    public final Button secondaryButton;
    public final TextView statusView;
    private final LinearLayout contentLayout;
    private final LinearLayout actionsLayout;
    private final RoomIconSpecificUserBinding vipInfo;
    public final TextView headerView;
    public final TextView titleView;
    public final TextView vipLabel;

    private long dirtyFlags = -1;

    public PrivateRoomItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Nine slots: indices 0 to 7 are this layout's own views and index 8 is the included child
        // binding.
        Object[] bindings = mapBindings(bindingComponent, root, 9, includedLayouts, viewsWithIds);
        this.primaryButton = (Button) bindings[5];
        this.primaryButton.setTag(null);
        this.secondaryButton = (Button) bindings[6];
        this.secondaryButton.setTag(null);
        this.statusView = (TextView) bindings[7];
        this.statusView.setTag(null);
        this.contentLayout = (LinearLayout) bindings[0];
        this.contentLayout.setTag(null);
        this.actionsLayout = (LinearLayout) bindings[2];
        this.actionsLayout.setTag(null);
        this.vipInfo = (RoomIconSpecificUserBinding) bindings[8];
        // bindings[8] is a binding object, not a view, so it is registered as a child instead of
        // having a tag cleared.
        setContainedBinding(vipInfo);
        this.headerView = (TextView) bindings[1];
        this.headerView.setTag(null);
        this.titleView = (TextView) bindings[4];
        this.titleView.setTag(null);
        this.vipLabel = (TextView) bindings[3];
        this.vipLabel.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        // Sends the full rebind down to the included binding so both redraw together.
        vipInfo.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Reports pending work even when only the child is dirty, so a caller waiting on this
        // binding also covers the VIP block.
        if (vipInfo.hasPendingBindings()) {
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
     * Shared forwarder for both action buttons; setViewModel returns null for a null view model,
     * so the buttons lose their listener.
     */
    public static class PrivateRoomClickListener implements android.view.View.OnClickListener{
        private RoomViewModel viewModel;

        public PrivateRoomClickListener setViewModel(RoomViewModel viewModel) {
            this.viewModel = viewModel;
            return (viewModel == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Looks up the view model at click time, so retargeting the cached instance redirects
            // clicks on both buttons at once.
            this.viewModel.onActionClick(arg0);
        }
    }@Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
            int compactButtonVisibility = 0;
            boolean currentUserParticipant = false;
            boolean shouldDisplayFullButton = false;
            RoomViewModel viewModel = this.viewModel;
            int titleVisibility;
            String privateRoomSectionHeader;
            RoomParticipant vip;
            PrivateRoomItemBinding.PrivateRoomClickListener actionClickListener;
            int primaryButtonVisibility;
            Spanned decoratedTitle;
            String vipName;

        if ((dirtyFlags & 0x3L) != 0) {
                RoomParticipants item;
                boolean subtitleEmpty;

                // With a view model present, reads the subtitle state, the title decorated with
                // the default and secondary text colours resolved through titleView, the
                // participants, the section header and the VIP.
                if (viewModel != null) {
                    // read viewModel.isSubtitleEmpty
                    subtitleEmpty = viewModel.isSubtitleEmpty();
                    // read viewModel.decoratedTitle
                    decoratedTitle = viewModel.decoratedTitle(getColorFromResource(this.titleView, R.color.default_text_color), getColorFromResource(this.titleView, R.color.secondary_text_color));
                    // read viewModel.item
                    item = viewModel.item();
                    // read viewModel.privateRoomSectionHeader
                    privateRoomSectionHeader = viewModel.getPrivateRoomSectionHeader();
                    // read viewModel.vip
                    vip = viewModel.getVip();
                    // reuse the cached listener
            PrivateRoomItemBinding.PrivateRoomClickListener privateRoomClickListener = this.clickListener;

                        if (this.clickListener == null) {
                            privateRoomClickListener = new PrivateRoomItemBinding.PrivateRoomClickListener();
                            this.clickListener = privateRoomClickListener;
                        }

                    actionClickListener = ((privateRoomClickListener.setViewModel(viewModel)));
                }
                else {
                    // With no view model, everything is cleared and subtitleEmpty is false, so the
                    // title stays VISIBLE but empty. The participant flag then stays false, which
                    // leads to a VISIBLE secondary button, GONE primary button and status, and
                    // null listeners on both buttons.
                    decoratedTitle = null;
                    subtitleEmpty = false;
                    privateRoomSectionHeader = null;
                    vip = null;
                    actionClickListener = null;
                    item = null;
                }
                // These bits are ORed into the local copy only; they record which branch was taken
                // and are never written back to the field.
                if ((dirtyFlags & 0x3L) != 0) {
                    if (subtitleEmpty) {
                        dirtyFlags |= 0x80L;
                    }
                    else {

                        dirtyFlags |= 0x40L;
                    }
                }

                    // read viewModel.isSubtitleEmpty ? View.GONE : View.VISIBLE
                    titleVisibility = ((subtitleEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                if (item != null) {
                    // read viewModel.item.isCurrentUserParticipant()
                    currentUserParticipant = item.isCurrentUserParticipant();
                }
                // A non-participant sets 0x100 and 0x400, which the block below needs before it
                // reads shouldDisplayFullButton; a participant skips that read entirely.
                if ((dirtyFlags & 0x3L) != 0) {
                    if (currentUserParticipant) {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x800L;
                    }
                    else {

                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x400L;
                    }
                }
                    // A null VIP gives a null label, which clears vipLabel's text.
                    vipName = ((vip) != (null)) ? vip.getDisplayName() : null;
                    // read viewModel.item.isCurrentUserParticipant() ? View.VISIBLE : View.GONE
                    primaryButtonVisibility = ((currentUserParticipant) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        else {
            // Used when neither low bit is set; the write-out below checks the same mask, so these
            // values never reach the views.
            titleVisibility = 0;
            vipName = null;
            actionClickListener = null;
            vip = null;
            currentUserParticipant = false;
            primaryButtonVisibility = 0;
            decoratedTitle = null;
            privateRoomSectionHeader = null;
        }
        int statusVisibility;
        // Entered only for a non-participant, since only that branch set 0x100 or 0x400.
        if ((dirtyFlags & 0x500L) != 0) {

                // With a null view model, shouldDisplayFullButton stays false, which gives a
                // VISIBLE compact button and a GONE status.
                if ((viewModel) != (null)) {
                    // read viewModel.shouldDisplayFullButton
                    shouldDisplayFullButton = viewModel.shouldDisplayFullButton();
                }
                if ((dirtyFlags & 0x100L) != 0) {
                    if (shouldDisplayFullButton) {
                        dirtyFlags |= 0x8L;
                    }
                    else {

                        dirtyFlags |= 0x4L;
                    }
                }
                if ((dirtyFlags & 0x400L) != 0) {
                    if (shouldDisplayFullButton) {
                        dirtyFlags |= 0x2000L;
                    }
                    else {

                        dirtyFlags |= 0x1000L;
                    }
                }
                // For a participant this stays 0, but the line that computes
                // secondaryButtonVisibility replaces it with GONE for participants.
                if ((dirtyFlags & 0x100L) != 0) {
                    // read viewModel.shouldDisplayFullButton ? View.GONE : View.VISIBLE
                    compactButtonVisibility = ((shouldDisplayFullButton) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                }
                // For a non-participant the status text shows only together with the full button;
                // otherwise it is GONE.
                if ((dirtyFlags & 0x400L) != 0) {
                    // read viewModel.shouldDisplayFullButton ? View.VISIBLE : View.GONE
                    statusVisibility = ((shouldDisplayFullButton) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }
                else {
                    statusVisibility = 0;
                }
        }
        else {
            statusVisibility = 0;
        }
        int secondaryButtonVisibility;
        // Worked cases: a participant gets primary VISIBLE, secondary GONE and status GONE. A
        // non-participant with the full button gets primary GONE, secondary GONE and status
        // VISIBLE. A non-participant without it gets primary GONE, secondary VISIBLE and status
        // GONE.
        if ((dirtyFlags & 0x3L) != 0) {
            // participants never see the secondary button or the status
            secondaryButtonVisibility = ((currentUserParticipant) ? (android.view.View.GONE) : (compactButtonVisibility));
            if (currentUserParticipant) {
                statusVisibility = android.view.View.GONE;
            }
        }
        else {
            statusVisibility = 0;
            secondaryButtonVisibility = 0;
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Both buttons get the same listener instance, so either click calls onActionClick on
            // the same view model.
            this.primaryButton.setOnClickListener(actionClickListener);
            this.primaryButton.setVisibility(primaryButtonVisibility);
            this.secondaryButton.setOnClickListener(actionClickListener);
            this.secondaryButton.setVisibility(secondaryButtonVisibility);
            this.statusView.setVisibility(statusVisibility);
            // Hands the VIP to the included binding; the child's own pending bindings are run by
            // executeBindingsOn at the end.
            this.vipInfo.setItem(vip);
            TextViewBindingAdapter.setText(this.headerView, privateRoomSectionHeader);
            TextViewBindingAdapter.setText(this.titleView, decoratedTitle);
            this.titleView.setVisibility(titleVisibility);
            TextViewBindingAdapter.setText(this.vipLabel, vipName);
        }
        // Sits outside the mask check so the child still executes when only it is dirty, for
        // example after its own invalidateAll.
        executeBindingsOn(vipInfo);
    }
        /**
         * Cached listener, created on the first pass that has a view model and retargeted on each
         * pass after that.
         */
        private PrivateRoomClickListener clickListener;
    public static PrivateRoomItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // Throws a RuntimeException for any view whose tag is not this layout's tag.
        if (!"layout/private_room_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PrivateRoomItemBinding(bindingComponent, view);
    }
}
