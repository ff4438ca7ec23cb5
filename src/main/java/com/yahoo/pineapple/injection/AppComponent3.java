package com.yahoo.pineapple.injection;

import com.yahoo.pineapple.app.chat.fragment.FindFriendsFragment;
import com.yahoo.pineapple.app.friends.view.MyFriendsFragment;
import com.yahoo.pineapple.app.home.HomeFragment;
import com.yahoo.pineapple.app.profile.fragment.ProfileFragment;
import com.yahoo.pineapple.app.chatroom.ChatRoomFragment;
import com.yahoo.pineapple.app.search.SearchFragment;
import com.yahoo.pineapple.app.settings.SettingsFragment;
import com.yahoo.pineapple.app.friends.widget.UserWidgetFragment;
import com.yahoo.pineapple.app.friends.widget.UserWidgetFragment2;

/**
 * DaggerAppComponent2 implements this interface, and each overload fills the injected members of
 * one fragment type. Java picks the overload by the argument's static type, so a fragment must be
 * passed typed as one of the listed classes for its matching injector to run.
 */
public interface AppComponent3 {
  /** Injects dependencies into the specified fragment. */
  void inject(ChatRoomFragment chatRoomFragment);

  /** Injects dependencies into the specified fragment. */
  void inject(HomeFragment homeFragment);

  /** Injects dependencies into the specified fragment. */
  void inject(FindFriendsFragment chatFragment);

  /** Injects dependencies into the specified fragment. */
  void inject(SearchFragment searchFragment);

  /** Injects dependencies into the specified fragment. */
  void inject(UserWidgetFragment userWidgetFragment);

  /** Injects dependencies into the specified fragment. */
  void inject(UserWidgetFragment2 userWidgetFragment2);

  /** Injects dependencies into the specified fragment. */
  void inject(SettingsFragment settingsFragment);

  /** Injects dependencies into the specified fragment. */
  void inject(ProfileFragment profileFragment);

  /** Injects dependencies into the specified fragment. */
  void inject(MyFriendsFragment pagerActivity);
}
