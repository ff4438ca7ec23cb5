/*
 * Creates ProfileFragment instances with an empty arguments Bundle; build attaches the same Bundle
 * to every fragment it creates, and injectArguments has an empty body.
 */
package com.yahoo.pineapple.app.profile.fragment;

import android.os.Bundle;

public final class ProfileFragmentBuilder {
  private final Bundle mArguments;

  public ProfileFragmentBuilder(){
    mArguments = new Bundle();
  }

  public ProfileFragment build() {
    ProfileFragment profileFragment = new ProfileFragment();
    profileFragment.setArguments(mArguments);
    return profileFragment;
  }

  public static final void injectArguments(ProfileFragment profileFragment) {
  }

}
