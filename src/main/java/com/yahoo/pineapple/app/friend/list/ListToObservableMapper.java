/*
 * Stateless shared step that emits each participant of a list in order and then completes. For an
 * empty list nothing is emitted, so in loadUser the filter finds no match and the switchIfEmpty
 * fallback runs.
 */
package com.yahoo.pineapple.app.friend.list;

import com.yahoo.pineapple.app.home.model.RoomParticipant;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.List;

final class ListToObservableMapper implements Function<List<RoomParticipant>, ObservableSource<RoomParticipant>> {
    private static final ListToObservableMapper INSTANCE = new ListToObservableMapper();

    private ListToObservableMapper() {
    }

    public static Function<List<RoomParticipant>, ObservableSource<RoomParticipant>> getInstance() {
        return INSTANCE;
    }

    @Override
    public ObservableSource<RoomParticipant> apply(List<RoomParticipant> items) {
        return Observable.fromIterable(items);
    }
}
