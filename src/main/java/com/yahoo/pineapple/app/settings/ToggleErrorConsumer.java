/*
 * Error consumer for the hidden-flag save: it shows a try-again-later snackbar if the fragment is
 * still added, then always reverts the user's hidden-in-recommendations flag.
 */
package com.yahoo.pineapple.app.settings;

import com.yahoo.pineapple.R;
import com.yahoo.pineapple.model.User;
import com.yahoo.pineapple.util.SnackbarHelper;

import io.reactivex.functions.Consumer;

final class ToggleErrorConsumer implements Consumer {

    private final SettingsFragment fragment;
    private final User user;

    private ToggleErrorConsumer(SettingsFragment fragment, User user) {
        this.fragment = fragment;
        this.user = user;
    }

    public static Consumer create(SettingsFragment fragment, User user) {
        return new ToggleErrorConsumer(fragment, user);
    }

    @Override
    public void accept(Object o) throws Exception {
        // The snackbar needs the binding root and getString, and both need an attached fragment;
        // the revert below runs either way.
        if (fragment.isAdded()) {
            SnackbarHelper.show(fragment.binding.getRoot(), fragment.getString(R.string.oops_error_try_again_later), 0);
        }
        user.revertHiddenInFriendRecommendations();
    }
}
