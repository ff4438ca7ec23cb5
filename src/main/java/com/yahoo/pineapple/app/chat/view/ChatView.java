package com.yahoo.pineapple.app.chat.view;

import com.google.common.collect.ImmutableList;
import com.yahoo.pineapple.app.chat.model.RoomItem;
import com.yahoo.pineapple.app.home.model.RoomParticipant;
import com.yahoo.pineapple.util.f.PresenterView;

/**
 * Callbacks the chat presenter drives. showRooms receives the participants and the room items in
 * one call.
 */
public interface ChatView extends PresenterView {
    void showRooms(ImmutableList<RoomParticipant> roomParticipant, ImmutableList<RoomItem> roomlist);

    void showParticipant(RoomParticipant p);

    void setParticipantMuted(RoomParticipant participant, boolean selected);

    void hideParticipant(RoomParticipant p);

    void setParticipantPinned(RoomParticipant p, boolean pinned);

    void showParticipantCard(RoomParticipant p);

    void setParticipantSelected(RoomParticipant p, boolean selected);

    /**
     * Called when there is nothing to list.
     */
    void showEmptyState();
}
