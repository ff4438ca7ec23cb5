package com.yahoo.pineapple.app.home;

import android.os.Bundle;

/**
 * FragmentArgs builder for HomeFragment, which takes no arguments: it hands the fragment an empty
 * arguments bundle, and injectArgs has nothing to read.
 */
public final class HomeFragmentBuilder {
  private final Bundle mArguments;

  public HomeFragmentBuilder() {
    mArguments = new Bundle();
  }

  public static final void injectArgs(HomeFragment fragment) {
  }

  public HomeFragment build() {
    HomeFragment fragment = new HomeFragment();
    fragment.setArguments(mArguments);
    return fragment;
  }
}
