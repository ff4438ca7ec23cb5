/*
 * Sign-in chain step that links the current Parse installation to the signed-in User and saves it.
 * Afterwards it passes the same User downstream, so the next step receives a User rather than the
 * save result.
 */
package com.yahoo.pineapple.app.start.ui;

import com.parse.ParseInstallation;
import com.yahoo.pineapple.model.User;
import com.yahoo.pineapple.util.g.ParseRx;

import io.reactivex.Single;

final class InstallationSaveFunction
        implements io.reactivex.functions.Function
{
    private static final InstallationSaveFunction INSTANCE = new InstallationSaveFunction();

    private InstallationSaveFunction()
    {
    }

    static io.reactivex.functions.Function getInstance()
    {
        return INSTANCE;
    }

    @Override
    public Object apply(Object o)
            throws Exception
    {
        Single installationSingle;
        User user = (User) o;
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        // Without a current installation the save is skipped and the user is emitted as is, so
        // sign-in does not depend on it.
        if (installation != null)
        {
            installation.put("currentUser", user);
            installationSingle = ParseRx.save(installation)
                    .map(InstallationUserFunction.create(user));
        }
        else
        {
            installationSingle = Single.just(user);
        }
        return installationSingle;
    }
}
