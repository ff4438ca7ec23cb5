package com.yahoo.pineapple.util;

import android.database.Cursor;

import io.reactivex.Observable;

/**
 *  This class converts {@link android.database.Cursor} to RxJava {@link Observable}, emitting
 *  the cursor once per row and closing it afterwards.
 */
public final class CursorObservable {

    /**
     * Cold: the provider is asked for a new cursor on each subscription.
     */
    public static Observable<Cursor> query(CursorProvider dbProvider) {

        return Observable.create(CursorOnSubscribe.create(dbProvider));
    }

    public interface CursorProvider {
        Cursor getCursor();
    }
}
