/*
 * Stateless shared Callable that wraps ParseConfig.get(), a blocking network fetch that throws
 * ParseException on failure; BaseActivity subscribes it on ioScheduler for that reason.
 */
package com.yahoo.pineapple.util.activity;

import com.parse.ParseConfig;
import com.parse.ParseException;

import java.util.concurrent.Callable;

final class FetchConfigCallable implements Callable {
    private static final FetchConfigCallable INSTANCE = new FetchConfigCallable();

    private FetchConfigCallable() {
    }

    public static Callable getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call() throws ParseException {
        return ParseConfig.get();
    }
}
