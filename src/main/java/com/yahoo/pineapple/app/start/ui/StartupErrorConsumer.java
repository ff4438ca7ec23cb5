package com.yahoo.pineapple.app.start.ui;

/**
 * Shared stateless error handler for the Event.Dragging subscription. It logs only.
 */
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
        f.a.a_2.a((Throwable) throwable);
    }
}
