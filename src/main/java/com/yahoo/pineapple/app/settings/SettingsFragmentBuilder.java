/*
 * Builds a SettingsFragment with an empty arguments bundle; inject has an empty body, so it sets
 * nothing.
 */
package com.yahoo.pineapple.app.settings;

import android.os.Bundle;

public final class SettingsFragmentBuilder {
  private final Bundle mArguments = new Bundle();

  public SettingsFragment build() {
    SettingsFragment fragment = new SettingsFragment();
    fragment.setArguments(mArguments);
    return fragment;
  }

  public static final void inject(SettingsFragment fragment) {
  }
}
