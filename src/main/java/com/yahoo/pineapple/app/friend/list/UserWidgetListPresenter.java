/*
 * Loads the participant shown in a user widget, or the participant list of a matching room, and
 * pushes each result to the attached UserWidgetView as an ImmutableList. A single disposable holds
 * the current load, and each load disposes the previous one so only the newest request can
 * deliver. Results are observed on the main scheduler. Before attach and after detach, calls go to
 * a default view that only logs.
 */
package com.yahoo.pineapple.app.friend.list;

import com.google.common.collect.ImmutableList;
import com.yahoo.pineapple.app.roomwidget.view.UserWidgetView;
import com.yahoo.pineapple.app.home.feed.FriendsRepository;
import com.yahoo.pineapple.app.home.model.RoomParticipant;
import com.yahoo.pineapple.model.User;
import com.yahoo.pineapple.util.DebugLog;
import com.yahoo.pineapple.util.contacts.ContactsRepository;
import com.yahoo.pineapple.util.f.BasePresenter;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;

public class UserWidgetListPresenter extends BasePresenter<UserWidgetView> {
    private static final UserWidgetView DEFAULT_LISTENER = new UserWidgetView() {
        private final String tag = "UserWidgetListView";

        @Override
        public void setItems(ImmutableList<RoomParticipant> itemList) {
            DebugLog.log(tag, "displayUserWidgetList");
        }
    };
    private UserWidgetView listener = DEFAULT_LISTENER;
    private FriendsRepository friendRepository;
    private ContactsRepository profileSource;
    private Disposable disposable;
    private Scheduler ioScheduler;
    private Scheduler mainScheduler;

    public UserWidgetListPresenter(Scheduler mainScheduler, Scheduler ioScheduler, FriendsRepository friendRepository, ContactsRepository profileSource) {
        this.mainScheduler = mainScheduler;
        this.ioScheduler = ioScheduler;
        this.friendRepository = friendRepository;
        this.profileSource = profileSource;
    }

    @Override
    public void attach(UserWidgetView listener) {
        super.attach(listener);
        this.listener = listener;
    }

    public void loadUser(String userId) {
        // Cancels a still-running earlier load so that a slower result cannot overwrite this one.
        if (disposable != null) {
            disposable.dispose();
        }
        // userId must be non-null. The current user is shown immediately, without a request, with
        // status cleared and muted set; FriendItemPresenter treats a muted item as not acceptable.
        if (userId.equals(User.getCurrentUserId())) {
            RoomParticipant item = new RoomParticipant(User.getCurrentUser());
            item.setStatus(null);
            item.setMuted(true);
            listener.setItems(ImmutableList.of(item));
        } else {
            // Looks for the user among the merged friends first. If none matches, it fetches the
            // user by id and combines it with the contact lookup. firstElement stops at the first
            // match, so any later duplicates are ignored.
            disposable = friendRepository
                    .getMergedFriends()
                    .compose(bindToLifecycle())
                    .flatMapObservable(ListToObservableMapper.getInstance())
                    .filter(UserIdFilter.create(userId))
                    .firstElement()
                    .switchIfEmpty(User.byId(userId)
                            .map(UserToItemMapper.getInstance())
                            .zipWith(profileSource.observeContactLookup(),
                                    (io.reactivex.functions.BiFunction<RoomParticipant, ContactsRepository.ContactLookup, RoomParticipant>) UserFriendCombiner.getInstance())
                            .toMaybe()
                    )
                    .toSingle()
                    .map(FriendWrapFunction.getInstance())
                    .observeOn(mainScheduler)
                    .subscribe(
                            FriendListConsumer.create(listener),
                            ErrorLogConsumer2.getInstance()
                    );
        }
    }

    static RoomParticipant combineWithContact(RoomParticipant participant, ContactsRepository.ContactLookup lookup) {
        // attach the matching contact, if any, to the participant
        ContactsRepository.Contact contact = lookup.findContact(participant);
        // Overwrites any earlier nickname with the contact's name on a match, or with null
        // otherwise, so a nickname from an older lookup is cleared. The same instance is returned.
        participant.setCustomNickname(contact == null ? null : contact.getName());
        return participant;
    }

    public void loadRequestsFor(String userId) {
        if (disposable != null) {
            disposable.dispose();
        }
        // Streams the friend rooms, keeps the first whose room id equals userId, unwraps its
        // participants and copies them into an ImmutableList for DisplayListConsumer. If no room
        // matches, nothing is emitted and setItems is not called.
        disposable = friendRepository.getFriendRooms()
                .compose(bindToLifecycle())
                .flatMapObservable(ListToObservableFunction.getInstance())
                .filter(RequestRecipientFilter.create(userId))
                .take(1L)
                .map(ItemUnwrapper.getInstance())
                .map(ImmutableListMapper.getInstance())
                .observeOn(mainScheduler)
                .subscribe(
                        DisplayListConsumer.create(listener),
                        ErrorLogConsumer.getInstance()
                );
    }

    @Override
    public void detach() {
        // Reset before disposing, so any result already on its way reaches only the logging
        // default.
        listener = DEFAULT_LISTENER;
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        super.detach();
    }

}
