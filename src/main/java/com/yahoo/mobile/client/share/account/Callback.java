package com.yahoo.mobile.client.share.account;

import android.os.Handler;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Receives CallbackManager events. With a Handler the event is posted to that handler's thread;
 * otherwise it runs on the thread that calls notify.
 */
public abstract class Callback {
    public static final int EVENT_INVALIDATE_VIEW = 0;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Event {}

    private final Handler mHandler;

    public Callback() {
        // calling methods with a null handler will invoke callbacks synchronously
        mHandler = null;
    }

    /**
     * @param handler optional, if not provided callback will be invoked in the current thread
     */

    public Callback(Handler handler) {
        mHandler = handler;
    }

    /**
     * A null handler means onCallback runs synchronously.
     */
    public Handler getHandler() {
        return mHandler;
    }

    protected abstract void onCallback(@Event int event);
}
