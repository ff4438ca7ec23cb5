/*
 * Most user actions come in pairs: a Started callback with the participant, then an Ended callback
 * with the participant and a boolean result. sayHeyProhibited takes no arguments.
 * displayAppUsersAndContactList delivers the participants and the contact RoomItems as two
 * immutable lists.
 */
package com.yahoo.pineapple.app.chat.view;

import com.google.common.collect.ImmutableList;
import com.yahoo.pineapple.app.chat.model.RoomItem;
import com.yahoo.pineapple.app.home.model.RoomParticipant;
import com.yahoo.pineapple.util.f.PresenterView;

/**
 * Callbacks the find-friends presenter drives. displayAppUsersAndContactList receives the app
 * users and the contact items in one call.
 */
public interface ChatView extends PresenterView {
    void displayAppUsersAndContactList(ImmutableList<RoomParticipant> appItems, ImmutableList<RoomItem> contactItems);

    void sayHiStarted(RoomParticipant participant);

    void sayHiEnded(RoomParticipant participant, boolean result);

    void sayHeyProhibited();

    void addFriendStarted(RoomParticipant participant);

    void addFriendEnded(RoomParticipant participant, boolean result);

    void acceptFriendStarted(RoomParticipant participant);

    void acceptFriendEnded(RoomParticipant participant, boolean result);
}
