/*
 * Wraps one room's participant data as a list row, turns it into display text and routes clicks to
 * a callback. The action button hands the whole room to joinRoom, while a tap on the entity passes
 * only the room id to showUserWidgetList. Several getters apply only to private rooms and throw
 * IllegalStateException for any other wrapper, so callers must check the room kind first. Strings
 * come from the supplied Resources, and the current user is found by comparing participant ids
 * with User.getCurrentUserId().
 */
package com.yahoo.pineapple.model.viewmodel;

import android.content.res.Resources;
import android.text.Spanned;
import android.view.View;

import com.google.common.base.Joiner;
import com.yahoo.pineapple.R;
import com.yahoo.pineapple.app.home.content.ContentListener;
import com.yahoo.pineapple.app.home.model.PrivateRoomWrapper;
import com.yahoo.pineapple.app.home.model.RoomParticipant;
import com.yahoo.pineapple.app.home.model.RoomParticipants;
import com.yahoo.pineapple.model.User;
import com.yahoo.pineapple.util.HtmlUtils;
import com.yahoo.pineapple.util.h.ActionableItem;
import com.yahoo.pineapple.util.h.ViewTypeItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class RoomViewModel extends ViewTypeItem implements ContentListener, ActionableItem<RoomParticipants> {

    public interface RoomModelAction {
        void joinRoom(RoomParticipants wrapper);

        void showUserWidgetList(final String roomId);
    }

    private final RoomModelAction roomModelAction;
    private final RoomParticipants roomWrapper;
    private final Resources resources;

    public RoomViewModel(final int viewType,
                         final RoomModelAction roomModelAction,
                         final RoomParticipants roomWrapper,
                         final Resources resources) {
        super(viewType);

        this.roomModelAction = roomModelAction;
        this.roomWrapper = roomWrapper;
        this.resources = resources;
    }

    public RoomParticipants item() {
        return roomWrapper;
    }

    @Override
    public boolean equals(Object that) {
        if (this == that) return true;
        if (that == null || getClass() != that.getClass()) return false;

        RoomViewModel viewModel = (RoomViewModel) that;
        // The callback is compared by reference, so two models for an equal room are equal only
        // when they share the same action instance.
        return viewTypeId() == viewModel.viewTypeId() && Objects.equals(roomWrapper, viewModel.roomWrapper)
                && roomModelAction == viewModel.roomModelAction;
    }

    @Override
    public int hashCode() {
        int result = viewTypeId();
        // Equal models share the same view type, room and callback reference, so their hashes
        // always match.
        result = result * 31 * 31 + (roomWrapper != null ? roomWrapper.hashCode() : 0);
        result = result * 31 + (roomModelAction != null ? roomModelAction.hashCode() : 0);
        return result;
    }

    @Override
    public void onActionClick(final View view) {
        roomModelAction.joinRoom(roomWrapper);
    }

    public void onEntityClick(final View view) {
        // Only the room id is passed here, unlike the action click, which hands over the whole
        // wrapper.
        roomModelAction.showUserWidgetList(roomWrapper.getRoomId());
    }

    public RoomParticipant getVip() {
        // This precondition is shared with the next two methods: the wrapped room must be a
        // PrivateRoomWrapper.
        if (!(roomWrapper instanceof PrivateRoomWrapper)) {
            throw new IllegalStateException("Trying to get Vip on non-private room.");
        }

        return ((PrivateRoomWrapper) roomWrapper).getFirstParticipant();
    }

    public String getPrivateRoomSectionHeader() {
        if (!(roomWrapper instanceof PrivateRoomWrapper)) {
            throw new IllegalStateException("Trying to get private room section header on non-private room.");
        }

        // Chooses between the two headers by whether the first participant is the current user.
        // equals is called on that participant's id, so the id must not be null.
        boolean participantIsTheUser = ((PrivateRoomWrapper) roomWrapper).getFirstParticipant().getUserId().equals(User.getCurrentUserId());

        return participantIsTheUser ? resources.getString(R.string.fans_waiting_for_you) : resources.getString(R.string.exclusive_to_you);
    }

    public boolean shouldDisplayFullButton() {
        if (!(roomWrapper instanceof PrivateRoomWrapper)) {
            throw new IllegalStateException("Trying to get private room full status on non-private room.");
        }

        boolean isFirstParticipantUser = ((PrivateRoomWrapper) roomWrapper).getFirstParticipant().getUserId().equals(User.getCurrentUserId());
        boolean isSecondParticipantUser = ((PrivateRoomWrapper) roomWrapper).getSecondParticipant().getUserId().equals(User.getCurrentUserId());

        // True only for a full room in which the current user is neither of the first two
        // participants. For example, a full room with the user as second participant returns
        // false.
        return !isFirstParticipantUser && !isSecondParticipantUser && roomWrapper.isFull();
    }

    @Override
    public String title() {
        // The title is the room's participant ids as comma-separated text, not display names.
        return roomWrapper.getParticipantIdsCsv();
    }

    public Spanned decoratedTitle(final int activeColor, final int inactiveColor) {
        // The mask keeps only the low 24 RGB bits of the ARGB colour int, so 0xFF336699 becomes
        // 0x336699.
        final String activeColorString = String.format("", (0xFFFFFF & activeColor));
        final String inactiveColorString = String.format("", (0xFFFFFF & inactiveColor));

        // The participants are copied into a new list, and private rooms replace it with their
        // sorted participant order.
        List<RoomParticipant> participantList = new ArrayList<>(roomWrapper.getParticipants());

        if (roomWrapper instanceof PrivateRoomWrapper) {
            participantList = ((PrivateRoomWrapper) roomWrapper).getSortedParticipants();
        }

        final List<String> nameToJoin = new ArrayList<>();

        for (RoomParticipant participant : participantList) {
            boolean isMuted = participant.isMuted();
            final RoomParticipant.InviteStatus inviteStatus = participant.getStatus();

            // Accepted or muted participants get the active colour, and everyone else gets the
            // inactive one.
            String hexColor = (isMuted || inviteStatus == RoomParticipant.InviteStatus.ACCEPTED) ? activeColorString : inactiveColorString;
            // Locale.US keeps the markup independent of the device locale. A muted participant is
            // labelled You instead of by display name.
            String formattedName = String.format(Locale.US,
                    "<font color=\"%s\">%s</font>",
                    hexColor,
                    isMuted ? "You" : participant.getDisplayName());
            nameToJoin.add(formattedName);
        }

        final String titleHtml = Joiner.on("").join(nameToJoin);

        // The font-tagged names are parsed into a Spanned, so each name keeps its colour when
        // shown in a text view.
        return HtmlUtils.fromHtml(titleHtml);
    }

    public boolean isSubtitleEmpty() {
        // This checks the participant list itself, not the number from getParticipantCount.
        return roomWrapper.getParticipants().isEmpty();
    }

    public String roomProfileIconLabel() {
        int numberUsers = roomWrapper.getParticipantCount();
        // More than one participant shows the count, for example 3. Exactly one shows that
        // participant's name, and zero or a negative count falls back to the generic room label.
        if (numberUsers > 1) {
            return resources.getString(R.string.multiple_users_profile_icon_label, numberUsers);
        } else if (numberUsers == 1) {
            return resources.getString(R.string.user_profile_icon_label, roomWrapper.getParticipant(0).getDisplayName());
        } else {
            return resources.getString(R.string.room);
        }
    }
}
