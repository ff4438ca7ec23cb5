/*
 * Shared, stateless error handler that logs the throwable through Timber; StartActivity attaches
 * it to the dragging-event subscription that opens the home screen.
 */
package com.yahoo.pineapple.app.start.ui;

import timber.log.Timber;

final class StartupErrorConsumer
        implements io.reactivex.functions.Consumer
{
    private static final StartupErrorConsumer INSTANCE = new StartupErrorConsumer();

    private StartupErrorConsumer()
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
