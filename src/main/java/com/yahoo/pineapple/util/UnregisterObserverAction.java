/*
 * Cancellable that unregisters the stored ContentObserver from its ContentResolver. Set as an
 * emitter's cancellable, it runs when the stream is disposed or terminates.
 */
package com.yahoo.pineapple.util;

import android.content.ContentResolver;
import android.database.ContentObserver;

final class UnregisterObserverAction implements io.reactivex.functions.Cancellable {

    private final ContentResolver resolver;

    private final ContentObserver observer;

    private UnregisterObserverAction(ContentResolver resolver, ContentObserver observer) {
        this.resolver = resolver;
        this.observer = observer;
    }

    public static io.reactivex.functions.Cancellable create(ContentResolver resolver, ContentObserver observer) {
        return new UnregisterObserverAction(resolver, observer);
    }

    @Override
    public void cancel() throws Exception {
        resolver.unregisterContentObserver(observer);
    }
}
