package com.yahoo.pineapple.app.search;

import io.reactivex.d.g;

/**
 * Passes each emitted value to setGridColumns as the portrait flag. A non-Boolean value fails the
 * cast.
 */
final class OrientationConsumer implements g {

  private final SearchFragment fragment;

  private OrientationConsumer(final SearchFragment fragment) {
    this.fragment = fragment;
  }

  public static g create(final SearchFragment fragment) {
    return new OrientationConsumer(fragment);
  }

  @Override
  public void accept(Object value) {
    fragment.setGridColumns((boolean) value);
  }
}
