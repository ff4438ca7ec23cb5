/*
 * Dagger members injector that fills BaseActivity's package-private fields from six providers;
 * sharing the package lets it assign them directly. injectAll sets every field, calling get() once
 * on each provider per injection. Each static method sets a single field from the provider passed
 * in. Whether get() yields a shared or a fresh object depends on the bindings behind the
 * providers.
 */
package com.yahoo.pineapple.util.activity;

import com.yahoo.pineapple.MainApplication;
import com.yahoo.pineapple.util.event.Event;
import com.yahoo.pineapple.util.g.SafeSubject;

import okhttp3.OkHttpClient;

import io.reactivex.Scheduler;

public final class BaseActivityMembersInjector implements dagger.MembersInjector {
    private javax.inject.Provider<SafeSubject<Event>> repositoryProvider;
    private javax.inject.Provider<OkHttpClient> accountProvider;
    private javax.inject.Provider<Scheduler> mainSchedulerProvider;
    private javax.inject.Provider<Scheduler> ioSchedulerProvider;
    private javax.inject.Provider<io.reactivex.subjects.Subject<Boolean>> lifecycleSubjectProvider;
    private javax.inject.Provider<MainApplication> applicationProvider;

    /**
     * Providers are only stored here; none is read until an injection runs.
     */
    public BaseActivityMembersInjector(javax.inject.Provider<SafeSubject<Event>> repositoryProvider,
            javax.inject.Provider<OkHttpClient> accountProvider, javax.inject.Provider<Scheduler> mainSchedulerProvider,
            javax.inject.Provider<Scheduler> ioSchedulerProvider,
            javax.inject.Provider<io.reactivex.subjects.Subject<Boolean>> lifecycleSubjectProvider,
            javax.inject.Provider<MainApplication> applicationProvider) {
        this.repositoryProvider = repositoryProvider;
        this.accountProvider = accountProvider;
        this.mainSchedulerProvider = mainSchedulerProvider;
        this.ioSchedulerProvider = ioSchedulerProvider;
        this.lifecycleSubjectProvider = lifecycleSubjectProvider;
        this.applicationProvider = applicationProvider;
    }

    @Override
    public void injectMembers(Object instance) {
        // An argument that is not a BaseActivity fails this cast with ClassCastException.
        injectAll((BaseActivity) instance);
    }

    public void injectAll(BaseActivity instance) {
        // Checked before any provider is read, so a null instance fails without calling get().
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.repository = this.repositoryProvider.get();
        instance.account = this.accountProvider.get();
        instance.mainScheduler = this.mainSchedulerProvider.get();
        instance.ioScheduler = this.ioSchedulerProvider.get();
        instance.lifecycleSubject = this.lifecycleSubjectProvider.get();
        instance.app = this.applicationProvider.get();
    }

    /**
     * Lets code inject one field without an injector instance. Unlike injectAll there is no null
     * check, so a null instance fails with NullPointerException on the assignment.
     */
    public static void injectRepository(BaseActivity instance, javax.inject.Provider<SafeSubject<Event>> repositoryProvider) {
        instance.repository = repositoryProvider.get();
    }

    public static void injectAccount(BaseActivity instance, javax.inject.Provider<OkHttpClient> accountProvider) {
        instance.account = accountProvider.get();
    }

    public static void injectMainScheduler(BaseActivity instance, javax.inject.Provider<Scheduler> mainSchedulerProvider) {
        instance.mainScheduler = mainSchedulerProvider.get();
    }

    public static void injectIoScheduler(BaseActivity instance, javax.inject.Provider<Scheduler> ioSchedulerProvider) {
        instance.ioScheduler = ioSchedulerProvider.get();
    }

    public static void injectLifecycleSubject(BaseActivity instance, javax.inject.Provider<io.reactivex.subjects.Subject<Boolean>> lifecycleSubjectProvider) {
        instance.lifecycleSubject = lifecycleSubjectProvider.get();
    }

    public static void injectApplication(BaseActivity instance, javax.inject.Provider<MainApplication> applicationProvider) {
        instance.app = applicationProvider.get();
    }
}
