/*
 * Consumer bound to one User that stores each received ParseFile with setProfilePicture. It only
 * sets the field; saving the user happens elsewhere.
 */
package com.yahoo.pineapple.util;

import com.parse.ParseFile;
import com.yahoo.pineapple.model.User;

import io.reactivex.functions.Consumer;

final class ProfilePictureSetter implements Consumer<ParseFile> {

    private final User user;

    private ProfilePictureSetter(User user) {
        this.user = user;
    }

    public static Consumer<ParseFile> create(final User user) {
        return new ProfilePictureSetter(user);
    }

    @Override
    public void accept(final ParseFile parseFile) {
        user.setProfilePicture(parseFile);
    }
}
