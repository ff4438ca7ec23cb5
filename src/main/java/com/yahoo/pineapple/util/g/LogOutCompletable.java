package com.yahoo.pineapple.util.g;

import com.parse.ParseUser;

/**
 * Implementation of {@link io.reactivex.CompletableOnSubscribe} that observes an
 * asynchronous log out method. This completable is a singleton.
 */
final class LogOutCompletable implements io.reactivex.CompletableOnSubscribe {

    /**
     * Holds no state, so one shared instance serves every logout. Each use creates a fresh
     * LogOutCallbackAdapter for its own emitter.
     */
    private static final LogOutCompletable instance = new LogOutCompletable();

    public static io.reactivex.CompletableOnSubscribe getInstance() {
        return instance;
    }

    private LogOutCompletable() {
    }

    @Override
    public void subscribe(io.reactivex.CompletableEmitter emitter) throws Exception {
        ParseUser.logOutInBackground(LogOutCallbackAdapter.create(emitter));
    }
}
