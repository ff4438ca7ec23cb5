/*
 * Members injector for the widget fragment. The constructor and create only store four providers,
 * and injectMembers delegates to injectFields. injectFields rejects a null target and fills the
 * base-fragment members through the FragmentMembersInjector helpers. It then sets the fragment's
 * own presenter and eventBus fields from their providers. Each injection calls get again, so
 * whether instances are shared depends on how each provider is scoped.
 */
package com.yahoo.pineapple.app.friends.widget;

import com.yahoo.pineapple.app.friend.list.UserWidgetListPresenter;
import com.yahoo.pineapple.util.AnalyticsLogger;
import com.yahoo.pineapple.util.event.Event;
import com.yahoo.pineapple.util.fragment.FragmentMembersInjector;
import com.yahoo.pineapple.util.g.SafeSubject;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class UserWidgetFragmentMembersInjector2 implements MembersInjector<UserWidgetFragment2> {

    private final Provider<SafeSubject<Event>> eventBusProvider;

    private final Provider<com.squareup.leakcanary.RefWatcher> busProvider;

    private final Provider<AnalyticsLogger> utilProvider;

    private final Provider<UserWidgetListPresenter> presenterProvider;

    public UserWidgetFragmentMembersInjector2(
            Provider<SafeSubject<Event>> eventBusProvider, Provider<com.squareup.leakcanary.RefWatcher> busProvider,
            Provider<AnalyticsLogger> utilProvider, Provider<UserWidgetListPresenter> presenterProvider) {
        // These asserts run only when assertions are enabled; otherwise a null provider is stored
        // and fails later, when injection calls it.
        assert eventBusProvider != null;
        this.eventBusProvider = eventBusProvider;

        assert busProvider != null;
        this.busProvider = busProvider;

        assert utilProvider != null;
        this.utilProvider = utilProvider;

        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    @Override
    public void injectMembers(UserWidgetFragment2 instance) {
        injectFields(instance);
    }

    public static MembersInjector<UserWidgetFragment2> create(
            Provider<SafeSubject<Event>> eventBusProvider, Provider<com.squareup.leakcanary.RefWatcher> busProvider,
            Provider<AnalyticsLogger> utilProvider,
            Provider<UserWidgetListPresenter> presenterProvider) {
        return new UserWidgetFragmentMembersInjector2(
                eventBusProvider, busProvider, utilProvider, presenterProvider);
    }

    public void injectFields(UserWidgetFragment2 instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Fills the inherited members first and then the fragment's own fields below.
        FragmentMembersInjector.injectEventSubject(instance, eventBusProvider);
        FragmentMembersInjector.injectBus(instance, busProvider);
        FragmentMembersInjector.injectAnalyticsLogger(instance, utilProvider);
        // presenter and eventBus are package-private on the fragment, which is why this injector
        // lives in the same package.
        instance.presenter = presenterProvider.get();
        instance.eventBus =  eventBusProvider.get();
    }
}
