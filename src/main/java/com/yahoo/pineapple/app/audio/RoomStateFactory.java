/*
 * Shares one stateless factory whose get and newInstance each build a new, empty RoomState, so no
 * two callers share state.
 */
package com.yahoo.pineapple.app.audio;

import dagger.internal.Factory;

public final class RoomStateFactory implements Factory {
  private static final RoomStateFactory INSTANCE = new RoomStateFactory();

  @Override
  public Object get() {
    return this.newInstance();
  }

  public RoomState newInstance() {
    return new RoomState();
  }

  public static Factory<RoomState> instance() {
    return INSTANCE;
  }
}
