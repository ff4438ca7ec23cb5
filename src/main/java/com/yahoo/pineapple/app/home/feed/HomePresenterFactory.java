package com.yahoo.pineapple.app.home.feed;

import com.yahoo.pineapple.util.contacts.ContactsRepository;
import com.yahoo.pineapple.util.event.Event;
import com.yahoo.pineapple.util.g.SafeSubject;

/**
 * Creates a new FriendsRepository on every get(). Providers are read at that moment, not at
 * construction.
 */
public final class HomePresenterFactory implements b.a.b_2<FriendsRepository> {

    private final javax.a.a_2<io.reactivex.u> ioScheduler;
    private final javax.a.a_2<io.reactivex.u> mainScheduler;
    private final javax.a.a_2<ContactsRepository> service;
    private final javax.a.a_2<SafeSubject<Event>> cache;

    public HomePresenterFactory(javax.a.a_2<io.reactivex.u> ioScheduler,
                                javax.a.a_2<io.reactivex.u> mainScheduler, javax.a.a_2<ContactsRepository> service,
                                javax.a.a_2<SafeSubject<Event>> cache) {
        // These checks run only when assertions are enabled. Otherwise a null provider fails
        // later, inside get().
        assert ioScheduler != null;
        this.ioScheduler = ioScheduler;
        assert mainScheduler != null;
        this.mainScheduler = mainScheduler;
        assert service != null;
        this.service = service;
        assert cache != null;
        this.cache = cache;
    }

    /**
     * Both schedulers have the same type, so swapping the IO and main arguments still compiles;
     * keep IO first.
     */
    @Override public FriendsRepository get() {
        return new FriendsRepository(ioScheduler.get(), mainScheduler.get(), service.get(),
            cache.get());
    }

    public static b.a.b_2<FriendsRepository> create(
        final javax.a.a_2<io.reactivex.u> ioScheduler,
        final javax.a.a_2<io.reactivex.u> mainScheduler, final javax.a.a_2<ContactsRepository> service,
        final javax.a.a_2<SafeSubject<Event>> cache) {
        return new HomePresenterFactory(ioScheduler, mainScheduler, service, cache);
    }
}
