package com.yahoo.pineapple.util;

import com.yahoo.mobile.client.android.snoopy.YSNSnoopy;
import com.yahoo.pineapple.util.event.Event;
import com.yahoo.pineapple.util.g.SafeSubject;

/**
 * Every get() builds a new AnalyticsLogger, calling get() once on each of the three holders.
 */
public final class SnoopyTrackerFactory implements b.a.b_2<AnalyticsLogger> {
  private final javax.a.a_2<YSNSnoopy> snoopy;

  private final javax.a.a_2<com.squareup.b.c_2<String>> bus;

  private final javax.a.a_2<SafeSubject<Event>> listener;

  public SnoopyTrackerFactory(
      javax.a.a_2<YSNSnoopy> snoopy,
      javax.a.a_2<com.squareup.b.c_2<String>> bus,
      javax.a.a_2<SafeSubject<Event>> listener) {
    // These asserts run only with assertions enabled; otherwise null arguments pass unchecked.
    assert snoopy != null;
    this.snoopy = snoopy;
    assert bus != null;
    this.bus = bus;
    assert listener != null;
    this.listener = listener;
  }

  @Override
  public AnalyticsLogger get() {
    return new AnalyticsLogger(
        snoopy.get(),
        bus.get(),
        listener.get());
  }

  public static b.a.b_2<AnalyticsLogger> create(
      javax.a.a_2<YSNSnoopy> snoopy,
      javax.a.a_2<com.squareup.b.c_2<String>> bus,
      javax.a.a_2<SafeSubject<Event>> listener) {
    return new SnoopyTrackerFactory(snoopy, bus, listener);
  }
}
