/*
 * Logs a user in and out through Parse, exposing each step as an Rx type on the io scheduler.
 */
package com.yahoo.pineapple.util.g;

import com.parse.ParseInstallation;
import com.yahoo.pineapple.model.User;

import io.reactivex.Single;

/**
 * Utilities for logging in and out
 */
public final class UserAuth {

    public static Single<User> login(String slug) {
        return Single.create(LogInSubscriber.create(slug))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    public static io.reactivex.Completable logout() {
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        // This runs when logout() is called, not on subscription, so the installation loses its
        // currentUser entry even if nothing subscribes.
        installation.remove("currentUser");
        // A failed installation save is swallowed by onErrorComplete, so the Parse log out that
        // follows still runs.
        return ParseRx.save(installation).toCompletable().onErrorComplete()
                .andThen(io.reactivex.Completable.create(LogOutCompletable.getInstance()))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }
}
