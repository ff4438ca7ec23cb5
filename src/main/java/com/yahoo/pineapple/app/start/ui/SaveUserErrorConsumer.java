/*
 * Error handler for the profile save started in StartActivity.onSkip. It hides the spinner and
 * logs the failure. Unless the work was cancelled, it then reports the error and reverts the User
 * changes made just before the upload.
 */
package com.yahoo.pineapple.app.start.ui;

import android.widget.Toast;

import com.parse.ParseException;
import com.yahoo.pineapple.R;
import com.yahoo.pineapple.model.User;

import java.util.concurrent.CancellationException;

import timber.log.Timber;

final class SaveUserErrorConsumer
        implements io.reactivex.functions.Consumer
{
    private final StartActivity activity;

    private final User user;

    private SaveUserErrorConsumer(StartActivity activity, User user)
    {
        this.activity = activity;
        this.user = user;
    }

    static io.reactivex.functions.Consumer create(StartActivity activity, User user)
    {
        return new SaveUserErrorConsumer(activity, user);
    }

    @Override
    public void accept(Object throwable)
            throws Exception
    {
        Throwable error = (Throwable) throwable;
        activity.hideLoadingIndicator();
        Timber.e(error);
        // A cancellation is only logged, and the display name and username set on the user are
        // kept.
        if (!(error instanceof CancellationException))
        {
            // Parse code 202 is shown inline as the username-taken error on the field; any other
            // error becomes a short toast with its message.
            if (error instanceof ParseException && ((ParseException) error).getCode() == 202)
            {
                activity.binding.getViewModel()
                        .usernameError.set(activity.getString(R.string.username_taken_error));
            }
            else
            {
                Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
            user.revert();
        }
    }
}
