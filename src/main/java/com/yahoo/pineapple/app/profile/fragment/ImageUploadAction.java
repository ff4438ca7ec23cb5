/*
 * Shared completion callback for a profile picture upload; when the upload completes it only
 * writes a debug log line through Timber.
 */
package com.yahoo.pineapple.app.profile.fragment;

import timber.log.Timber;

import io.reactivex.functions.Action;

final class ImageUploadAction implements Action {
  private static final ImageUploadAction INSTANCE = new ImageUploadAction();

  private ImageUploadAction() {}

  public static Action getInstance() {
    return INSTANCE;
  }

  @Override
  public void run() throws Exception {
    Timber.d("set user profile image");
  }

}
