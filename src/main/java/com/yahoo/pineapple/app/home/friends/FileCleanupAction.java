/*
 * Completion callback that marks one participant as VIP in the view and then deletes two files. A
 * failed delete is only logged and never stops the action. ErrorConsumer clears the same flag when
 * the stream fails, so the flag shows the last outcome.
 */
package com.yahoo.pineapple.app.home.friends;

import com.yahoo.pineapple.app.home.model.RoomParticipant;

import io.reactivex.functions.Action;

import java.io.File;

import timber.log.Timber;

final class FileCleanupAction implements Action {
  private final NavigationPresenter presenter;
  private final RoomParticipant friendsStore;
  private final File cacheFile;
  private final File backupFile;

  private FileCleanupAction(
      NavigationPresenter presenter,
      RoomParticipant friendsStore,
      File cacheFile,
      File backupFile) {
    this.presenter = presenter;
    this.friendsStore = friendsStore;
    this.cacheFile = cacheFile;
    this.backupFile = backupFile;
  }

  public static Action create(
      NavigationPresenter presenter,
      RoomParticipant friendsStore,
      File cacheFile,
      File backupFile) {
    return new FileCleanupAction(presenter, friendsStore, cacheFile, backupFile);
  }

  @Override
  public void run() throws Exception {
    presenter.view.setParticipantVip(friendsStore, true);
    if (!cacheFile.delete()) {
      Timber.e("Delete raw file failed.");
    }
    if (!backupFile.delete()) {
      Timber.e("Delete wav file failed.");
    }
  }
}
