/*
 * Turns a failed setUserPhoneNumber call into the original user, so syncUserPhone still succeeds.
 * When the parsed error code equals 1011, it sets the preference that makes setUserPhone skip the
 * call from then on. Any other error is only logged, and the call is tried again on the next sync.
 */
package com.yahoo.pineapple.util.contacts;

import com.yahoo.pineapple.model.PineappleFunctions;
import com.yahoo.pineapple.model.User;

import timber.log.Timber;

import io.reactivex.functions.Function;

final class UserPhoneErrorHandler implements Function {

    private final ContactsRepository repository;

    private final User user;

    private UserPhoneErrorHandler(
            ContactsRepository repository, User user) {
        this.repository = repository;
        this.user = user;
    }

    public static Function create(
            ContactsRepository repository, User user) {
        return new UserPhoneErrorHandler(repository, user);
    }

    public Object apply(Object obj) throws Exception {
        Throwable e = (Throwable) obj;
        int parse_error_code = PineappleFunctions.parseParseFunctionErrorCode(e);
        // Only this code is remembered. Every other failure leaves both preference flags unset.
        if (parse_error_code == 1011) {
            repository.phoneSettings.setUserNameConfirmedNotPhoneNumber();
        } else {
            Timber.e("setUserPhoneNumber failed " + e);
        }
        return user;
    }

}
