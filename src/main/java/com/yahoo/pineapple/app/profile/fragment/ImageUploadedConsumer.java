/*
 * Reacts to each reload event by asking the fragment's presenter to load the profile again and
 * then showing a short confirmation toast.
 */
package com.yahoo.pineapple.app.profile.fragment;

import android.widget.Toast;

import com.yahoo.pineapple.R;

import io.reactivex.functions.Consumer;

final class ImageUploadedConsumer implements Consumer {
  private final ProfileFragment fragment;

  private ImageUploadedConsumer(ProfileFragment fragment) {
    this.fragment = fragment;
  }

  public static Consumer create(ProfileFragment fragment) {
    return new ImageUploadedConsumer(fragment);
  }

  @Override
  public void accept(Object p1) throws Exception {
    // reload the user profile
    fragment.presenter.loadProfile();
    // Duration 0 equals Toast.LENGTH_SHORT; getContext() must be non-null, so the fragment must
    // still be attached.
    Toast.makeText(
        fragment.getContext(), R.string.image_uploaded, 0)
        .show();
  }

}
