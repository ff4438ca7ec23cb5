/*
 * Stateless RxJava BiFunction that packs a Boolean and an Event.ScreenShotDetected into a new
 * support-library Pair.
 */
package com.yahoo.pineapple.app.chatroom;

import android.support.annotation.NonNull;
import android.support.v4.util.Pair;
import com.yahoo.pineapple.util.event.Event;
import io.reactivex.functions.BiFunction;

final class PairCombiner2 implements BiFunction {
    private static final PairCombiner2 INSTANCE = new PairCombiner2();

    private PairCombiner2() { }

    @NonNull
    public static BiFunction instance() {
        return INSTANCE;
    }

    @Override
    public Object apply(final Object object1, final Object object2) {
        // The argument order is fixed: the Boolean source must come first and the screenshot
        // source second, or the casts throw.
        return new Pair<>((Boolean)object1, (Event.ScreenShotDetected)object2);
    }
}
