package com.yahoo.pineapple.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.yahoo.pineapple.app.home.model.RoomParticipant;
import com.yahoo.pineapple.util.g.ParseRx;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * Parse class for a friend request from its sender to its recipient. The state column holds
 * RoomParticipant.InviteStatus.getValue(): 1 pending, 2 accepted, 3 ignored. The server fills the
 * sender and the pending state of a new request, and lets only the recipient answer it.
 */
@ParseClassName("FriendRequest")
public class FriendRequest extends ParseObject {
    private static final String FIELD_SENDER = "sender";
    private static final String FIELD_RECIPIENT = "recipient";
    private static final String FIELD_STATE = "state";

    /**
     * The newest request that sender sent to recipient. Callers pass the one who answers it first,
     * so from(currentUser, other) is the request the current user may accept or ignore.
     */
    public static Single<FriendRequest> from(User recipient, User sender) {
        return ParseRx.getFirstQuery(ParseQuery.getQuery(FriendRequest.class)
                .whereEqualTo(FIELD_RECIPIENT, recipient)
                .whereEqualTo(FIELD_SENDER, sender)
                .orderByDescending("updatedAt"));
    }

    /**
     * Sends a new request from the current user to recipient.
     */
    public static Single<FriendRequest> sendTo(User recipient) {
        FriendRequest request = ParseObject.create(FriendRequest.class);
        request.put(FIELD_SENDER, User.getCurrentUser());
        request.put(FIELD_RECIPIENT, recipient);
        return ParseRx.save(request.setState(RoomParticipant.InviteStatus.PENDING));
    }

    /**
     * Pending requests that sender sent to recipient, in the argument order of from().
     */
    public static ParseQuery<FriendRequest> existingPendingRequests(User recipient, User sender) {
        return ParseQuery.getQuery(FriendRequest.class)
                .whereEqualTo(FIELD_RECIPIENT, recipient)
                .whereEqualTo(FIELD_SENDER, sender)
                .whereEqualTo(FIELD_STATE, RoomParticipant.InviteStatus.PENDING.getValue());
    }

    public User getSender() {
        return (User) getParseUser(FIELD_SENDER);
    }

    public User getRecipient() {
        return (User) getParseUser(FIELD_RECIPIENT);
    }

    public RoomParticipant.InviteStatus getState() {
        return RoomParticipant.InviteStatus.fromValue(getInt(FIELD_STATE));
    }

    public FriendRequest setState(RoomParticipant.InviteStatus state) {
        put(FIELD_STATE, state.getValue());
        return this;
    }

    public Single<FriendRequest> accept() {
        return ParseRx.save(setState(RoomParticipant.InviteStatus.ACCEPTED));
    }

    public Completable _delete() {
        return ParseRx.delete(this);
    }
}
