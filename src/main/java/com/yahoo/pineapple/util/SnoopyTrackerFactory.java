/*
 * Dagger factory that builds a new AnalyticsLogger on every get() call. Each call pulls the Snoopy
 * instance, string ObjectQueue and event subject from their providers at that moment, not when the
 * factory is constructed.
 */
package com.yahoo.pineapple.util;

import com.yahoo.mobile.client.android.snoopy.YSNSnoopy;
import com.yahoo.pineapple.util.event.Event;
import com.yahoo.pineapple.util.g.SafeSubject;

public final class SnoopyTrackerFactory implements dagger.internal.Factory<AnalyticsLogger> {
  private final javax.inject.Provider<YSNSnoopy> snoopy;

  private final javax.inject.Provider<com.squareup.tape.ObjectQueue<String>> bus;

  private final javax.inject.Provider<SafeSubject<Event>> listener;

  public SnoopyTrackerFactory(
      javax.inject.Provider<YSNSnoopy> snoopy,
      javax.inject.Provider<com.squareup.tape.ObjectQueue<String>> bus,
      javax.inject.Provider<SafeSubject<Event>> listener) {
    // These checks run only when assertions are enabled. Otherwise a null provider shows up as a
    // NullPointerException in get().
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

  public static dagger.internal.Factory<AnalyticsLogger> create(
      javax.inject.Provider<YSNSnoopy> snoopy,
      javax.inject.Provider<com.squareup.tape.ObjectQueue<String>> bus,
      javax.inject.Provider<SafeSubject<Event>> listener) {
    return new SnoopyTrackerFactory(snoopy, bus, listener);
  }
}
