/*
 * Handles a successful setUserPhoneNumber response for setUserPhone. It marks the phone number as
 * saved, so later syncs skip the remote call, and stores "countryAndAreaCodePrefix" when it is a
 * non-empty string. fetchUserIds sends that prefix with every number lookup. It returns the
 * original user.
 */
package com.yahoo.pineapple.util.contacts;

import android.text.TextUtils;

import com.yahoo.pineapple.model.User;

import io.reactivex.functions.Function;

import java.util.Map;

final class UserCountryCodeUpdater implements Function {
    private final ContactsRepository repository;
    private final User user;

    private UserCountryCodeUpdater(ContactsRepository repository, User user) {
        this.repository = repository;
        this.user = user;
    }

    public static Function create(ContactsRepository repository, User user) {
        return new UserCountryCodeUpdater(repository, user);
    }

    public Object apply(Object obj) throws Exception {
        Map<String, Object> data = (Map) obj;
        // Set before the response is read, so the saved flag is stored even when the prefix is
        // missing or not a string.
        repository.phoneSettings.setPhoneNumberSaved();
        Object result = data.get("countryAndAreaCodePrefix");
        if (result instanceof String) {
            String country_and_area_code = (String) result;
            if (!TextUtils.isEmpty(country_and_area_code)) {
                repository.phoneSettings.setCountryAndAreaCode(country_and_area_code);
            }
        }
        return user;
    }
}
