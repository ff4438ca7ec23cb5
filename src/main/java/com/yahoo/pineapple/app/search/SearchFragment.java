/*
 * A search screen with a toolbar search box, a suggestion list and a grid of video results, which
 * leaves all loading to the injected SearchPresenter. Search-view text events pass through a
 * debounced Rx chain: clearing the text restores the presenter's default videos, typing asks for
 * suggestions and submitting asks for videos. The presenter answers through showSuggestions and
 * showVideos, which switch which list is visible. Collaborators are injected before the lifecycle
 * methods run, the presenter is attached in onActivityCreated and detached in onDestroyView, and
 * choosing a video pops this fragment and posts a playback event.
 */
package com.yahoo.pineapple.app.search;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.common.collect.ImmutableList;
import com.hannesdorfmann.fragmentargs.FragmentArgs;
import com.hannesdorfmann.fragmentargs.annotation.Arg;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;
import com.yahoo.pineapple.R;
import com.yahoo.pineapple.app.search.adapter.SuggestionAdapter;
import com.yahoo.pineapple.app.search.adapter.VideoAdapter;
import com.yahoo.pineapple.app.search.presenter.SearchPresenter;
import com.yahoo.pineapple.app.search.view.SearchResultsView;
import com.yahoo.pineapple.app.search.viewmodel.SuggestionViewModelList;
import com.yahoo.pineapple.app.search.viewmodel.VideoViewModelList;
import com.yahoo.pineapple.binding.SearchVideoFragmentBinding;
import com.yahoo.pineapple.injection.AppComponent3;
import com.yahoo.pineapple.model.Video;
import com.yahoo.pineapple.model.VideoId;
import com.yahoo.pineapple.model.viewmodel.SuggestionViewModel;
import com.yahoo.pineapple.model.viewmodel.VideoViewModel;
import com.yahoo.pineapple.util.AnalyticsLogger;
import com.yahoo.pineapple.util.StateProbe;
import com.yahoo.pineapple.util.event.Event;
import com.yahoo.pineapple.util.event.PlaybackEvent;
import com.yahoo.pineapple.util.fragment.InjectedFragment;
import com.yahoo.pineapple.util.g.SafeSubject;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import java.util.Iterator;
import java.util.concurrent.TimeUnit;

/**
 * Class responsible for searching available videos.
 */
@FragmentWithArgs
public class SearchFragment extends InjectedFragment implements SearchResultsView, SuggestionViewModel.SuggestionModelActions, VideoViewModel.VideoModelAction, StateProbe {

  /**
   * Filled from the arguments by FragmentArgs.inject in onCreate; when true, the search action
   * view is expanded as soon as the toolbar is built.
   */
  @Arg boolean focusOnSearch;

  /**
   * Receives a PlaybackEvent each time a video is chosen in playVideo.
   */
  SafeSubject<Event> eventBus;
  /**
   * Used only in playVideo, to log the play according to where it came from and the video type.
   */
  AnalyticsLogger videoPlayer;
  Scheduler scheduler;
  /**
   * A boolean stream whose values are passed to setGridColumns as the portrait flag.
   */
  Observable<Boolean> queryChanges;
  SearchPresenter searchPresenter;

  /**
   * Set in onCreateView; every method that touches views depends on it, so they must run only
   * after the view exists.
   */
  SearchVideoFragmentBinding binding;

  MenuItem searchMenuItem;
  SearchView searchView;

  private VideoAdapter videoAdapter;

  /**
   * Package-visible because NonEmptyQueryPredicate clears it when the query is emptied.
   */
  VideoViewModelList videoListModel;

  private SuggestionAdapter suggestionAdapter;

  private SuggestionViewModelList suggestionListModel;

  /** Creates a new instance with the given focus argument. */
  public static SearchFragment newInstance(final boolean focusOnSearch) {
    return new SearchArgsBuilder(focusOnSearch).build();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must run before onActivityCreated reads focusOnSearch, because this is where the flag is
    // copied from the arguments.
    FragmentArgs.inject(this);
    setHasOptionsMenu(true);
  }

  /**
   * Initialize the view based on XML and update the grid columns on each emitted value.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    binding = (SearchVideoFragmentBinding) android.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_search_video, container,
        false);

    // This subscription uses binding, so it has to come after the inflate above;
    // distinctUntilChanged replaces the layout manager only when the value changes, and
    // bindToLifecycle ends the subscription with the fragment.
    queryChanges.distinctUntilChanged()
        .observeOn(scheduler)
        .compose(bindToLifecycle())
        .subscribe(OrientationConsumer.create(this), ErrorLogger.getInstance());

    return binding.getRoot();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    Toolbar toolbar = binding.toolbar;
    toolbar.setTitle(getString(R.string.search_youtube));
    toolbar.inflateMenu(R.menu.menu_search_video);
    toolbar.setTitleTextColor(getResources().getColor(R.color.colorPrimary));

    Menu menu = toolbar.getMenu();
    searchMenuItem = menu.findItem(R.id.action_search);
    // The item is expanded before its action view is fetched and set up below.
    if (focusOnSearch) {
      searchMenuItem.expandActionView();
    }

    searchView = (SearchView) searchMenuItem.getActionView();
    searchView.setQueryHint(getString(R.string.search_youtube));
    searchView.setContentDescription(getString(R.string.search_youtube));

    // Integer.MAX_VALUE lifts the search view's width limit so it can fill the toolbar.
    searchView.setMaxWidth(Integer.MAX_VALUE);

    //Custom search view close image, found by id.
    ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
    // The close button is looked up by id inside the SearchView and may not be found, hence the
    // null check.
    if (closeButton != null) {
      closeButton.setImageResource(R.drawable.ic_clear_pink);
    }

    toolbar.setNavigationIcon(R.drawable.ic_clear_pink);
    toolbar.setNavigationContentDescription(R.string.close);
    toolbar.setNavigationOnClickListener(BackStackClickListener.create(this));

    // skip(1) drops the event RxSearchView sends at once with the current text when subscribed;
    // the 200 ms debounce turns fast typing of "c", "a", "t" into one event for "cat"; events move
    // to the main thread before the filter changes any views.
    com.jakewharton.rxbinding2.support.v7.widget.RxSearchView.queryTextChangeEvents(searchView)
        .compose(bindToLifecycle())
        .skip(1L)
        .debounce(200L, TimeUnit.MILLISECONDS)
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .filter(NonEmptyQueryPredicate.create(this)) // Filter empty queries
        .subscribe(QueryConsumer.create(this), ThrowableLogger.getInstance());

    videoListModel = new VideoViewModelList();
    videoAdapter = new VideoAdapter(videoListModel);

    Configuration config = getResources().getConfiguration();
    // Sets the first column count from the current orientation, which the queryChanges stream can
    // replace later.
    setGridColumns(config.orientation == Configuration.ORIENTATION_PORTRAIT);

    DefaultItemAnimator animator = new DefaultItemAnimator();
    binding.resultList.setItemAnimator(animator);
    binding.resultList.setAdapter(videoAdapter);

    suggestionListModel = new SuggestionViewModelList();
    suggestionAdapter = new SuggestionAdapter(suggestionListModel);

    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
    binding.suggestionList.setLayoutManager(layoutManager);

    animator = new DefaultItemAnimator();
    binding.suggestionList.setItemAnimator(animator);
    binding.suggestionList.setAdapter(suggestionAdapter);

    // Attach comes before loadVideos so the presenter has a view to deliver its first results to.
    searchPresenter.attach(this);
    searchPresenter.loadVideos();
  }

  @Override
  public void onDestroyView() {
    // Detaching before super stops the presenter from calling into views that are being torn down.
    searchPresenter.detach();
    super.onDestroyView();
  }

  @Override
  protected void inject(AppComponent3 appComponent) {
    appComponent.inject(this);
  }

  @Override
  public void showVideos(ImmutableList<Video> videos, boolean clearFocus) {
    if (clearFocus) {
      searchView.clearFocus();
    }

    // Results replace suggestions, and the old items are cleared first so each call shows only the
    // videos it was given.
    binding.suggestionList.setVisibility(View.INVISIBLE);
    binding.resultList.setVisibility(View.VISIBLE);

    videoListModel.clear();

    if (videos.size() > 0) {
      binding.resultList.setVisibility(View.VISIBLE);
      binding.noResultsLayout.setVisibility(View.INVISIBLE);

      Iterator iterator = videos.iterator();
      while (iterator.hasNext()) {
        Video video = (Video) iterator.next();
        videoListModel.add(new VideoViewModel(R.layout.video_item, this, video));
      }
    } else {
      // An empty result list hides the grid and shows the no-results layout.
      binding.resultList.setVisibility(View.INVISIBLE);
      binding.noResultsLayout.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void showSuggestions(ImmutableList<String> suggestions) {
    binding.suggestionList.setVisibility(View.VISIBLE);
    binding.resultList.setVisibility(View.INVISIBLE);
    binding.noResultsLayout.setVisibility(View.INVISIBLE);

    // Cleared on every call, so an empty suggestion list leaves the suggestion area visible but
    // empty.
    suggestionListModel.clear();

    if (suggestions.size() > 0) {
      Iterator iterator = suggestions.iterator();
      while (iterator.hasNext()) {
        String suggestion = (String) iterator.next();
        suggestionListModel.add(new SuggestionViewModel(this, suggestion));
      }
    }
  }

  @Override
  public void playVideo(VideoId videoId, boolean fromFeatured) {
    // Collapses the search box before this fragment is popped off the back stack.
    searchMenuItem.collapseActionView();

    // The featured flag takes priority over the video type, and types other than the two checked
    // are not logged.
    if (fromFeatured) {
      videoPlayer.logFeaturedVideoPlayed(videoId.id());
    } else if (videoId.type() == VideoId.VideoType.YOUTUBE_VIDEO) {
      videoPlayer.logYoutubeVideoPlayed(videoId.id());
    } else if (videoId.type() == VideoId.VideoType.YAHOO_VIDEO) {
      videoPlayer.logYahooVideoPlayed(videoId.id());
    }

    getActivity().getSupportFragmentManager().popBackStack();
    eventBus.emit(new PlaybackEvent.Playback(videoId, fromFeatured));
  }

  @Override
  public void searchSuggestionQuery(String query) {
    binding.resultList.setVisibility(View.VISIBLE);
    // Passing submit=true sends a submitted event through the Rx pipeline, so QueryConsumer runs a
    // video search for the chosen suggestion.
    searchView.setQuery(query, true);
    binding.suggestionList.setVisibility(View.GONE);
    videoListModel.clear();
  }

  @Override
  public boolean isActive() {
    // Returns true only when an expanded search box was collapsed by this call; otherwise nothing
    // changes and it returns false.
    if (searchMenuItem.isActionViewExpanded()) {
      searchMenuItem.collapseActionView();
      return true;
    }

    return false;
  }

  final void setGridColumns(boolean isPortrait) {
    // Two columns in portrait and three otherwise; each call installs a new GridLayoutManager.
    GridLayoutManager layoutManager = new GridLayoutManager(getContext(), isPortrait ? 2 : 3);
    binding.resultList.setLayoutManager(layoutManager);
  }
}
