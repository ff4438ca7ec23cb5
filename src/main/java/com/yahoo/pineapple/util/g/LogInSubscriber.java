/*
 * Starts an asynchronous become call with the stored string on subscription; LogInCallbackAdapter
 * later emits the user or the error on the same emitter.
 */
package com.yahoo.pineapple.util.g;

import com.yahoo.pineapple.model.User;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

/**
 * Implementation of {@link x} that observes an
 * asynchronous log in method.
 */
final class LogInSubscriber implements SingleOnSubscribe {

    private final String username;

    private LogInSubscriber(String username) {
        this.username = username;
    }

    public static SingleOnSubscribe create(String username) {
        return new LogInSubscriber(username);
    }

    @Override
    public void subscribe(SingleEmitter emitter) throws Exception {
        // Returns immediately, so the io scheduler in UserAuth.login covers only starting the
        // call, not waiting for its result.
        User.becomeInBackground(username, LogInCallbackAdapter.create(emitter));
    }
}
