/*
 * Source for a Single that writes a WAV file from a source file, using the presenter's capture
 * settings, and then emits the target file.
 */
package com.yahoo.pineapple.app.home.friends;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.io.File;

final class FileSingleSubscriber implements SingleOnSubscribe {
  private final NavigationPresenter presenter;
  private final File sourceFile;
  private final File targetFile;

  private FileSingleSubscriber(
      NavigationPresenter presenter,
      File sourceFile,
      File targetFile) {
    this.presenter = presenter;
    this.sourceFile = sourceFile;
    this.targetFile = targetFile;
  }

  public static SingleOnSubscribe create(
      NavigationPresenter presenter,
      File sourceFile,
      File targetFile) {
    return new FileSingleSubscriber(presenter, sourceFile, targetFile);
  }

  @Override
  public void subscribe(SingleEmitter emitter) throws Exception {
    com.yahoo.pineapple.util.WavWriter.writeWav(sourceFile, targetFile, presenter.audioSettingsProvider.captureSettings());
    emitter.onSuccess(targetFile);
  }
}
