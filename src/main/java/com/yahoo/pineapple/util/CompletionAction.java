/*
 * Action that, when run, emits a newly built Reload event on the stored subject.
 * ProfilePictureUploader runs it once its upload chain completes.
 */
package com.yahoo.pineapple.util;

import com.yahoo.pineapple.util.event.Event;
import com.yahoo.pineapple.util.g.SafeSubject;

final class CompletionAction implements io.reactivex.functions.Action {

    private final SafeSubject<Event> listener;

    private CompletionAction(SafeSubject<Event> listener) {
        this.listener = listener;
    }

    public static io.reactivex.functions.Action create(final SafeSubject<Event> listener) {
        return new CompletionAction(listener);
    }

    @Override
    public void run() throws Exception {
        listener.emit(new Event.Reload());
    }
}
