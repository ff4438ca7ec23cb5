/*
 * Routes a fragment to the static method that fills in its arguments. inject tests the target
 * against each fragment type in the listed order and passes it, cast, to the method paired with
 * the first type it matches. No state is kept, and a null target, or one of any other type, fails
 * every test and is left as it is.
 */
package com.hannesdorfmann.fragmentargs;

import com.yahoo.pineapple.app.chat.fragment.ChatFragmentArgs;
import com.yahoo.pineapple.app.chat.fragment.FindFriendsFragment;
import com.yahoo.pineapple.app.friends.view.MyFriendsFragment;
import com.yahoo.pineapple.app.friends.view.MyFriendsFragmentBuilder;
import com.yahoo.pineapple.app.friends.widget.UserWidgetFragment;
import com.yahoo.pineapple.app.friends.widget.UserWidgetFragment2;
import com.yahoo.pineapple.app.friends.widget.UserWidgetFragmentBuilder;
import com.yahoo.pineapple.app.friends.widget.UserWidgetFragmentBuilder2;
import com.yahoo.pineapple.app.home.HomeFragment;
import com.yahoo.pineapple.app.home.HomeFragmentFactory;
import com.yahoo.pineapple.app.profile.fragment.ProfileFragment;
import com.yahoo.pineapple.app.profile.fragment.ProfileFragmentBuilder;
import com.yahoo.pineapple.app.search.SearchArgsBuilder;
import com.yahoo.pineapple.app.search.SearchFragment;
import com.yahoo.pineapple.app.settings.SettingsFragment;
import com.yahoo.pineapple.app.settings.SettingsFragmentBuilder;

/**
 * The app's FragmentArgs injector, which the FragmentArgs annotation processor generates and the
 * tree lacks: FragmentArgs.inject loads it by this name and it hands each @FragmentWithArgs
 * fragment to its builder, which reads the fragment's arguments into its @Arg fields.
 */
public final class AutoFragmentArgInjector implements FragmentArgsInjector {

  @Override
  public void inject(Object target) {
    // Only the first passing test runs, so a target that is an instance of two listed types is
    // handled by whichever type is tested first.
    if (target instanceof FindFriendsFragment) {
      // FindFriendsFragment is filled by ChatFragmentArgs, and HomeFragment below by its factory's
      // attach, rather than by classes named after them.
      ChatFragmentArgs.injectArguments((FindFriendsFragment) target);
    } else if (target instanceof HomeFragment) {
      HomeFragmentFactory.attach((HomeFragment) target);
    } else if (target instanceof MyFriendsFragment) {
      MyFriendsFragmentBuilder.injectArguments((MyFriendsFragment) target);
    } else if (target instanceof ProfileFragment) {
      ProfileFragmentBuilder.injectArguments((ProfileFragment) target);
    } else if (target instanceof SearchFragment) {
      // The entry point differs from builder to builder (injectArguments, injectArgs, inject,
      // attach), so each call must name its own class's method.
      SearchArgsBuilder.injectArgs((SearchFragment) target);
    } else if (target instanceof SettingsFragment) {
      SettingsFragmentBuilder.inject((SettingsFragment) target);
    } else if (target instanceof UserWidgetFragment) {
      UserWidgetFragmentBuilder.injectArguments((UserWidgetFragment) target);
    } else if (target instanceof UserWidgetFragment2) {
      UserWidgetFragmentBuilder2.inject((UserWidgetFragment2) target);
    }
  }
}
