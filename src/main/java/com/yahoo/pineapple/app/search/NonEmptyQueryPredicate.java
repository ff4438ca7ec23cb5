package com.yahoo.pineapple.app.search;

import android.text.TextUtils;
import android.view.View;

import com.e.b.b.b.a.d_2;

import io.reactivex.d.m;

/**
 * Lets through only query events with non-empty text. Empty text is not simply dropped: it hides
 * suggestions, clears the results and asks the presenter to load videos again.
 */
final class NonEmptyQueryPredicate implements m {

  private final SearchFragment fragment;

  private NonEmptyQueryPredicate(final SearchFragment fragment) {
    this.fragment = fragment;
  }

  public static m create(final SearchFragment fragment) {
    return new NonEmptyQueryPredicate(fragment);
  }

  @Override
  public boolean a(Object value) throws Exception {
    d_2 event = (d_2) value;

    boolean isEmpty = TextUtils.isEmpty(event.b());
    if (isEmpty) {
      // show a blank state results page.
      fragment.binding.suggestionList.setVisibility(View.GONE);
      fragment.videoListModel.clear();

      fragment.searchPresenter.loadVideos();
    }
    return !isEmpty;
  }
}
