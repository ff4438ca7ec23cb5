/*
 * Dagger factory that builds a new FriendsRepository on every get() call. It takes two schedulers,
 * a contacts repository and an event subject, each pulled from its provider at the moment of the
 * call, so every call yields a fresh repository.
 */
package com.yahoo.pineapple.app.home.feed;

import com.yahoo.pineapple.util.contacts.ContactsRepository;
import com.yahoo.pineapple.util.event.Event;
import com.yahoo.pineapple.util.g.SafeSubject;

public final class HomePresenterFactory implements dagger.internal.Factory<FriendsRepository> {

    private final javax.inject.Provider<io.reactivex.Scheduler> ioScheduler;
    private final javax.inject.Provider<io.reactivex.Scheduler> mainScheduler;
    private final javax.inject.Provider<ContactsRepository> service;
    private final javax.inject.Provider<SafeSubject<Event>> cache;

    public HomePresenterFactory(javax.inject.Provider<io.reactivex.Scheduler> ioScheduler,
                                javax.inject.Provider<io.reactivex.Scheduler> mainScheduler, javax.inject.Provider<ContactsRepository> service,
                                javax.inject.Provider<SafeSubject<Event>> cache) {
        // These null checks are Java assert statements, so they run only when assertions are
        // enabled; otherwise a null provider shows up later as a NullPointerException inside
        // get().
        assert ioScheduler != null;
        this.ioScheduler = ioScheduler;
        assert mainScheduler != null;
        this.mainScheduler = mainScheduler;
        assert service != null;
        this.service = service;
        assert cache != null;
        this.cache = cache;
    }

    @Override public FriendsRepository get() {
        // The provider order must match the FriendsRepository constructor: io scheduler, main
        // scheduler, contacts, event subject.
        return new FriendsRepository(ioScheduler.get(), mainScheduler.get(), service.get(),
            cache.get());
    }

    public static dagger.internal.Factory<FriendsRepository> create(
        final javax.inject.Provider<io.reactivex.Scheduler> ioScheduler,
        final javax.inject.Provider<io.reactivex.Scheduler> mainScheduler, final javax.inject.Provider<ContactsRepository> service,
        final javax.inject.Provider<SafeSubject<Event>> cache) {
        return new HomePresenterFactory(ioScheduler, mainScheduler, service, cache);
    }
}
