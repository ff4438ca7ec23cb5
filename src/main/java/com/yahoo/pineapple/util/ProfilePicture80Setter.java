package com.yahoo.pineapple.util;

import com.parse.ParseFile;
import com.yahoo.pineapple.model.User;

import io.reactivex.d.g;

/**
 * Sets the file as the user's 80 picture only; saving the user happens separately.
 */
final class ProfilePicture80Setter implements g<ParseFile> {

    private final User user;

    private ProfilePicture80Setter(User user) {
        this.user = user;
    }

    public static g<ParseFile> create(final User user) {
        return new ProfilePicture80Setter(user);
    }

    @Override
    public void accept(final ParseFile parseFile) {
        user.setProfilePicture80(parseFile);
    }
}
