/*
 * Handles the fetched user for DeepLinkActivity. A signed-up user either goes home, when the
 * intent carries no link, or has the link dispatched, and in both cases the activity finishes. Any
 * other user is sent to login.
 */
package com.yahoo.pineapple.app.deeplink;

import android.content.Intent;

import com.airbnb.deeplinkdispatch.DeepLinkResult;
import com.yahoo.pineapple.app.home.HomeIntentFactory;
import com.yahoo.pineapple.app.start.ui.StartActivity;
import com.yahoo.pineapple.model.User;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

final class SignedUpConsumer implements Consumer {

    private final DeepLinkActivity activity;

    private SignedUpConsumer(DeepLinkActivity activity) {
        this.activity = activity;
    }

    public static Consumer create(DeepLinkActivity activity) {
        return new SignedUpConsumer(activity);
    }

    @Override
    public void accept(Object o) throws Exception {
        User user = (User) o;
        if (user.hasSignedUp()) {

            Intent intent = activity.getIntent();
            // No data means no link reached the activity, for example an old Branch invite that
            // left the data unset, so there is nothing to dispatch.
            if (intent != null && intent.getData() == null) {
                Intent homeIntent = new HomeIntentFactory().createIntent(activity);
                activity.startActivity(homeIntent);
                activity.finish();
                return;
            }

            DeepLinkDispatcher dispatcher = new DeepLinkDispatcher(new DeepLinkParser());
            DeepLinkResult result = dispatcher.dispatch(activity);

            if (!result.isSuccessful()) {
                Timber.e("DeepLinkActivity", result.error());
            }

            activity.finish();
        } else {
            // Request code 0 brings the login result back to DeepLinkActivity.onActivityResult,
            // which repeats this check after a successful login.
            activity.startActivityForResult(new Intent(activity, StartActivity.class), 0);
        }
    }

}
