/*
 * Supplies the IAccountManager for dependency injection. Each get() resolves MainApplication and
 * YSNSnoopy from their providers, passes both to AccountModule.createAccountManager and rejects a
 * null result. Nothing is cached here, so how often those providers build new objects is up to
 * them.
 */
package com.yahoo.pineapple.di.module;

import com.yahoo.mobile.client.android.snoopy.YSNSnoopy;
import com.yahoo.mobile.client.share.account.IAccountManager;
import com.yahoo.pineapple.MainApplication;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AccountManagerProvider implements Factory<IAccountManager> {
    private final AccountModule module;

    private final Provider<MainApplication>
            application;

    private final Provider<YSNSnoopy> snoopy;

    public AccountManagerProvider(
            AccountModule module,
            Provider<MainApplication> application,
            Provider<YSNSnoopy> snoopy) {
        // These asserts run only when Java assertions are enabled. Without them a null argument is
        // stored anyway and fails only when get() dereferences it.
        assert module != null;
        this.module = module;
        assert application != null;
        this.application = application;
        assert snoopy != null;
        this.snoopy = snoopy;
    }

    @Override
    public IAccountManager get() {
        return Preconditions.checkNotNull(
                module.createAccountManager(application.get(), snoopy.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<IAccountManager> create(
            AccountModule module,
            Provider<MainApplication> application,
            Provider<YSNSnoopy> snoopy) {
        return new AccountManagerProvider(module, application, snoopy);
    }
}
