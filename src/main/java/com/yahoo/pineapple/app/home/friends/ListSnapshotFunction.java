/*
 * Stateless singleton mapping function that copies an emitted List into an ImmutableList, just as
 * ListCopyFunction does.
 */
package com.yahoo.pineapple.app.home.friends;

import com.google.common.collect.ImmutableList;

import io.reactivex.functions.Function;

import java.util.List;

final class ListSnapshotFunction implements Function {
  private static final ListSnapshotFunction INSTANCE = new ListSnapshotFunction();

  private ListSnapshotFunction() {
  }

  public static Function getInstance() {
    return INSTANCE;
  }

  @Override
  public Object apply(Object object) {
    return ImmutableList.copyOf((List) object);
  }
}
