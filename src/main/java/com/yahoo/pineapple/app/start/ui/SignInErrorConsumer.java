/*
 * Forwards any error from the account sign-in chain to StartActivity.handleSignInError, which
 * restores the buttons, hides the spinner and records the failure.
 */
package com.yahoo.pineapple.app.start.ui;

final class SignInErrorConsumer
        implements io.reactivex.functions.Consumer
{
    private final StartActivity activity;

    private SignInErrorConsumer(StartActivity activity)
    {
        this.activity = activity;
    }

    static io.reactivex.functions.Consumer create(StartActivity activity)
    {
        return new SignInErrorConsumer(activity);
    }

    @Override
    public void accept(Object throwable)
            throws Exception
    {
        activity.handleSignInError((Throwable) throwable);
    }
}
