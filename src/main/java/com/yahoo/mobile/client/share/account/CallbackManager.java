/*
 * Keeps weak references to Callback objects and sends events to them. Registering skips a callback
 * equal to a live one already held. Unregistering removes matching entries together with any whose
 * target has been garbage-collected. notify posts each event to the callback's Handler when it has
 * one, and otherwise calls it at once on the caller's thread.
 */
package com.yahoo.mobile.client.share.account;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CallbackManager {
    /**
     * Weak references mean the manager does not keep callbacks alive; a caller must hold its own
     * strong reference or it silently stops getting events. The copy-on-write list lets each loop
     * walk a snapshot while others register or unregister.
     */
    private List<WeakReference<Callback>> mCallbacks = new CopyOnWriteArrayList<>();

    CallbackManager() { }

    /**
     * @param callback cannot be null
     */
    void registerCallback(Callback callback) {

        if (null == callback) {
            throw new NullPointerException("callback == null");
        }

        boolean isAlreadyRegistered = false;

        // Duplicates are found with equals; entries whose target has been collected are skipped
        // here but not removed.
        for (WeakReference<Callback> callbackRef : mCallbacks) {
            Callback registered = callbackRef.get();
            if (registered != null && registered.equals(callback)) {
                isAlreadyRegistered = true;
                break;
            }
        }

        if (!isAlreadyRegistered) {
            mCallbacks.add(new WeakReference<>(callback));
        }
    }

    void unregisterCallback(Callback callback) {
        Iterator<WeakReference<Callback>> iterator = mCallbacks.iterator();
        List<WeakReference<Callback>> callbacksToRemove = new ArrayList<>();

        while (iterator.hasNext()) {
            WeakReference<Callback> weakRef = iterator.next();
            Callback registered = weakRef.get();
            // Entries are gathered first and removed together, because a copy-on-write list's
            // iterator does not support remove. Passing null removes only the entries whose target
            // has been collected.
            if (registered == null || registered.equals(callback)) {
                callbacksToRemove.add(weakRef);
            }
        }
        mCallbacks.removeAll(callbacksToRemove);
    }

    public void notify(@Callback.Event int event) {
        for (WeakReference<Callback> callbackRef : mCallbacks) {
            Callback callback = callbackRef.get();
            if (callback != null) {
                notify(callback, event);
            }
        }
    }

    private void notify(Callback callback, int event) {
        if (callback.getHandler() != null) {
            // The runnable holds a strong reference, so the callback stays alive until the handler
            // runs it on its own thread.
            callback.getHandler().post(new MyRunnable(callback, event));
        } else {
            callback.onCallback(event);
        }
    }

    private static class MyRunnable implements Runnable {
        final Callback mCallback;
        final int mEvent;

        MyRunnable(Callback callback, int event) {
            mCallback = callback;
            mEvent = event;
        }

        @Override
        public void run() {
            mCallback.onCallback(mEvent);
        }
    }
}
