/*
 * Creates threads named from a fixed prefix and a counter owned by this factory.
 */
package com.yahoo.mobile.client.share.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread factory whose threads are named after the pool: "prefix-1", "prefix-2", ...
 */
public class NamedThreadFactory implements ThreadFactory {

    private final String mPrefix;
    private final AtomicInteger mCount = new AtomicInteger();

    public NamedThreadFactory(String prefix) {
        mPrefix = prefix;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // incrementAndGet starts at 1 and gives each caller a distinct number; with prefix "io",
        // the third thread is "io-3".
        return new Thread(runnable, mPrefix + "-" + mCount.incrementAndGet());
    }
}
