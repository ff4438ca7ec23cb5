/*
 * Forwards each value from the injected boolean stream to the fragment's setGridColumns, where
 * true is read as portrait and gives two grid columns instead of three.
 */
package com.yahoo.pineapple.app.search;

import io.reactivex.functions.Consumer;

final class OrientationConsumer implements Consumer {

  private final SearchFragment fragment;

  private OrientationConsumer(final SearchFragment fragment) {
    this.fragment = fragment;
  }

  public static Consumer create(final SearchFragment fragment) {
    return new OrientationConsumer(fragment);
  }

  @Override
  public void accept(Object value) {
    fragment.setGridColumns((boolean) value);
  }
}
