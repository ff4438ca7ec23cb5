/*
 * Builds an AudioController from a CabanaAudioDevice and a RoomSessionManager taken from two
 * injected providers. Both get and newInstance ask the providers for fresh values on every call,
 * and the static create wraps the two providers in a new factory.
 */
package com.yahoo.pineapple.app.audio;

import com.yahoo.pineapple.model.CabanaAudioDevice;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class AudioPresenterFactory implements Factory {
  private final Provider<CabanaAudioDevice> audioDeviceProvider;
  private final Provider<RoomSessionManager> presenterProvider;

  @Override
  public Object get() {
    return this.newInstance();
  }

  /**
   * Each assert runs only when the JVM has assertions enabled, and the providers are not called
   * until newInstance.
   */
  public AudioPresenterFactory(Provider<CabanaAudioDevice> audioDeviceProvider, Provider<RoomSessionManager> presenterProvider) {
    assert audioDeviceProvider != null;
    this.audioDeviceProvider = audioDeviceProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public AudioController newInstance() {
    return new AudioController(audioDeviceProvider.get(), presenterProvider.get()
    );
  }

  public static Factory<AudioController> create(Provider<CabanaAudioDevice> audioDeviceProvider, Provider<RoomSessionManager> presenterProvider) {
    return new AudioPresenterFactory(audioDeviceProvider, presenterProvider);
  }
}
