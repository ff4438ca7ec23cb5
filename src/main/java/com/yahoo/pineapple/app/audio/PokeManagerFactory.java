/*
 * Hands out one shared stateless factory whose get and newInstance each build a new PokeManager,
 * so each caller gets its own poke-time map.
 */
package com.yahoo.pineapple.app.audio;

import dagger.internal.Factory;

public final class PokeManagerFactory implements Factory {
  private static final PokeManagerFactory INSTANCE = new PokeManagerFactory();

  @Override
  public Object get() {
    return this.newInstance();
  }

  public PokeManager newInstance() {
    return new PokeManager();
  }

  public static Factory<PokeManager> instance() {
    return INSTANCE;
  }
}
