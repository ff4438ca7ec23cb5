/*
 * Fills the three dependency fields of an InjectedFragment from Dagger providers, calling get on
 * each provider once per injection. It has to be in the same package as InjectedFragment because
 * those fields have no access modifier.
 */
package com.yahoo.pineapple.util.fragment;

import com.yahoo.pineapple.util.AnalyticsLogger;
import com.yahoo.pineapple.util.event.Event;
import com.yahoo.pineapple.util.g.SafeSubject;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class FragmentMembersInjector implements MembersInjector {
    private Provider<SafeSubject<Event>> eventSubjectProvider;
    private Provider<com.squareup.leakcanary.RefWatcher> busProvider;
    private Provider<AnalyticsLogger> analyticsLoggerProvider;

    public FragmentMembersInjector(Provider<SafeSubject<Event>> eventSubjectProvider,
            Provider<com.squareup.leakcanary.RefWatcher> busProvider, Provider<AnalyticsLogger> analyticsLoggerProvider) {
        this.eventSubjectProvider = eventSubjectProvider;
        this.busProvider = busProvider;
        this.analyticsLoggerProvider = analyticsLoggerProvider;
    }

    @Override
    public void injectMembers(Object instance) {
        // The raw MembersInjector passes an Object, so an argument that is not an InjectedFragment
        // fails here with ClassCastException before any field is set.
        this.inject((InjectedFragment) instance);
    }

    public void inject(InjectedFragment injectedFragment) {
        if (injectedFragment == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // Fields are set in provider order, and each get call happens at injection time rather
            // than in the constructor.
            injectedFragment.eventSubject = this.eventSubjectProvider.get();
            injectedFragment.bus = this.busProvider.get();
            injectedFragment.analyticsLogger = this.analyticsLoggerProvider.get();
        }
    }

    /**
     * Each static setter assigns one field from the given provider with no null check, so a caller
     * can inject fields one at a time instead of all three through inject.
     */
    public static void injectEventSubject(InjectedFragment instance, Provider<SafeSubject<Event>> eventSubjectProvider) {
        instance.eventSubject = eventSubjectProvider.get();
    }

    public static void injectBus(InjectedFragment instance, Provider<com.squareup.leakcanary.RefWatcher> busProvider) {
        instance.bus = busProvider.get();
    }

    public static void injectAnalyticsLogger(InjectedFragment instance, Provider<AnalyticsLogger> analyticsLoggerProvider) {
        instance.analyticsLogger = analyticsLoggerProvider.get();
    }
}
