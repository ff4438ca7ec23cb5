/*
 * Backs one friend row. The constructor derives the accepted, acceptable and pending flags once
 * from the participant's invite status, pin and mute state. The getters expose those flags and the
 * participant's names. The click handlers pass the same participant to the ItemListener, which
 * also answers the loading and permission queries.
 */
package com.yahoo.pineapple.app.friend.item;

import android.view.View;

import com.yahoo.pineapple.app.home.model.RoomParticipant;
import com.yahoo.pineapple.util.ModelKeyProvider;

public class FriendItemPresenter {
    public interface ItemListener {
        boolean isAddEnabled();

        boolean isRemoveEnabled();

        void onAccept(RoomParticipant participant);

        void onRemove(RoomParticipant participant);

        void onIgnore(RoomParticipant item);
    }

    private final ItemListener listener;
    private RoomParticipant item;
    private boolean accepted;
    private boolean actionable;
    private boolean pending;

    public FriendItemPresenter(ItemListener listener, RoomParticipant item) {
        this.listener = listener;
        this.item = item;
        // These flags are computed only once, so later changes to the item are not reflected.
        // Example: PENDING and pinned gives accepted true, pending false and acceptable false.
        // PENDING, unpinned and unmuted gives accepted false, pending true and acceptable true.
        accepted = item.getStatus() == RoomParticipant.InviteStatus.ACCEPTED ||
                (item.getStatus() == RoomParticipant.InviteStatus.PENDING && item.isPinned());
        actionable = !accepted && !item.isMuted();
        pending = item.getStatus() == RoomParticipant.InviteStatus.PENDING && !item.isPinned();
    }

    /**
     * The card's loading flag (an add or remove request in flight), which the listener reports
     * through isAddEnabled.
     */
    public boolean isLoading() {
        return listener.isAddEnabled();
    }

    public boolean isAcceptable() {
        return actionable;
    }

    public boolean isRemoveAllowed() {
        return listener.isAddEnabled();
    }

    public boolean isIgnoreAllowed() {
        return listener.isRemoveEnabled();
    }

    public boolean isAccepted() {
        return accepted;
    }

    public boolean isPending() {
        return pending;
    }

    public boolean hasDifferentName() {
        // Throws if the display name is null; a null username just yields true.
        return !item.getDisplayName().equals(item.getUsername());
    }

    public String getDisplayName() {
        return item.getDisplayName();
    }

    public String getUserId() {
        return item.getUsername();
    }

    public ModelKeyProvider getItem() {
        return item;
    }

    public void onAcceptClicked(View view) {
        listener.onAccept(item);
    }

    public void onRemoveClicked(View view) {
        listener.onRemove(item);
    }

    public void onIgnoreClicked(View view) {
        listener.onIgnore(item);
    }
}
