/*
 * Receives the User at the end of the sign-in chain and passes it to
 * StartActivity.handleSignInResult. That method either finishes the activity or reveals the
 * sign-up layout, depending on whether sign-up is complete.
 */
package com.yahoo.pineapple.app.start.ui;

import com.yahoo.pineapple.model.User;

final class SignInResultConsumer
        implements io.reactivex.functions.Consumer
{
    private final StartActivity activity;

    private SignInResultConsumer(StartActivity activity)
    {
        this.activity = activity;
    }

    static io.reactivex.functions.Consumer create(StartActivity activity)
    {
        return new SignInResultConsumer(activity);
    }

    @Override
    public void accept(Object parseUser)
            throws Exception
    {
        User user = (User) parseUser;
        activity.handleSignInResult(user);
    }
}
