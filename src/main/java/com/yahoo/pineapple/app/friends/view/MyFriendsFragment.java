/*
 * Shows a screen listing friend requests above friends in one RecyclerView, fed by
 * FriendsPresenter and by events on a shared event bus. The ItemPresenter behind the adapter holds
 * a flat list of rows. When requests exist, it holds a header at 0, the request rows, a separator,
 * then the friend rows; with no requests, friends start at 0. appendItems and showItems each keep
 * the last list they drew, in friendRequests and friends, and use those sizes to find their rows,
 * so rows must change only through these two methods. The event consumers in this package filter
 * these snapshots, and a Back event reloads both lists from the presenter.
 */
package com.yahoo.pineapple.app.friends.view;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.collect.ImmutableList;
import com.hannesdorfmann.fragmentargs.FragmentArgs;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;
import com.yahoo.pineapple.R;
import com.yahoo.pineapple.app.friends.adapter.FriendListAdapter;
import com.yahoo.pineapple.app.profile.contract.ItemPresenter;
import com.yahoo.pineapple.app.profile.view.FeedView;
import com.yahoo.pineapple.app.friends.presenter.FriendsPresenter;
import com.yahoo.pineapple.app.home.model.RoomParticipant;
import com.yahoo.pineapple.binding.FragmentMyFriendsBinding;
import com.yahoo.pineapple.injection.AppComponent3;
import com.yahoo.pineapple.model.viewmodel.FriendViewModel;
import com.yahoo.pineapple.model.viewmodel.LargeHeaderViewModel;
import com.yahoo.pineapple.model.viewmodel.SectionSeparatorViewModel;
import com.yahoo.pineapple.util.FriendUtils;
import com.yahoo.pineapple.util.NoopGuard;
import com.yahoo.pineapple.util.SnackbarHelper;
import com.yahoo.pineapple.util.g.SafeSubject;
import com.yahoo.pineapple.util.contacts.ContactsRepository;
import com.yahoo.pineapple.util.event.Event;
import com.yahoo.pineapple.util.fragment.InjectedFragment;

import io.reactivex.Scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Implements FeedView so FriendsPresenter can push lists here, and FriendModelAction to handle
 * actions from each row's view model.
 */
@FragmentWithArgs
public class MyFriendsFragment
        extends InjectedFragment implements FeedView, FriendViewModel.FriendModelAction {

    /**
     * These package-private fields are read by this package's consumer classes. eventBus and
     * scheduler are used in onCreateView, so they must be set before it runs.
     */
    SafeSubject<Event> eventBus;
    FriendsPresenter presenter;
    Scheduler scheduler;
    ContactsRepository navigator;

    private FragmentMyFriendsBinding binding;
    private ItemPresenter items;
    private FriendListAdapter adapter;

    /**
     * The last lists drawn by showItems and appendItems. Their sizes locate the rows in items, so
     * they must always match what is on screen. Both are first set, to empty, in
     * onActivityCreated.
     */
    ImmutableList<RoomParticipant> friends;
    ImmutableList<RoomParticipant> friendRequests;

    public static MyFriendsFragment newInstance() {
        return new MyFriendsFragmentBuilder().build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentArgs.inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the returned root view is added by the framework.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_my_friends, container, false);
        Toolbar myFriendsToolbar = binding.toolbar;
        myFriendsToolbar.setTitleTextColor(getResources().getColor(R.color.colorPrimary));
        myFriendsToolbar.setTitle(R.string.my_friends);
        myFriendsToolbar.setNavigationIcon(R.drawable.ic_arrow_back_pink);
        myFriendsToolbar.setNavigationContentDescription(R.string.back);
        myFriendsToolbar.setNavigationOnClickListener(NavigationClickListener.create(this));
        // Each bus subscription is tied to the fragment lifecycle and delivered on scheduler.
        // Opened removes a friend, Deselected triggers a Back event, and Selected removes a
        // request; the consumers read friends and friendRequests, which are set in
        // onActivityCreated.
        eventBus.ofType(Event.Opened.class)
                .compose(bindToLifecycle())
                .observeOn(scheduler)
                .subscribe(FriendStateConsumer.create(this), FriendsErrorConsumer.getInstance());
        // A Deselected event re-emits Back, which reaches the throttled reload subscribed in
        // onActivityCreated.
        eventBus.ofType(Event.Deselected.class)
                .compose(bindToLifecycle())
                .observeOn(scheduler)
                .subscribe(RequestAddedConsumer.create(this), RequestsErrorConsumer.getInstance());
        eventBus.ofType(Event.Selected.class)
                .compose(bindToLifecycle())
                .observeOn(scheduler)
                .subscribe(FriendRequestConsumer.create(this), ContactsErrorConsumer.getInstance());
        return binding.getRoot();
    }

    @Override
    protected void inject(AppComponent3 component) {
        component.inject(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The row list, adapter and both empty snapshots are created before attach, so the first
        // presenter callback finds them. Empty snapshots match the adapter having no rows yet.
        items = new ItemPresenter();
        adapter = new FriendListAdapter(items);
        binding.list.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.list.setAdapter(adapter);
        friends = ImmutableList.of();
        friendRequests = ImmutableList.of();
        // Attach must come before loadFriends so results reach this fragment and not the
        // presenter's no-op view.
        presenter.attach(this);
        presenter.loadFriends();

        // Back events, including those emitted by RequestAddedConsumer, reload both lists.
        // throttleFirst passes at most one per second, so three Back events within half a second
        // cause one reload.
        eventBus.ofType(Event.Back.class)
                .compose(bindToLifecycle())
                .observeOn(scheduler)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(PendingUpdateConsumer.create(this),
                        FriendUpdateErrorConsumer.getInstance());
    }

    @Override
    public void onDestroyView() {
        // Detaching first points the presenter at its no-op view, so later results do not touch
        // the destroyed binding.
        presenter.detach();
        super.onDestroyView();
    }

    @Override
    public void showItems(final ImmutableList<RoomParticipant> newfriends) {
        NoopGuard.check();
        // Skips the redraw when FriendUtils.sameItems reports that the incoming list matches the
        // drawn one.
        if (FriendUtils.sameItems(this.friends, newfriends)) {
            return;
        }
        // Friends start after the request section: its rows, plus header and separator when any
        // requests exist. For example, 3 requests give 3 + 2 = 5, so the first friend sits at
        // index 5; with 0 requests the offset is 0.
        int pinnedFriendsOffset = friendRequests.size() + (friendRequests.size() > 0 ? 2 : 0);
        // Remove all previous friends.
        for (int index = 0; index < this.friends.size(); index++) {
            // Each removal shifts the next friend row into the same index, so removing at the
            // offset friends.size() times clears exactly the old friend rows.
            items.removeAt(pinnedFriendsOffset);
        }
        // Inserts at a fixed offset from last to first, so each insert pushes the earlier ones
        // down and the final order matches newfriends. For example, [A, B, C] is inserted as C,
        // then B, then A.
        for (int index = 0; index < newfriends.size(); index++) {
            RoomParticipant roomParticipant = newfriends.get(newfriends.size() - index - 1);
            addFriendItem(pinnedFriendsOffset, roomParticipant);
        }
        // Stored last so the offset and removal count above used the old list.
        this.friends = newfriends;
    }

    private void addFriendItem(int index, RoomParticipant participant) {
        // Friend rows use STATE_EMPTY, while request rows use STATE_ADDED.
        FriendViewModel viewmodel = new FriendViewModel(
                R.layout.friend_item_contact_name, this, participant,
                FriendViewModel.IndicatorType.STATE_EMPTY, getResources());
        items.insert(index, viewmodel);
    }

    @Override
    public void appendItems(final ImmutableList<RoomParticipant> newfriendRequests) {
        NoopGuard.check();
        // Skips the redraw when FriendUtils.sameItems reports no change, leaving the header and
        // separator as they are.
        if (FriendUtils.sameItems(this.friendRequests, newfriendRequests)) {
            return;
        }
        // Requests start after the header when one is shown.
        int friendRequestsOffset;
        // There are four cases by old and new size. Gaining requests inserts the header at 0,
        // losing them removes it, and otherwise the header stays or stays absent. The offset is 1
        // exactly when a header remains after this step.
        if (this.friendRequests.size() == 0 && newfriendRequests.size() > 0) {
            friendRequestsOffset = 1;
            items.insert(0, new LargeHeaderViewModel(R.layout.header_item, getString(R.string.friend_requests_waiting_for_you)));
        } else if (this.friendRequests.size() > 0 && newfriendRequests.size() == 0) {
            friendRequestsOffset = 0;
            // Removing the header first shifts the old request rows up to index 0, which is why
            // the offset here is 0.
            items.removeAt(0);
        } else if (this.friendRequests.size() > 0) {
            friendRequestsOffset = 1;
        } else {
            friendRequestsOffset = 0;
        }

        // Remove all previous friendRequests.
        for (int index = 0; index < this.friendRequests.size(); index++) {
            // Uses the same shifting removal as showItems, clearing exactly the old request rows
            // below the header.
            items.removeAt(friendRequestsOffset);
        }

        // Add all new friendRequests.
        for (int index = 0; index < newfriendRequests.size(); index++) {
            // Inserting in reverse keeps the new requests in list order.
            RoomParticipant roomParticipant = newfriendRequests.get(newfriendRequests.size() - index - 1);
            addRequestItem(friendRequestsOffset, roomParticipant);
        }

        // Add or remove the separator depending on whether there are requests.
        if (this.friendRequests.size() == 0 && newfriendRequests.size() > 0) {
            // The separator goes just after the last request: for example, 2 new requests below
            // the header give 1 + 2 = 3.
            items.insert(friendRequestsOffset + newfriendRequests.size(), new SectionSeparatorViewModel(R.layout.separator_item));
        } else if (this.friendRequests.size() > 0 && newfriendRequests.size() == 0) {
            // With the header and all old requests already removed, the old separator has shifted
            // to index 0.
            items.removeAt(0);
        }

        // Stored last so every size check above compared against the old list.
        this.friendRequests = newfriendRequests;
    }

    private void addRequestItem(int index, RoomParticipant participant) {
        FriendViewModel viewmodel = new FriendViewModel(
                R.layout.friend_item_contact_name, this, participant,
                FriendViewModel.IndicatorType.STATE_ADDED, getResources());
        items.insert(index, viewmodel);
    }

    @Override
    public void sayVoiceHi(RoomParticipant participant, int voiceHiStatus, int indexInFeed) {

    }

    @Override
    public void showUserWidget(String userId) {
        // Emits a Link event with the user id on the shared bus; this fragment does not subscribe
        // to it.
        eventBus.emit(new Event.Link(userId));
    }

    @Override
    public void sayHi(RoomParticipant participant) {

    }

    @Override
    public void acceptRequest(RoomParticipant participant) {
        // The row is marked accepted at once, then the request is sent. On success, the presenter
        // reloads both lists.
        onFriendAccepted(participant);
        presenter.sendFriendRequest(participant);
    }

    @Override
    public void addFriend(RoomParticipant participant) {

    }

    @Override
    public boolean isRequestProgressing(RoomParticipant participant,
                                        FriendViewModel.IndicatorType type) {
        return false;
    }

    public void onFriendAccepted(RoomParticipant participant) {
        SnackbarHelper.show(binding.getRoot(),
                getString(R.string.add_friend_confirmation, participant.getUsername()),
                0);
        // Copies the drawn requests, replaces the first entry with this user id by a copy marked
        // ACCEPTED, and redraws through appendItems. If the participant is not among the requests,
        // only the snackbar shows.
        List<RoomParticipant> roomList = new ArrayList<>(this.friendRequests);
        for (int i = 0; i < roomList.size(); i++) {
            if (roomList.get(i).getUserId().equals(participant.getUserId())) {
                roomList.set(i,
                        roomList.get(i).copyWithStatus(RoomParticipant.InviteStatus.ACCEPTED)
                );
                appendItems(ImmutableList.copyOf(roomList));
                break;
            }
        }
    }

}
