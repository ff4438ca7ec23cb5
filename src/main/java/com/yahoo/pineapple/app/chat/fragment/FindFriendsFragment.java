/*
 * Shows the user's friends followed by phone contacts to invite, with a toolbar search, and
 * carries out say-hi, add-friend, accept-request and SMS-invite actions. onCreate builds the row
 * list and adapter, onCreateView the toolbar and search stream, onActivityCreated attaches the
 * presenter and starts contact loading, and onStart listens for Deselected events. The helper
 * consumer classes call back into package-private fields and methods here. indicatorStates records
 * which actions are in progress per participant, and the started and ended callbacks update it
 * before redrawing the affected row.
 */
package com.yahoo.pineapple.app.chat.fragment;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.common.collect.ImmutableList;
import com.hannesdorfmann.fragmentargs.FragmentArgs;
import com.hannesdorfmann.fragmentargs.annotation.Arg;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;
import com.yahoo.pineapple.R;
import com.yahoo.pineapple.app.findfriends.adapter.ViewTypeAdapter;
import com.yahoo.pineapple.app.chat.list.MessageListPresenter;
import com.yahoo.pineapple.app.chat.list.MessageListView;
import com.yahoo.pineapple.app.chat.model.RoomItem;
import com.yahoo.pineapple.app.findfriends.presenter.FindFriendsPresenter;
import com.yahoo.pineapple.app.chat.view.ChatView;
import com.yahoo.pineapple.app.home.model.RoomParticipant;
import com.yahoo.pineapple.binding.FragmentFindFriendsBinding;
import com.yahoo.pineapple.injection.AppComponent3;
import com.yahoo.pineapple.model.User;
import com.yahoo.pineapple.model.viewmodel.ContactViewModel;
import com.yahoo.pineapple.model.viewmodel.EmptyContactViewModel;
import com.yahoo.pineapple.model.viewmodel.FriendViewModel;
import com.yahoo.pineapple.model.viewmodel.LargeHeaderViewModel;
import com.yahoo.pineapple.util.AnalyticsLogger;
import com.yahoo.pineapple.util.FriendUtils;
import com.yahoo.pineapple.util.NoopGuard;
import com.yahoo.pineapple.util.SnackbarHelper;
import com.yahoo.pineapple.util.StateProbe;
import com.yahoo.pineapple.util.contacts.ContactsRepository;
import com.yahoo.pineapple.util.event.Event;
import com.yahoo.pineapple.util.fragment.InjectedFragment;
import com.yahoo.pineapple.util.g.SafeSubject;

import io.reactivex.Scheduler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

@FragmentWithArgs
public class FindFriendsFragment extends InjectedFragment
        implements ChatView, ContactViewModel.ContactModelAction,
        EmptyContactViewModel.EmptyContactModelAction,
        FriendViewModel.FriendModelAction, StateProbe {

    /**
     * Package-private, like contactPermissions, eventBus and searchView, because the consumer
     * classes in this package read these fields directly.
     */
    FindFriendsPresenter presenter;

    ContactsRepository contactPermissions;

    /**
     * This screen emits Dragging, Link and Stop events on it and listens for Deselected events.
     */
    SafeSubject<Event> eventBus;

    Scheduler mainScheduler;

    /**
     * Used only to run the upstream contact loading in loadContacts.
     */
    Scheduler ioScheduler;

    AnalyticsLogger analytics;

    /**
     * Set in onCreateView and used without null checks by the ended callbacks and isActive, so
     * those need a created view.
     */
    SearchView searchView;

    MenuItem searchMenuItem;

    /**
     * Read back by FragmentArgs.inject in onCreate; true selects the chat title, say-hi row
     * indicators and friend requests, false the add-friends title, the added state and the friends
     * list.
     */
    @Arg
    boolean chatWithFriends;

    /**
     * Per-participant sets of actions in progress, keyed by strings managed through the
     * FriendUtils helpers.
     */
    private HashMap<String, HashSet<FriendViewModel.IndicatorType>> indicatorStates;

    private ViewTypeAdapter adapter;
    private FragmentFindFriendsBinding binding;
    /**
     * Rows shown by the adapter; displayAppUsersAndContactList replaces them, and the row loops
     * scan them by index.
     */
    private MessageListPresenter viewModelList;

    public static FindFriendsFragment newInstance(boolean chatWithFriends) {
        return new ChatFragmentArgs(chatWithFriends).newInstance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        indicatorStates = new HashMap<>();

        setHasOptionsMenu(true);
        // Must run before chatWithFriends is read, which first happens in onCreateView.
        FragmentArgs.inject(this);

        // Built once per fragment rather than per view, so the row list and adapter outlive a view
        // teardown and are set on the new list in onActivityCreated.
        viewModelList = new MessageListPresenter();
        adapter = new ViewTypeAdapter(viewModelList);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        analytics.logFindFriendsScreenViewed();

        binding.list.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.list.setAdapter(adapter);
        binding.setVariable(1, new EmptyContactViewModel(this, false));

        // Attached before contacts start loading, since every contact result path calls the
        // presenter.
        presenter.attach(this);

        // Request permission to read contacts
        loadContactsOrRequestPermission();
    }

    @Override
    public void onStart() {
        super.onStart();

        // bindToLifecycle ends this subscription at onStop, matching onStart, so each start
        // subscribes anew; updateFriend touches the adapter, hence the main scheduler.
        eventBus.ofType(Event.Deselected.class)
                .compose(bindToLifecycle())
                .observeOn(mainScheduler)
                .subscribe(FriendUpdateConsumer.create(this),
                        EventBusErrorConsumer.getInstance());
    }

    /**
     * Marks each friend row for this user id as PENDING and pinned unless it is already ACCEPTED
     * or PENDING, changing the row's participant object in place. Example: a matching row in any
     * other status becomes PENDING and is redrawn; a participant with a null id matches nothing.
     */
    final void updateFriend(RoomParticipant participant) {
        NoopGuard.check();

        for (int index = 0; index < viewModelList.size(); index++) {
            MessageListView vm = viewModelList.getItem(index);

            if (vm instanceof FriendViewModel) {
                FriendViewModel fvm = (FriendViewModel) vm;
                RoomParticipant existing = fvm.item();

                if (existing != null
                        && participant.getUserId() != null
                        && participant.getUserId().equals(existing.getUserId())
                        && existing.getStatus() != RoomParticipant.InviteStatus.ACCEPTED
                        && existing.getStatus() != RoomParticipant.InviteStatus.PENDING) {
                    existing.setStatus(RoomParticipant.InviteStatus.PENDING);
                    existing.setPinned(true);

                    // Skips the notification when the adapter reports fewer items than the row
                    // list holds.
                    if (index < adapter.getItemCount()) {
                        adapter.notifyItemChanged(index);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        presenter.detach();

        // Progress markers go with the view, so rows in a later view start with none shown.
        indicatorStates.clear();

        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment host adds the returned root view itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_find_friends, container, false);

        // Bind friends toolbar
        Toolbar toolbar = binding.toolbar;
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorPrimary));
        if (chatWithFriends) {
            toolbar.setTitle(getString(R.string.chat_with_friends_title));
        } else {
            toolbar.setTitle(getString(R.string.add_friends_title));
        }
        toolbar.inflateMenu(R.menu.menu_find_friends);

        // Setup SearchView
        searchMenuItem = toolbar.getMenu().findItem(R.id.action_search);
        // Assumes the search item's action view is a SearchView; the cast fails otherwise.
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setContentDescription(getString(R.string.search_username));
        searchView.setQueryHint(getString(R.string.search_username));

        // Looks up the SearchView's own close button by id; when it is not found the default icon
        // stays.
        ImageView searchCloseView = (ImageView) searchView.findViewById(R.id.search_close_btn);
        if (searchCloseView != null) {
            searchCloseView.setImageResource(R.drawable.ic_clear_pink);
        }

        toolbar.setNavigationIcon(R.drawable.ic_clear_pink);
        toolbar.setNavigationContentDescription(R.string.close);
        toolbar.setNavigationOnClickListener(NavigationClickListener.create(this));

        // Pairs the search item's expanded flag, with repeats dropped, and the query text
        // debounced by 200 ms, so typing "a" then "ab" within 200 ms delivers only "ab".
        // combineLatest emits once both sources have produced a value, skip(1) discards the first
        // pair, and debounce runs off the main thread, hence the observeOn before
        // SearchQueryConsumer.
        io.reactivex.Observable.combineLatest(com.jakewharton.rxbinding2.support.v4.view.RxMenuItemCompat.actionViewEvents(searchMenuItem).map(MenuExpandedMapper.getInstance()).distinctUntilChanged(),
                com.jakewharton.rxbinding2.support.v7.widget.RxSearchView.queryTextChangeEvents(searchView).debounce(200, TimeUnit.MILLISECONDS),
                PairCombiner.getInstance())
                .skip(1)
                .compose(bindToLifecycle())
                .observeOn(mainScheduler)
                .subscribe(SearchQueryConsumer.create(this),
                        SearchErrorConsumer.getInstance());

        return binding.getRoot();
    }

    @Override
    protected void inject(AppComponent3 appComponent) {
        appComponent.inject(this);
    }

    /**
     * Rebuilds all rows: one friend row per friend, then a header and one contact row per contact,
     * and sets the two empty-state layouts. Example: no friends or contacts with search collapsed
     * shows the empty-contacts layout; the same with search expanded and query "zz" shows the
     * no-matching-names layout instead.
     */
    @Override
    public void displayAppUsersAndContactList(ImmutableList<RoomParticipant> friends,
                                       ImmutableList<RoomItem> contacts) {
        boolean isExpanded = searchMenuItem != null && searchMenuItem.isActionViewExpanded();
        // A null or zero-length query both count as no query; with no search view this stays
        // false.
        boolean hasNoQuery = searchView != null &&
                (searchView.getQuery() == null || searchView.getQuery().length() == 0);

        List<MessageListView> itemViewModels = new ArrayList<>();

        // Add all of my friends
        if (friends.size() > 0) {
            for (RoomParticipant participant : friends) {
              FriendViewModel vm = new FriendViewModel(
                  R.layout.friend_item_contact_name,
                  this,
                  participant,
                  chatWithFriends
                      ? FriendViewModel.IndicatorType.ACTION_SAY_HI
                      : FriendViewModel.IndicatorType.STATE_ADDED,
                  getResources());

              itemViewModels.add(vm);
            }
        }

        // Handle 'no contacts' UX
        if (contacts.size() == 0 && friends.size() == 0 && !isExpanded) {
            binding.emptyContactsLayout.setVisibility(View.VISIBLE);

            if (contactPermissions.hasContactsPermission(getContext())) {
                binding.settingButton.setVisibility(View.GONE);
            } else {
                binding.settingButton.setVisibility(View.VISIBLE);
            }
        } else {
            binding.emptyContactsLayout.setVisibility(View.GONE);
        }

        if (contacts.size() == 0 && friends.size() == 0 && isExpanded && !hasNoQuery) {
            // Show no results
            binding.noMatchingNamesLayout.setVisibility(View.VISIBLE);
        } else {
            binding.noMatchingNamesLayout.setVisibility(View.GONE);
        }

        // Invite contacts
        if (contacts.size() > 0) {
            // The header is added only when at least one contact row follows it.
            itemViewModels.add(new LargeHeaderViewModel(R.layout.header_item, getString(R.string.invite_to_cabana)));
        }

        for (RoomItem contact : contacts) {
            itemViewModels.add(new ContactViewModel(R.layout.find_friends_item_contact,
                    this,
                    contact));
        }

        viewModelList.clear();
        viewModelList.addAll(itemViewModels);
    }

    /**
     * With permission, loads at once; otherwise requests it and passes the answer to
     * ChatStateConsumer on the main scheduler, the subscription lasting until the fragment is
     * destroyed. Also rerun on return from the settings screen.
     */
    private void loadContactsOrRequestPermission() {
        if (contactPermissions.hasContactsPermission(getContext())) {
            loadContacts();
        } else {
            // Request permission to read android contacts
            contactPermissions.requestContactsPermission(getActivity())
                    .observeOn(mainScheduler)
                    .subscribeOn(mainScheduler)
                    .compose(bindUntilEvent(com.trello.rxlifecycle2.android.FragmentEvent.DESTROY))
                    .subscribe(ChatStateConsumer.create(this),
                            ErrorLogConsumer.instance());
        }
    }

    /**
     * A denial takes the same steps as ContactsErrorConsumer, an empty contact list and a friend
     * reload, but emits Dragging(true) instead of false.
     */
    final void onContactsPermissionResult(Boolean granted) {
        Timber.d("has contact read permission " + granted);
        if (granted) {
            loadContacts();
        } else {
            presenter.updateContacts(ImmutableList.of());
            loadFriendList();
            eventBus.emit(new Event.Dragging(true));
        }
    }

    @Override
    public void appSettingSelected() {
        // Request code 1 makes onActivityResult recheck the permission when the user comes back.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package",
                getActivity().getPackageName(), null));
        startActivityForResult(intent, 1);
    }

    @Override
    public void contactInviteSelected(RoomItem contact) {
        User currentUser = User.getCurrentUser();

        if (currentUser != null) {
            FriendUtils.createInvitation(getContext(), currentUser)
                    .observeOn(mainScheduler)
                    .compose(bindUntilEvent(com.trello.rxlifecycle2.android.FragmentEvent.DESTROY_VIEW))
                    .subscribe(InviteSmsConsumer.create(this, contact, currentUser),
                            InviteErrorConsumer.getInstance());

            // [TRACKING]BEGIN
            analytics.logInvitePhoneContact();
            // [TRACKING]END
        }
    }

    @Override
    public void sayVoiceHi(RoomParticipant participant, int startOffsetMs, int storyId) {
    }

    @Override
    public void sayHi(RoomParticipant participant) {
        // [TRACKING]BEGIN
        analytics.logSayHeyPressed(AnalyticsLogger.FriendRequestSource.FIND_FRIENDS);
        // [TRACKING]END
        presenter.pokeUser(participant);
    }

    @Override
    public void sayHiStarted(RoomParticipant participant) {
        FriendUtils.addIndicator(indicatorStates, participant, FriendViewModel.IndicatorType.ACTION_SAY_HI);
        refreshFriendItem(participant);
    }

    @Override
    public void sayHiEnded(RoomParticipant participant, boolean success) {
        // On both outcomes focus is cleared, a snackbar reports the result and the say-hi marker
        // is removed.
        searchView.clearFocus();

        String message;
        if (success) {
            message = getString(R.string.say_hey_confirmation, participant.getUsername());
        } else {
            message = getString(R.string.oops_error_try_again_later);
        }
        SnackbarHelper.show(binding.getRoot(), message, 0);

        FriendUtils.removeIndicator(indicatorStates, participant, FriendViewModel.IndicatorType.ACTION_SAY_HI);
        refreshFriendItem(participant);
    }

    @Override
    public void sayHeyProhibited() {
        SnackbarHelper.show(binding.getRoot(), getString(R.string.say_hey_too_recent_error), 0);
    }

    @Override
    public void addFriend(RoomParticipant participant) {
        presenter.addFriend(participant);
    }

    @Override
    public void addFriendStarted(RoomParticipant participant) {
        // Swaps an accept marker for an add marker; acceptFriendStarted does the reverse, so these
        // callbacks leave at most one of the two.
        FriendUtils.removeIndicator(indicatorStates, participant, FriendViewModel.IndicatorType.ACTION_ACCEPT);
        FriendUtils.addIndicator(indicatorStates, participant, FriendViewModel.IndicatorType.ACTION_ADD);
        refreshFriendItem(participant);
    }

    @Override
    public void addFriendEnded(RoomParticipant participant, boolean success) {
        // On success the participant object is set to PENDING and pinned, as updateFriend does;
        // both markers are cleared on either outcome. Collapsing the search item feeds a new
        // expanded flag into the search stream.
        searchView.clearFocus();
        searchMenuItem.collapseActionView();

        String message;
        if (success) {
            participant.setStatus(RoomParticipant.InviteStatus.PENDING);
            participant.setPinned(true);

            message = getString(R.string.friend_request_sent_to, participant.getUsername());
        } else {
            message = getString(R.string.oops_error_try_again_later);
        }
        SnackbarHelper.show(binding.getRoot(), message, 0);

        FriendUtils.removeIndicator(indicatorStates, participant, FriendViewModel.IndicatorType.ACTION_ADD);
        FriendUtils.removeIndicator(indicatorStates, participant, FriendViewModel.IndicatorType.ACTION_ACCEPT);
        refreshFriendItem(participant);
    }

    @Override
    public void acceptRequest(RoomParticipant participant) {
        presenter.acceptFriend(participant);
    }

    @Override
    public void acceptFriendStarted(RoomParticipant participant) {
        FriendUtils.removeIndicator(indicatorStates, participant, FriendViewModel.IndicatorType.ACTION_ADD);
        FriendUtils.addIndicator(indicatorStates, participant, FriendViewModel.IndicatorType.ACTION_ACCEPT);
        refreshFriendItem(participant);
    }

    @Override
    public void acceptFriendEnded(RoomParticipant participant, boolean success) {
        // Same flow as addFriendEnded, except success sets ACCEPTED and leaves pinning alone.
        searchView.clearFocus();
        searchMenuItem.collapseActionView();

        String message;
        if (success) {
            participant.setStatus(RoomParticipant.InviteStatus.ACCEPTED);

            message = getString(R.string.add_friend_confirmation, participant.getUsername());
        } else {
            message = getString(R.string.oops_error_try_again_later);
        }
        SnackbarHelper.show(binding.getRoot(), message, 0);

        FriendUtils.removeIndicator(indicatorStates, participant, FriendViewModel.IndicatorType.ACTION_ADD);
        FriendUtils.removeIndicator(indicatorStates, participant, FriendViewModel.IndicatorType.ACTION_ACCEPT);
        refreshFriendItem(participant);
    }

    /**
     * Redraws each friend row with this user id without changing data; needs a non-null id on the
     * participant and a non-null item in every friend row.
     */
    private void refreshFriendItem(RoomParticipant participant) {
        NoopGuard.check();

        for (int index = 0; index < viewModelList.size(); index++) {
            MessageListView model = viewModelList.getItem(index);
            if (model instanceof FriendViewModel) {
                FriendViewModel friendModel = (FriendViewModel) model;
                if (participant.getUserId().equals(friendModel.item().getUserId())) {
                    Timber.d("update friend model " + participant.getUsername() + " index " + index);

                    if (index < adapter.getItemCount()) {
                        adapter.notifyItemChanged(index);
                    }
                }
            }
        }
    }

    @Override
    public boolean isRequestProgressing(RoomParticipant participant, FriendViewModel.IndicatorType type) {
        // Answers from the same map that the started and ended callbacks update.
        return FriendUtils.hasIndicator(indicatorStates, participant, type);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 is the settings screen, after which permission is checked again; other codes,
        // including the SMS invite's 2, go to the superclass.
        switch (requestCode) {
            case 1:
                loadContactsOrRequestPermission();
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void showUserWidget(String linkUrl) {
        if (searchView != null && searchView.hasFocus()) {
            searchView.clearFocus();
        }

        eventBus.emit(new Event.Link(linkUrl));
    }

    @Override
    public boolean isActive() {
        // Returns true only when it collapsed an expanded search view.
        if (searchMenuItem.isActionViewExpanded()) {
            searchMenuItem.collapseActionView();
            return true;
        }

        return false;
    }

    /**
     * Skipped when not attached to an activity. Once fetchContacts completes, observeContacts
     * supplies lists to ContactsConsumer, errors go to ContactsErrorConsumer, and the subscription
     * lasts until the fragment is destroyed.
     */
    final void loadContacts() {
        // Load all local android contacts
        if (getActivity() != null) {
            contactPermissions.fetchContacts(getContext())
                    .andThen(contactPermissions.observeContacts())
                    .observeOn(mainScheduler)
                    .compose(bindUntilEvent(com.trello.rxlifecycle2.android.FragmentEvent.DESTROY))
                    .subscribeOn(ioScheduler)
                    .subscribe(ContactsConsumer.create(this),
                            ContactsErrorConsumer.create(this));
        }
    }

    /**
     * Friend requests in chat-with-friends mode, friends otherwise; called by the contact
     * consumers, the permission-denied path and SearchQueryConsumer.
     */
    final void loadFriendList() {
        if (chatWithFriends) {
            presenter.loadFriendRequests();
        } else {
            presenter.loadFriends();
        }
    }
}
