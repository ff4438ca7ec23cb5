/*
 * Passes a participant whose user id equals the name given at creation. equals is called on the
 * participant's id, so a null id throws NullPointerException.
 */
package com.yahoo.pineapple.app.audio;

import com.yahoo.pineapple.app.home.model.RoomParticipant;

import io.reactivex.functions.Predicate;

final class UserMatchFilter implements Predicate {
    private final String filterName;

    private UserMatchFilter(String filterName) {
        this.filterName = filterName;
    }

    public static Predicate create(String filterName) {
        return new UserMatchFilter(filterName);
    }

    @Override
    public boolean test(Object arg) throws Exception {
        return ((RoomParticipant) arg).getUserId().equals(this.filterName);
    }
}
