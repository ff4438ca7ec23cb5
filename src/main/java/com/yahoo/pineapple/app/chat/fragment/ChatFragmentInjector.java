/*
 * Fills the Dagger-injected fields of a FindFriendsFragment from seven providers. injectMembers
 * first hands three providers to the shared base-fragment injector. It then calls get() for the
 * fragment's own fields. contentProvider and sessionProvider are used twice, by the base step and
 * by eventBus and analytics, with a separate get() call each time.
 */
package com.yahoo.pineapple.app.chat.fragment;

import com.yahoo.pineapple.app.findfriends.presenter.FindFriendsPresenter;
import com.yahoo.pineapple.util.AnalyticsLogger;
import com.yahoo.pineapple.util.contacts.ContactsRepository;
import com.yahoo.pineapple.util.event.Event;
import com.yahoo.pineapple.util.fragment.FragmentMembersInjector;
import com.yahoo.pineapple.util.g.SafeSubject;

import dagger.MembersInjector;
import io.reactivex.Scheduler;
import javax.inject.Provider;

/**
 * Dagger members injector for FindFriendsFragment. The FindFriendsFragment fields it assigns need to be visible
 * to this package.
 */
public final class ChatFragmentInjector implements MembersInjector<FindFriendsFragment> {
    private final Provider<SafeSubject<Event>> contentProvider;
    /**
     * Supplies the RefWatcher that injectBus receives, despite the field's name.
     */
    private final Provider<com.squareup.leakcanary.RefWatcher> analyticsProvider;
    /**
     * Supplies the AnalyticsLogger, used both by the base injector and for the analytics field.
     */
    private final Provider<AnalyticsLogger> sessionProvider;
    private final Provider<Scheduler> uiSchedulerProvider;
    private final Provider<Scheduler> ioSchedulerProvider;
    private final Provider<ContactsRepository> settingsProvider;
    private final Provider<FindFriendsPresenter> presenterProvider;

    public static MembersInjector<FindFriendsFragment> create(Provider<SafeSubject<Event>> contentProvider, Provider<com.squareup.leakcanary.RefWatcher> analyticsProvider, Provider<AnalyticsLogger> sessionProvider, Provider<Scheduler> uiSchedulerProvider, Provider<Scheduler> ioSchedulerProvider, Provider<ContactsRepository> settingsProvider, Provider<FindFriendsPresenter> presenterProvider) {
        return new ChatFragmentInjector(contentProvider, analyticsProvider, sessionProvider, uiSchedulerProvider, ioSchedulerProvider, settingsProvider, presenterProvider);
    }

    /**
     * The null checks are plain asserts, so they only run when the JVM has assertions enabled.
     */
    public ChatFragmentInjector(Provider<SafeSubject<Event>> contentProvider, Provider<com.squareup.leakcanary.RefWatcher> analyticsProvider, Provider<AnalyticsLogger> sessionProvider, Provider<Scheduler> uiSchedulerProvider, Provider<Scheduler> ioSchedulerProvider, Provider<ContactsRepository> settingsProvider, Provider<FindFriendsPresenter> presenterProvider) {
        assert contentProvider != null;
        this.contentProvider = contentProvider;
        assert analyticsProvider != null;
        this.analyticsProvider = analyticsProvider;
        assert sessionProvider != null;
        this.sessionProvider = sessionProvider;
        assert uiSchedulerProvider != null;
        this.uiSchedulerProvider = uiSchedulerProvider;
        assert ioSchedulerProvider != null;
        this.ioSchedulerProvider = ioSchedulerProvider;
        assert settingsProvider != null;
        this.settingsProvider = settingsProvider;
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    @Override
    public void injectMembers(FindFriendsFragment instance) {
        if (instance == null) {
            // Fails before any field is touched, so a null fragment is never partly injected.
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The three base-fragment injections run first, then the FindFriendsFragment fields are filled.
        FragmentMembersInjector.injectEventSubject(instance, this.contentProvider);
        FragmentMembersInjector.injectBus(instance, this.analyticsProvider);
        FragmentMembersInjector.injectAnalyticsLogger(instance, this.sessionProvider);
        // Each get() happens at injection time; the fragment keeps the values, not the providers.
        instance.mainScheduler = this.uiSchedulerProvider.get();
        instance.ioScheduler = this.ioSchedulerProvider.get();
        instance.contactPermissions = this.settingsProvider.get();
        instance.presenter = this.presenterProvider.get();
        instance.eventBus = this.contentProvider.get();
        instance.analytics = this.sessionProvider.get();
    }
}
