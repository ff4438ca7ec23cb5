/*
 * Drives the search screen: it loads popular videos, searches videos by term by turning the
 * matching ids into full details, and fetches suggestion terms. Each result is subscribed on the
 * io scheduler and delivered to the attached view on the main scheduler. Between detach and the
 * next attach, the view field holds NIL_VIEW.
 */
package com.yahoo.pineapple.app.search.presenter;

import com.google.common.base.CharMatcher;
import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableList;
import com.yahoo.pineapple.app.home.feed.VideoRepository;
import com.yahoo.pineapple.app.search.GoogleSearchSuggestionsApiService;
import com.yahoo.pineapple.app.search.view.SearchResultsView;
import com.yahoo.pineapple.model.Video;
import com.yahoo.pineapple.util.DebugLog;
import com.yahoo.pineapple.util.f.BasePresenter;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

public class SearchPresenter extends BasePresenter<SearchResultsView> {
    /**
     * Null-object view whose callbacks only write a debug log line.
     */
    private static final SearchResultsView NIL_VIEW = new SearchResultsView() {
        private final String tag = "SearchVideoNilView";

        @Override
        public void showVideos(ImmutableList<Video> results, boolean pagination) {
            DebugLog.log(tag, "showResultsList");
        }

        @Override
        public void showSuggestions(ImmutableList<String> terms) {
            DebugLog.log(tag, "showSuggestionsList");
        }
    };

    private final VideoRepository repository;
    /**
     * Package-private so the consumers in this package read the current view when a result is
     * delivered.
     */
    SearchResultsView view = NIL_VIEW;
    private Scheduler mainScheduler;
    private Scheduler ioScheduler;

    /**
     * Holds the latest searchVideos or searchSuggestions subscription and is shared by both, so
     * starting either one cancels whichever is still running; it is null until the first call.
     */
    private Disposable disposable;

    public SearchPresenter(Scheduler mainScheduler,
                           Scheduler ioScheduler,
                           VideoRepository repository,
                           GoogleSearchSuggestionsApiService service) {

        this.mainScheduler = mainScheduler;
        this.ioScheduler = ioScheduler;
        this.repository = repository;
    }

    @Override
    public void attach(SearchResultsView view) {
        super.attach(view);
        this.view = view;
    }

    @Override
    public void detach() {
        // Reset before super.detach, so anything that reads this field afterwards gets the no-op
        // view.
        view = NIL_VIEW;
        super.detach();
    }

    /**
     * Load the popular videos from the repo and display to UI
     */
    public void loadVideos() {
        repository.getPopularVideos()
                .observeOn(mainScheduler)
                .subscribeOn(ioScheduler)
                .map(ToImmutableListMapper.getInstance())
                .compose(bindToLifecycle())
                .subscribe(VideoResultsConsumer.of(this), ResultsErrorLogger.getInstance());
    }

    /**
     * Load videos with the search terms specified
     *
     * @param term String query term
     */
    public void searchVideos(String term) {
        // Cancel any previous request
        if (disposable != null) {
            disposable.dispose();
        }

        // Emits one item per VideoId and maps each one to its id.
        io.reactivex.Observable ids = repository.searchVideoIds(term)
                .flatMapObservable(ListToObservableMapper.getInstance())
                .map(VideoIdExtractor.getInstance());

        // Collects the ids and joins them, e.g. a, b and c become "a,b,c"; a search with no
        // matches gives an empty string.
        Single joinedIds = ids.toList().map(CommaJoiner.getInstance());

        // Fetches details for the joined ids and shows them with the pagination flag set to true.
        disposable = joinedIds
                .flatMap(SuggestionLookup.of(repository))
                .map(ListToImmutableCopy.getInstance())
                .observeOn(mainScheduler)
                .subscribeOn(ioScheduler)
                .compose(bindToLifecycle())
                .subscribe(SuggestionsConsumer.of(this), SuggestionErrorLogger.getInstance());
    }

    /**
     * Load search suggestions for the term specified
     *
     * @param term String query term
     */
    public void searchSuggestions(String term) {
        // Cancel any previous request
        if (disposable != null) {
            disposable.dispose();
        }

        // Splits the raw suggestion string into terms; this consumer keeps the view that was
        // attached at call time instead of reading the field.
        disposable = repository.searchSuggestions(term)
                .flatMapObservable(JustStringMapper.getInstance())
                .map(SplitQueryMapper.getInstance())
                .observeOn(mainScheduler)
                .subscribeOn(ioScheduler)
                .compose(bindToLifecycle())
                .subscribe(ViewResultsConsumer.of(view), SearchErrorLogger.getInstance());
    }

    /**
     * Splits on commas, square brackets and double quotes, dropping blanks and trimming each
     * piece, e.g. ["cat",["cat videos","cats"]] gives cat, cat videos, cats; a term that itself
     * contains a comma comes out as two terms.
     */
    static ImmutableList<String> splitQuery(String input) {
        final String separators = ",[]\"";

        final Splitter on = Splitter.on(CharMatcher.anyOf(separators)).omitEmptyStrings().trimResults();
        return ImmutableList.copyOf(on.split(input));
    }
}
