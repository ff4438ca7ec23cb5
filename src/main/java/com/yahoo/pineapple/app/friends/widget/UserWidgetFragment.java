/*
 * Shows one participant as a widget item with an optional emoji circle menu. In onCreate the @Arg
 * fields are read from the arguments that UserWidgetFragmentBuilder wrote. onCreateView then
 * builds the menu, loads the user by id, turns it into a RoomParticipant through
 * UserToFriendFunction and binds it through FriendStateConsumer. The presenter is attached in
 * onActivityCreated and detached in onDestroyView. The ItemListener callbacks toggle the loading
 * or busy flag, show a snackbar and emit events on eventBus. The helper classes in this package
 * read the package-private fields directly.
 */
package com.yahoo.pineapple.app.friends.widget;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.collect.ImmutableMap;
import com.hannesdorfmann.fragmentargs.FragmentArgs;
import com.hannesdorfmann.fragmentargs.annotation.Arg;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;
import com.imangazaliev.circlemenu.CircleMenuButton;
import com.yahoo.pineapple.R;
import com.yahoo.pineapple.app.audio.OnboardingState;
import com.yahoo.pineapple.app.audio.RoomSessionManager;
import com.yahoo.pineapple.app.friend.item.FriendItemPresenter;
import com.yahoo.pineapple.app.friend.list.UserCardPresenter;
import com.yahoo.pineapple.app.roomwidget.view.ItemListener;
import com.yahoo.pineapple.app.home.feed.FriendsRepository;
import com.yahoo.pineapple.app.home.model.RoomParticipant;
import com.yahoo.pineapple.binding.UserWidgetItemBinding;
import com.yahoo.pineapple.injection.AppComponent3;
import com.yahoo.pineapple.model.Room;
import com.yahoo.pineapple.model.User;
import com.yahoo.pineapple.util.AnalyticsLogger;
import com.yahoo.pineapple.util.SnackbarHelper;
import com.yahoo.pineapple.util.contacts.ContactsRepository;
import com.yahoo.pineapple.util.event.Event;
import com.yahoo.pineapple.util.fragment.InjectedFragment;
import com.yahoo.pineapple.util.g.SafeSubject;
import com.yahoo.pineapple.util.ui.DialogFactory;
import com.yahoo.pineapple.util.ui.EmojiCircleMenu;
import com.yahoo.pineapple.util.ui.TextDrawable;

import io.reactivex.Scheduler;

import java.util.Iterator;
import java.util.Map;

@FragmentWithArgs
public class UserWidgetFragment extends InjectedFragment
    implements FriendItemPresenter.ItemListener, ItemListener {

  /**
   * These package-private fields are set by the members injector and stay null until injection has
   * run; the helper classes use them directly.
   */
  UserCardPresenter presenter;
  SafeSubject<Event> eventBus;
  Scheduler uiScheduler;
  FriendsRepository friendsInteractor;
  ContactsRepository analytics;
  RoomSessionManager imageSignalBus;
  AnalyticsLogger analyticsTracker;
  OnboardingState feedbackController;
  /**
   * Set from the arguments by FragmentArgs.inject in onCreate; isSelf holds the participant's
   * muted flag and isFromCurrentUser its pinned flag.
   */
  @Arg String userId;
  @Arg String contactName;
  @Arg Boolean isFromCurrentUser;
  @Arg Boolean isSelf;
  /**
   * Stays null when newInstance found no invite status.
   */
  @Arg(required = false) RoomParticipant.InviteStatus friendState;
  /**
   * This initializer holds only until argument injection replaces it with the stored value.
   */
  @Arg boolean withEmojiChooser = false;
  /**
   * Null before onCreateView, which is why setLoading and setBusy check it.
   */
  UserWidgetItemBinding binding;
  /**
   * loading backs isAddEnabled and busy backs isRemoveEnabled; both start false in onCreate and
   * are reset in onDestroyView.
   */
  private boolean loading;
  private boolean busy;

  public static UserWidgetFragment newInstance(RoomParticipant participant, boolean
      withEmojiChooser) {
    // Maps the participant onto the builder's parameters in order: nickname to contactName, pinned
    // to isFromCurrentUser, muted to isMuted (stored as isSelf), then the user id.
    UserWidgetFragmentBuilder builder = new UserWidgetFragmentBuilder(participant
        .getCustomNickname(), participant.isPinned(), participant.isMuted(), participant
        .getUserId(), withEmojiChooser);
    final RoomParticipant.InviteStatus inviteStatus = participant.getStatus();
    // friendState is optional, so a null status leaves the key out instead of storing null.
    if (inviteStatus != null) {
      builder.friendState(inviteStatus);
    }
    return builder.build();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.loading = false;
    this.busy = false;
    // Runs before onCreateView, so userId, withEmojiChooser and the other @Arg fields are set when
    // the view is built; a missing required argument throws IllegalStateException here.
    FragmentArgs.inject(this);
  }

  @Override protected void inject(AppComponent3 component) {
    // Lets the component set the injected fields such as presenter, eventBus and uiScheduler.
    component.inject(this);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    this.binding = DataBindingUtil.inflate(inflater, R.layout.fragment_user_widget_item, container, false);

    if (this.withEmojiChooser) {
      // Instantiate circle menu
      EmojiCircleMenu circleMenu = this.binding.circleMenu;
      // Maps each menu button id to the Unicode code point drawn on that button;
      // EmojiClickListener uses the same map to resolve taps.
      ImmutableMap<Integer, Integer> emojiMenu = ImmutableMap.<Integer, Integer>builder().put(R.id.pineapple_button,
          127821).put(R.id.heavy_black_heart_button, 10084).put(R.id
          .face_with_tears_of_joy_button, 128514).put(R.id
          .face_in_screaming_in_fear_button, 128561).put(R.id
          .party_popper_button, 127881).put(R.id.pile_of_poo_button,
          128169).put(R.id.fire_button, 128293).put(R.id.slice_of_pizza_button,
          127829).build();

      Iterator iterator = emojiMenu.entrySet().iterator();
      while (iterator.hasNext()) {
        Map.Entry entry = (Map.Entry) iterator.next();
        // The cast assumes every id in the map names a CircleMenuButton inside this layout.
        CircleMenuButton e = (CircleMenuButton) binding.getRoot().findViewById((Integer) entry.getKey());
        // Character.toChars returns two chars for code points above 0xFFFF, such as 127821, and
        // one for lower ones, such as 10084, so copyValueOf builds the whole emoji in both cases.
        e.setIconDrawable(TextDrawable.builder().beginConfig().fontSize(this.getResources()
            .getDimensionPixelSize(R.dimen.emoji_chooser_size)).endConfig().build(String.copyValueOf
            (Character.toChars((Integer) entry.getValue())), ResourcesCompat.getColor(this.getResources(), R.color
            .transparent_background, this.getActivity().getTheme())));
      }
      circleMenu.setOnItemClickListener(EmojiClickListener.create(this, emojiMenu));
      // INVISIBLE hides the menu but keeps its place in the layout; RefreshAction later sets it to
      // VISIBLE.
      this.binding.emojiMenuLayout.setVisibility(View.INVISIBLE);
    } else {
      // GONE removes the menu from the layout, and RefreshAction never shows it in this case.
      this.binding.emojiMenuLayout.setVisibility(View.GONE);
    }

    // bindToLifecycle, called here in onCreateView, ends the load at DESTROY_VIEW. observeOn moves
    // the result to uiScheduler before FriendStateConsumer touches the binding. Errors are only
    // logged.
    User.byId(userId)
        .map(UserToFriendFunction.create(this))
        .observeOn(uiScheduler)
        .compose(this.bindToLifecycle())
        .subscribe(FriendStateConsumer.create(this), ErrorLogConsumer2.getInstance());

    return binding.getRoot();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Attached here after the view exists and detached in onDestroyView, so the presenter holds
    // the fragment only while it has a view.
    this.presenter.attach(this);
  }

  @Override
  public void onDestroyView() {
    this.presenter.detach();
    // Clearing both flags means a recreated view starts with add and remove state reset.
    this.loading = false;
    this.busy = false;
    super.onDestroyView();
  }

  @Override
  public void onAccept(RoomParticipant participant) {
    presenter.addFriend(participant);
  }

  @Override
  public void onRemove(RoomParticipant participant) {
    DialogFragment prompt = DialogFactory.create();
    prompt.show(getChildFragmentManager(), prompt.getTag());
  }

  @Override
  public void onIgnore(RoomParticipant participant) {
    presenter.ignoreFriend(participant);
  }

  /**
   * Emits Event.Skip on the shared bus. It is called after each emoji send and after each add,
   * remove or ignore result, whether it succeeded or not.
   */
  final void postRefreshEvent() {
    this.eventBus.emit(new Event.Skip());
  }

  @Override
  public boolean isAddEnabled() {
    return this.loading;
  }

  private void setLoading(boolean loading) {
    // Rebinds only when the value changes and a view exists, so a repeated call with the same
    // value does nothing.
    if (this.loading != loading) {
      this.loading = loading;
      if (this.binding != null) {
        this.binding.invalidateAll();
      }
    }
  }

  @Override
  public boolean isRemoveEnabled() {
    return this.busy;
  }

  private void setBusy(boolean busy) {
    // Same pattern as setLoading, but for the busy flag behind isRemoveEnabled.
    if (this.busy != busy) {
      this.busy = busy;
      if (this.binding != null) {
        this.binding.invalidateAll();
      }
    }
  }

  @Override
  public void onItemRemoved(RoomParticipant user) {
    // Paired with onItemSelected, which clears loading again.
    setLoading(true);
  }

  @Override
  public void onItemSelected(RoomParticipant user, boolean success) {
    setLoading(false);
    // success chooses between the confirmation string, formatted with the user's name, and the
    // generic error string.
    final String message = success ? this.getString(R.string.add_friend_confirmation, user.getUsername()) : this.getString(R
        .string.oops_error_try_again_later);
    SnackbarHelper.show(this.binding.getRoot(), message, 0);
    this.postRefreshEvent();
    // Deselected is emitted only on success, after the refresh event.
    if (success) {
      this.eventBus.emit(new Event.Deselected(user));
    }
  }

  @Override
  public void onItemShared(RoomParticipant user) {
    // Paired with onItemLiked, which clears loading again.
    setLoading(true);
  }

  @Override
  public void onItemLiked(RoomParticipant user, boolean success) {
    setLoading(false);
    final String message = success ? this.getString(R.string.remove_friend_confirmation, user.getUsername()) : this.getString(R
        .string.oops_error_try_again_later);
    SnackbarHelper.show(this.binding.getRoot(), message, 0);
    this.postRefreshEvent();
    if (success) {
      Room room = user.getRoom();
      // A null status makes equals false. An ACCEPTED user with a room emits Tap with the room's
      // object id; ACCEPTED without a room, or any other status, emits Opened.
      if (RoomParticipant.InviteStatus.ACCEPTED.equals(user.getStatus()) && (room != null)) {
        this.eventBus.emit(new Event.Tap(room.getObjectId()));
      } else {
        this.eventBus.emit(new Event.Opened(user));
      }
    }
  }

  @Override
  public void onItemClicked(RoomParticipant user) {
    // Uses the separate busy flag, which onItemMarked clears.
    setBusy(true);
  }

  @Override
  public void onItemMarked(RoomParticipant user, boolean success) {
    setBusy(false);
    final String message = success ? this.getString(R.string.ignore_request_confirmation, user
        .getUsername()) : this.getString(R.string.oops_error_try_again_later);
    SnackbarHelper.show(this.binding.getRoot(), message, 0);
    this.postRefreshEvent();
    // Selected is emitted only when the ignore succeeded.
    if (success) {
      this.eventBus.emit(new Event.Selected(user));
    }
  }
}
