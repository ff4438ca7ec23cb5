package com.yahoo.pineapple.di.module;

import com.yahoo.pineapple.util.activity.BaseActivity;

/**
 * Module that provides the {@link BaseActivity} it was created with.
 */

public class UtilComponentHolder {
    /**
     * Not null-checked here; a null delegate only fails once UtilComponentProvider.get() runs.
     */
    private final BaseActivity delegate;

    public UtilComponentHolder(BaseActivity delegate) {
        this.delegate = delegate;
    }

    BaseActivity getDelegate() {
        return delegate;
    }
}
