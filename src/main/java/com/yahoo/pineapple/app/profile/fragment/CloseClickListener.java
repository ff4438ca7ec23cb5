/*
 * Click listener that closes the profile screen by popping the back stack of the fragment manager
 * of the host activity.
 */
package com.yahoo.pineapple.app.profile.fragment;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
  private final ProfileFragment fragment;

  private CloseClickListener(ProfileFragment fragment) {
    this.fragment = fragment;
  }

  public static View.OnClickListener create(ProfileFragment fragment) {
    return new CloseClickListener(fragment);
  }

  /**
   * Requires the fragment to be attached, because getActivity() returns null otherwise.
   */
  @Override
  public void onClick(View v) {
    // handles the toolbar's close button
    fragment.getActivity().getSupportFragmentManager().popBackStack();
  }

}
