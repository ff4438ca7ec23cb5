/*
 * Final sign-in chain step that passes the User to userRepository.syncUserPhone and returns its
 * result. The chain flattens that result, and SignInResultConsumer casts it, so it must emit a
 * User.
 */
package com.yahoo.pineapple.app.start.ui;

import com.yahoo.pineapple.model.User;

final class UserSyncFunction
        implements io.reactivex.functions.Function
{
    private final StartActivity activity;

    private UserSyncFunction(StartActivity activity)
    {
        this.activity = activity;
    }

    static io.reactivex.functions.Function create(StartActivity activity)
    {
        return new UserSyncFunction(activity);
    }

    @Override
    public Object apply(Object user)
            throws Exception
    {
        return activity.userRepository.syncUserPhone((User) user);
    }
}
