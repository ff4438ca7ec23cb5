package com.yahoo.pineapple.app.start.ui;

/**
 * Shared stateless error handler for the username text stream. It only logs.
 */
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
        f.a.a_2.a((Throwable) throwable);
    }
}
