/*
 * Maps the result of an installation save back to the User captured at creation, discarding the
 * saved object so the chain keeps carrying the user.
 */
package com.yahoo.pineapple.app.start.ui;

import com.yahoo.pineapple.model.User;

final class InstallationUserFunction
        implements io.reactivex.functions.Function
{
    private final User user;

    private InstallationUserFunction(User user)
    {
        this.user = user;
    }

    static io.reactivex.functions.Function create(User user)
    {
        return new InstallationUserFunction(user);
    }

    @Override
    public Object apply(Object installation)
            throws Exception
    {
        return user;
    }
}
