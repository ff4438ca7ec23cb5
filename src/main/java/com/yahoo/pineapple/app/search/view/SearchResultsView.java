/*
 * Declares how search results reach a view: suggestion strings, and videos with a flag passed
 * alongside each list.
 */
package com.yahoo.pineapple.app.search.view;

import com.google.common.collect.ImmutableList;
import com.yahoo.pineapple.model.Video;
import com.yahoo.pineapple.util.f.PresenterView;

public interface SearchResultsView extends PresenterView {
    void showSuggestions(ImmutableList<String> suggestions);

    void showVideos(ImmutableList<Video> videos, boolean append);
}
