/*
 * Guava predicate that keeps participants whose user id differs from that of the participant
 * carried by an Event.Selected. FriendRequestConsumer uses it to filter the selected entry out of
 * the request list.
 */
package com.yahoo.pineapple.app.friends.view;

import com.google.common.base.Predicate;
import com.yahoo.pineapple.app.home.model.RoomParticipant;
import com.yahoo.pineapple.util.event.Event;

final class ExcludeRequestPredicate implements Predicate {

    private final Event.Selected request;

    private ExcludeRequestPredicate(Event.Selected request) {
        this.request = request;
    }

    public static Predicate create(Event.Selected request) {
        return new ExcludeRequestPredicate(request);
    }

    @Override
    public boolean apply(Object friend) {
        // The event's participant is read on every test rather than once at creation. A null user
        // id on the tested participant throws NullPointerException.
        return !((RoomParticipant) friend).getUserId().equals(request.getParticipant().getUserId());
    }

}
