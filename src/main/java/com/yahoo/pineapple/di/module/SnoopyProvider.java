/*
 * Supplies YSNSnoopy by resolving MainApplication and calling SnoopyModule.startSnoopy. Every
 * get() therefore rebuilds the options and calls start() again on the shared YSNSnoopy instance
 * before returning it. When AccountManagerProvider's Provider<YSNSnoopy> is this factory, each
 * account-manager lookup also triggers that start. A null result throws.
 */
package com.yahoo.pineapple.di.module;

import com.yahoo.mobile.client.android.snoopy.YSNSnoopy;
import com.yahoo.pineapple.MainApplication;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SnoopyProvider implements Factory<YSNSnoopy> {
    private final SnoopyModule module;
    private final Provider<MainApplication> application;

    public SnoopyProvider(
            SnoopyModule module,
            Provider<MainApplication> application) {
        assert module != null;
        this.module = module;
        assert application != null;
        this.application = application;
    }

    @Override
    public YSNSnoopy get() {
        return Preconditions.checkNotNull(module.startSnoopy(application.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<YSNSnoopy> create(
            SnoopyModule module,
            Provider<MainApplication> application) {
        return new SnoopyProvider(module, application);
    }
}
