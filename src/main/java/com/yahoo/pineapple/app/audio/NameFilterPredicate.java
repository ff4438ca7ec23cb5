package com.yahoo.pineapple.app.audio;

import com.yahoo.pineapple.app.home.model.RoomParticipant;

/**
 * A com.google.common.base.Predicate predicate. The name is fixed at creation, and each RoomParticipant is tested
 * by RoomSessionManager.access$7000.
 */
final class NameFilterPredicate implements com.google.common.base.Predicate {
    private final String name;

    private NameFilterPredicate(String name) {
        this.name = name;
    }

    public static com.google.common.base.Predicate create(String name) {
        return new NameFilterPredicate(name);
    }

    @Override
    public boolean apply(Object arg) {
        return this.name.equals(((RoomParticipant) arg).getUserId());
    }
}
