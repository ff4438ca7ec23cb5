/*
 * Shared no-argument action that writes a debug log line when the stream it is attached to
 * completes.
 */
package com.yahoo.pineapple.app.home;

import io.reactivex.functions.Action;
import timber.log.Timber;

final class HomeCompletionAction implements Action {

    private static final HomeCompletionAction INSTANCE = new HomeCompletionAction();

    private HomeCompletionAction() { }

    public static Action get() {
        return INSTANCE;
    }

    @Override
    public void run() throws Exception {
        // Only logs through Timber; no state changes.
        Timber.d("voice hey finished");
    }

}
