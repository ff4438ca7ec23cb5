/*
 * Closes StartActivity with RESULT_OK and an empty Intent whenever the account subject emits a
 * stop event; only the event's arrival matters, not its contents.
 */
package com.yahoo.pineapple.app.start.ui;

import android.app.Activity;
import android.content.Intent;

final class FinishConsumer
        implements io.reactivex.functions.Consumer
{
    private final StartActivity activity;

    private FinishConsumer(StartActivity activity)
    {
        this.activity = activity;
    }

    static io.reactivex.functions.Consumer create(StartActivity activity)
    {
        return new FinishConsumer(activity);
    }

    @Override
    public void accept(Object event)
            throws Exception
    {
        activity.setResult(Activity.RESULT_OK, new Intent());
        activity.finish();
    }
}
