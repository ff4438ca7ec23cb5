/*
 * Turns the zipped ((users-in-friends-rooms rows, friends), contact lookup) value into the ordered
 * room list for the home feed. Each row holding both a Room and a User becomes a participant,
 * which reuses the matching friend entry when one exists, gets a contact nickname, and is grouped
 * under its room id. A room holding the current user is moved to the front. If no such room
 * exists, a placeholder room with the current user goes there instead, so the list always starts
 * with a current-user room.
 */
package com.yahoo.pineapple.app.home.feed;

import android.support.v4.util.Pair;

import com.parse.ParseObject;
import com.yahoo.pineapple.app.home.model.RoomParticipant;
import com.yahoo.pineapple.app.home.model.RoomParticipants;
import com.yahoo.pineapple.model.Room;
import com.yahoo.pineapple.model.User;
import com.yahoo.pineapple.util.contacts.ContactsRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

final class RoomGroupingFunction implements io.reactivex.functions.Function {
    private static final RoomGroupingFunction instance = new RoomGroupingFunction();

    private RoomGroupingFunction() {
    }

    public static io.reactivex.functions.Function getInstance() {
        return instance;
    }

    @Override
    public Object apply(Object input) throws Exception {
        Pair listListj = (Pair) input;
        List usersInFriendsRooms = (List) ((Pair) listListj.first).first;
        List<RoomParticipant> friends = (List<RoomParticipant>) ((Pair) listListj.first).second;
        ContactsRepository.ContactLookup contacts = (ContactsRepository.ContactLookup) listListj.second;
        // Room id to participants, in row order. ArrayListMultimap keeps duplicates, so a user
        // listed twice for one room appears twice.
        com.google.common.collect.Multimap roomParticipants = com.google.common.collect.ArrayListMultimap.create();
        // A later row with the same room id replaces the stored Room.
        Map<String, Room> roomMap = new HashMap<>();
        Map<String, Object> statuses = new HashMap<>();

        for (Object o : usersInFriendsRooms) {
            Map map = (Map) o;
            // Rows missing either object, or holding other types, are skipped silently.
            boolean hasData = map.get("room") instanceof Room && map.get("user") instanceof User;

            if (hasData) {
                User user = (User) map.get("user");
                Room room = (Room) map.get("room");
                // A missing or non-Integer sequence number is stored on the User as null.
                Integer roomSequenceNumber = map.get("roomSequenceNumber") instanceof Integer ? (Integer) map.get("roomSequenceNumber") : null;
                user.setRoomSequenceNumber(roomSequenceNumber);
                RoomParticipant roomParticipant = new RoomParticipant(user);

                // prefer the already loaded friend entry for this user
                for (RoomParticipant friend : friends) {
                    // There is no break, so the last match in the list wins. The matched friend is
                    // the same object held in the friends list, so the mute, status and nickname
                    // setters below change it there as well.
                    if (friend.getUserId().equals(user.getObjectId())) {
                        roomParticipant = friend;
                    }
                }

                // User.getCurrentUser() is dereferenced without a check, so a user must be logged
                // in when this runs.
                if (User.getCurrentUser().getObjectId().equals((roomParticipant.getUserId()))) {
                    statuses.put(room.getObjectId(), true);
                    roomParticipant.setMuted(true);
                    roomParticipant.setStatus(null);
                }

                ContactsRepository.Contact contact = contacts.findContact(roomParticipant);
                // No contact clears the nickname to null.
                roomParticipant.setCustomNickname(contact == null ? null : contact.getName());
                roomParticipants.put(room.getObjectId(), roomParticipant);
                roomMap.put(room.getObjectId(), room);
            }
        }

        RoomParticipants currentUserRoom = null;

        List<RoomParticipants> orderedRooms = new ArrayList<>();

        for (Object item : com.google.common.collect.Multimaps.asMap((com.google.common.collect.ListMultimap) roomParticipants).entrySet()) {
            Map.Entry entry = (Map.Entry) item;
            // The participant list is copied because asMap values are live views of the multimap.
            RoomParticipants participants = new RoomParticipants(roomMap.get(entry.getKey()), new ArrayList<>((List) entry.getValue()));
            if (participants.isCurrentUserParticipant()) {
                currentUserRoom = participants;
                 /* Not added here; the current user room is put first below */
            } else {
                orderedRooms.add(participants);
            }
        }


        if (currentUserRoom != null) {
            Timber.e("here add current room to the front of the list");
            // add(0, …) shifts the other rooms right, so [A, B] becomes [C, A, B].
            orderedRooms.add(0, currentUserRoom);
        } else {
            //fake current user room
            currentUserRoom = new RoomParticipants(ParseObject.createWithoutData(Room.class, "WbJl9LqZ9F"));
            currentUserRoom.addCurrentUser();
            orderedRooms.add(0, currentUserRoom);
        }
        // Empty input still returns a one-element list holding the placeholder room.
        return orderedRooms;
    }
}
