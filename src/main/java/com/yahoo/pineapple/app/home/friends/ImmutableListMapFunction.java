/*
 * Mapping function that turns an emitted List into an ImmutableList copy.
 */
package com.yahoo.pineapple.app.home.friends;

import io.reactivex.functions.Function;

import java.util.List;

final class ImmutableListMapFunction implements Function {
  private final NavigationPresenter presenter;

  private ImmutableListMapFunction(NavigationPresenter presenter) {
    this.presenter = presenter;
  }

  public static Function create(NavigationPresenter presenter) {
    return new ImmutableListMapFunction(presenter);
  }

  @Override
  public Object apply(Object object) throws Exception {
    return com.google.common.collect.ImmutableList.copyOf((List) object);
  }
}
