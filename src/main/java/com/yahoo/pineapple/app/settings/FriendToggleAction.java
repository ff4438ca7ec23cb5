/*
 * RxJava action that, when run, sets the settings view model's toggle from the user's
 * hidden-in-recommendations flag.
 */
package com.yahoo.pineapple.app.settings;

import com.yahoo.pineapple.model.User;

import io.reactivex.functions.Action;

final class FriendToggleAction implements Action {

    private final SettingsFragment fragment;
    private final User user;

    private FriendToggleAction(SettingsFragment fragment, User user) {
        this.fragment = fragment;
        this.user = user;
    }

    public static Action create(SettingsFragment fragment, User user) {
        return new FriendToggleAction(fragment, user);
    }

    @Override
    public void run() throws Exception {
        // Passes the negated flag, so a user flag of true sets hidden to false; binding must
        // already be set, so this has to run after onCreateView.
        fragment.binding.getViewModel().onSectionChanged(FriendRecommendationsToggle.Section.PEOPLE_YOU_MAY_KNOW, !user.getHiddenInFriendRecommendations());
    }
}
