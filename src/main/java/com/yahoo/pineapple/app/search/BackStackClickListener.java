/*
 * Handles clicks on the toolbar's navigation icon by popping the hosting activity's support
 * fragment back stack, which leaves the search screen; instances are made through create.
 */
package com.yahoo.pineapple.app.search;

import android.view.View;

final class BackStackClickListener implements View.OnClickListener {

  private final SearchFragment fragment;

  private BackStackClickListener(SearchFragment fragment) {
    this.fragment = fragment;
  }

  public static View.OnClickListener create(final SearchFragment fragment) {
    return new BackStackClickListener(fragment);
  }

  @Override
  public void onClick(View view) {
    fragment.getActivity().getSupportFragmentManager().popBackStack();
  }
}
