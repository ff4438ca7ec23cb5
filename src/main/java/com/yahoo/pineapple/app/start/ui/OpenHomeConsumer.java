/*
 * Starts the home screen when the account subject emits a dragging event while StartActivity is
 * started. NEW_TASK combined with CLEAR_TASK clears the existing task first, so the start screen
 * is not left behind to return to.
 */
package com.yahoo.pineapple.app.start.ui;

import android.content.Intent;

import com.yahoo.pineapple.app.home.HomeIntentFactory;

final class OpenHomeConsumer
        implements io.reactivex.functions.Consumer
{
    private final StartActivity activity;

    private OpenHomeConsumer(StartActivity activity)
    {
        this.activity = activity;
    }

    static io.reactivex.functions.Consumer create(StartActivity activity)
    {
        return new OpenHomeConsumer(activity);
    }

    @Override
    public void accept(Object event)
            throws Exception
    {
        activity.startActivity(new HomeIntentFactory()
                .createIntent(activity)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
