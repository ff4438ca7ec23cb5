package com.yahoo.pineapple.app.profile.fragment;

import f.a.a_2;

import io.reactivex.functions.Action;

/**
 * Stateless completion handler for the picture upload. It only logs.
 */
final class ImageUploadAction implements Action {
  private static final ImageUploadAction INSTANCE = new ImageUploadAction();

  private ImageUploadAction() {}

  public static Action getInstance() {
    return INSTANCE;
  }

  @Override
  public void run() throws Exception {
    a_2.a("set user profile image");
  }

}
