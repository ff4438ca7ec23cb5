/*
 * Supplies the BaseActivity held by UtilComponentHolder, returning the object the holder was
 * constructed with on every get(). A null delegate throws NullPointerException with the @Provides
 * message, while the holder itself is only asserted non-null.
 */
package com.yahoo.pineapple.di.module;

import com.yahoo.pineapple.util.activity.BaseActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class UtilComponentProvider implements Factory<BaseActivity> {
    private final UtilComponentHolder holder;

    public UtilComponentProvider(UtilComponentHolder holder) {
        assert holder != null;
        this.holder = holder;
    }

    @Override
    public BaseActivity get() {
        return Preconditions.checkNotNull(holder.getDelegate(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<BaseActivity> create(UtilComponentHolder holder) {
        return new UtilComponentProvider(holder);
    }
}
