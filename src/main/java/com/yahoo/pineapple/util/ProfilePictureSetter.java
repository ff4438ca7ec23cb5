package com.yahoo.pineapple.util;

import com.parse.ParseFile;
import com.yahoo.pineapple.model.User;

import io.reactivex.d.g;

/**
 * Sets the file as the user's main profile picture only; saving the user happens separately.
 */
final class ProfilePictureSetter implements g<ParseFile> {

    private final User user;

    private ProfilePictureSetter(User user) {
        this.user = user;
    }

    public static g<ParseFile> create(final User user) {
        return new ProfilePictureSetter(user);
    }

    @Override
    public void accept(final ParseFile parseFile) {
        user.setProfilePicture(parseFile);
    }
}
