/*
 * Shared, stateless error handler that logs any throwable through Timber; StartActivity attaches
 * it to the subscription that finishes the activity on a stop event.
 */
package com.yahoo.pineapple.app.start.ui;

import timber.log.Timber;

final class ActivityErrorLogConsumer
        implements io.reactivex.functions.Consumer
{
    private static final ActivityErrorLogConsumer INSTANCE = new ActivityErrorLogConsumer();

    private ActivityErrorLogConsumer()
    {
    }

    static io.reactivex.functions.Consumer getInstance()
    {
        return INSTANCE;
    }

    @Override
    public void accept(Object throwable)
    {
        Timber.e((Throwable) throwable);
    }
}
