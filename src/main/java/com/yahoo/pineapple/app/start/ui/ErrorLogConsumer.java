/*
 * Shared, stateless error handler that logs the throwable through Timber; StartActivity attaches
 * it to the username text-change subscription, so failures there are only logged.
 */
package com.yahoo.pineapple.app.start.ui;

import timber.log.Timber;

final class ErrorLogConsumer
        implements io.reactivex.functions.Consumer
{
    private static final ErrorLogConsumer INSTANCE = new ErrorLogConsumer();

    private ErrorLogConsumer()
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
