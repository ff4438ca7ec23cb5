/*
 * Walks a cursor from the provider row by row, emitting the same Cursor object positioned at each
 * row, then completes; any failure goes to onError, and the cursor is closed in every case.
 * Because each emission is the cursor itself, subscribers must read a row during onNext, before
 * the next moveToNext().
 */
package com.yahoo.pineapple.util;

import android.database.Cursor;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

final class CursorOnSubscribe implements ObservableOnSubscribe {

    private final CursorObservable.CursorProvider cursorProvider;

    private CursorOnSubscribe(CursorObservable.CursorProvider cursorProvider) {
        this.cursorProvider = cursorProvider;
    }

    public static ObservableOnSubscribe create(CursorObservable.CursorProvider cursorProvider) {
        return new CursorOnSubscribe(cursorProvider);
    }

    @Override
    public void subscribe(ObservableEmitter e) throws Exception {

        if (!e.isDisposed()) {
            Cursor cursor = null;

            try {
                // A null cursor from the provider throws at moveToNext(), and the catch below
                // turns that into onError.
                cursor = cursorProvider.getCursor();
                while (cursor.moveToNext()) {
                    if (e.isDisposed()) {
                        break;
                    }
                    e.onNext(cursor);
                }
                e.onComplete();
            } catch (Exception ex) {
                e.onError(ex);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }
}
