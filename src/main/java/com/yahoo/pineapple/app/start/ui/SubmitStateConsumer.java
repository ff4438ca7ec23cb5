/*
 * Runs on each username text change and asks StartActivity to revalidate the field and enable or
 * disable the primary button; the typed text itself is ignored.
 */
package com.yahoo.pineapple.app.start.ui;

final class SubmitStateConsumer
        implements io.reactivex.functions.Consumer
{
    private final StartActivity activity;

    private SubmitStateConsumer(StartActivity activity)
    {
        this.activity = activity;
    }

    static io.reactivex.functions.Consumer create(StartActivity activity)
    {
        return new SubmitStateConsumer(activity);
    }

    @Override
    public void accept(Object charSequence)
            throws Exception
    {
        activity.updateSubmitButton();
    }
}
