/*
 * Builds a new SearchPresenter on every request for dependency injection. get and
 * newSearchPresenter pull a main scheduler, an io scheduler, a VideoRepository and a suggestions
 * service from their providers and pass them to the constructor. They then run member injection on
 * the new instance. Nothing is cached, so each call produces a separate presenter and asks every
 * provider again.
 */
package com.yahoo.pineapple.app.search.presenter;

import com.yahoo.pineapple.app.home.feed.VideoRepository;
import com.yahoo.pineapple.app.search.GoogleSearchSuggestionsApiService;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import io.reactivex.Scheduler;
import javax.inject.Provider;

public final class SearchPresenterFactory implements Factory<SearchPresenter> {
    private final MembersInjector<SearchPresenter> membersInjector;

    private final Provider<Scheduler> mainSchedulerProvider;

    private final Provider<Scheduler> ioSchedulerProvider;

    private final Provider<VideoRepository> repositoryProvider;

    private final Provider<GoogleSearchSuggestionsApiService> serviceProvider;

    public SearchPresenterFactory(MembersInjector<SearchPresenter> membersInjector,
                                  Provider<Scheduler> mainSchedulerProvider,
                                  Provider<Scheduler> ioSchedulerProvider,
                                  Provider<VideoRepository> repositoryProvider,
                                  Provider<GoogleSearchSuggestionsApiService> serviceProvider) {
        // These null checks run only when the JVM has assertions enabled; otherwise a null
        // provider fails later, when newSearchPresenter calls it.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert mainSchedulerProvider != null;
        this.mainSchedulerProvider = mainSchedulerProvider;
        assert ioSchedulerProvider != null;
        this.ioSchedulerProvider = ioSchedulerProvider;
        assert repositoryProvider != null;
        this.repositoryProvider = repositoryProvider;
        assert serviceProvider != null;
        this.serviceProvider = serviceProvider;
    }

    @Override
    public SearchPresenter get() {
        return newSearchPresenter();
    }

    public SearchPresenter newSearchPresenter() {
        // Member injection runs after construction, so injected members are not yet set while the
        // constructor runs; injectMembers hands back the same instance.
        return MembersInjectors.injectMembers(
                membersInjector,
                new SearchPresenter(
                        mainSchedulerProvider.get(),
                        ioSchedulerProvider.get(),
                        repositoryProvider.get(),
                        serviceProvider.get())
        );
    }

    /**
     * Static entry point that does the same as calling the constructor with these five arguments.
     */
    public static Factory<SearchPresenter> create(
            MembersInjector<SearchPresenter> membersInjector,
            Provider<Scheduler> mainSchedulerProvider,
            Provider<Scheduler> ioSchedulerProvider,
            Provider<VideoRepository> repositoryProvider,
            Provider<GoogleSearchSuggestionsApiService> serviceProvider) {
        return new SearchPresenterFactory(
                membersInjector,
                mainSchedulerProvider,
                ioSchedulerProvider,
                repositoryProvider,
                serviceProvider);
    }
}
