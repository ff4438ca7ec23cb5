/*
 * Routes toolbar overflow menu clicks to the matching package-private ProfileFragment handler by
 * item id. Ids that are not listed fall through the switch and do nothing.
 */
package com.yahoo.pineapple.app.profile.fragment;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.yahoo.pineapple.R;

final class MenuItemClickListener implements Toolbar.OnMenuItemClickListener {
  private final ProfileFragment fragment;

  private MenuItemClickListener(ProfileFragment fragment) {
    this.fragment = fragment;
  }

  public static Toolbar.OnMenuItemClickListener create(ProfileFragment fragment) {
    return new MenuItemClickListener(fragment);
  }

  @Override
  public boolean onMenuItemClick(MenuItem menuItem) {
    switch (menuItem.getItemId()) {
      case R.id.action_settings:
        fragment.openSettings();
        break;
      case R.id.action_terms:
        fragment.openTerms();
        break;
      case R.id.action_privacy:
        fragment.openPrivacy();
        break;
      case R.id.action_credits:
        fragment.openCredits();
        break;
      case R.id.action_faq:
        fragment.openFaq();
        break;
      case R.id.action_Logout:
        fragment.logout();
        break;
    }

    // Returning false tells the toolbar the click was not handled, even when one of the handlers
    // above ran.
    return false;
  }

}
