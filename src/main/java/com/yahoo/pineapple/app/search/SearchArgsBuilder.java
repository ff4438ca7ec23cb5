/*
 * Builds SearchFragment instances that carry a required focusOnSearch flag in their argument
 * Bundle, and later copies that flag back into the fragment. The constructor fills the Bundle,
 * build attaches it to a new fragment, and injectArgs reads it into the fragment's field.
 */
package com.yahoo.pineapple.app.search;

import android.os.Bundle;

public final class SearchArgsBuilder {
  private final Bundle mArguments;

  public SearchArgsBuilder(boolean focusOnSearch) {

    mArguments = new Bundle();

    mArguments.putBoolean("focusOnSearch", focusOnSearch);

  }

  public static final void injectArgs(SearchFragment fragment) {
    Bundle args = fragment.getArguments();
    // Both checks fail fast with IllegalStateException; a missing Bundle or key is never treated
    // as false.
    if (args == null) throw new IllegalStateException("No arguments set. Have you setup this Fragment with the corresponding FragmentArgs Builder? ");


    if (!args.containsKey("focusOnSearch")) {
      throw new IllegalStateException("required argument focusOnSearch is not set");
    }
    fragment.focusOnSearch = args.getBoolean("focusOnSearch");

  }

  public SearchFragment build() {
    SearchFragment fragment = new SearchFragment();
    fragment.setArguments(mArguments);
    return fragment;
  }
}
