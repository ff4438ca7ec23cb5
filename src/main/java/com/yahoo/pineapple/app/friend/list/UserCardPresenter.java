/*
 * Runs the add, remove and ignore actions for a user card. Each action first signals its start to
 * the attached ItemListener, then builds an Rx chain from the request helpers in this package. It
 * ends by passing success or failure to a consumer that reloads the friends repository on success
 * and calls the matching end callback. Those consumers read the package-private fields directly,
 * and results are moved onto the injected scheduler.
 */
package com.yahoo.pineapple.app.friend.list;

import com.yahoo.pineapple.app.roomwidget.view.ItemListener;
import com.yahoo.pineapple.app.home.feed.FriendsRepository;
import com.yahoo.pineapple.app.home.model.RoomParticipant;
import com.yahoo.pineapple.model.FriendRequest;
import com.yahoo.pineapple.model.User;
import com.yahoo.pineapple.util.AnalyticsLogger;
import com.yahoo.pineapple.util.DebugLog;
import com.yahoo.pineapple.util.event.Event;
import com.yahoo.pineapple.util.f.BasePresenter;
import com.yahoo.pineapple.util.g.ParseRx;
import com.yahoo.pineapple.util.g.SafeSubject;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;

public class UserCardPresenter extends BasePresenter<ItemListener> {
    /**
     * Used whenever no view is attached. Every callback only writes a debug log, so results that
     * arrive after detach reach no view.
     */
    private static final ItemListener DEFAULT_LISTENER = new ItemListener() {
        private final String tag = "UserWidgetItemView";

        @Override
        public void onItemSelected(RoomParticipant item, boolean success) {
            DebugLog.log(tag, "addFriendEnded");
        }

        @Override
        public void onItemRemoved(RoomParticipant item) {
            DebugLog.log(tag, "addFriendStarted");
        }

        @Override
        public void onItemLiked(RoomParticipant item, boolean success) {
            DebugLog.log(tag, "removeFriendEnded");
        }

        @Override
        public void onItemShared(RoomParticipant item) {
            DebugLog.log(tag, "removeFriendStarted");
        }

        @Override
        public void onItemMarked(RoomParticipant item, boolean success) {
            DebugLog.log(tag, "ignoreFriendEnded");
        }

        @Override
        public void onItemClicked(RoomParticipant item) {
            DebugLog.log(tag, "ignoreFriendStarted");
        }
    };

    final FriendsRepository friendRepository;
    final AnalyticsLogger analytics;
    ItemListener listener = DEFAULT_LISTENER;
    private Disposable disposable;
    final SafeSubject<Event> eventBus;

    private final Scheduler scheduler;

    public UserCardPresenter(
            Scheduler scheduler,
            AnalyticsLogger analytics,
            SafeSubject<Event> eventSubject,
            FriendsRepository friendsRepository) {
        this.scheduler = scheduler;
        this.analytics = analytics;
        this.eventBus = eventSubject;
        this.friendRepository = friendsRepository;
    }

    @Override
    public void attach(ItemListener listener) {
        super.attach(listener);
        this.listener = listener;
    }

    public void addFriend(RoomParticipant item) {
        analytics.logFriendRequestSent(AnalyticsLogger.FriendRequestSource.USER_CARD);
        // Start signal for an add; AddSuccessConsumer and AddErrorConsumer end it with
        // onItemSelected.
        listener.onItemRemoved(item);
        // Looks up pending requests between the current user and the target. Here observeOn sits
        // before flatMap, so PendingRequestMapper itself runs on the scheduler; in removeFriend
        // and ignoreFriend it follows the flatMap. The Disposable from subscribe is discarded, so
        // bindToLifecycle is the only link to the presenter's lifecycle.
        ParseRx.findQuery(
                FriendRequest.existingPendingRequests(
                        User.getCurrentUser(),
                        User.createWithoutData(User.class, item.getUserId())
                ))
                .compose(bindToLifecycle())
                .observeOn(scheduler)
                .flatMap(PendingRequestMapper.create(this, item))
                .subscribe(AddSuccessConsumer.create(this, item), AddErrorConsumer.create(this, item));
    }

    public void removeFriend(RoomParticipant item) {
        listener.onItemShared(item);
        // The argument order differs from ignoreFriend: here the participant's user comes first
        // and the current user second.
        FriendRequest.from(item.getUser(), User.getCurrentUser())
                .compose(bindToLifecycle())
                .flatMapCompletable(DeleteRequestMapper.getInstance())
                .observeOn(scheduler)
                .subscribe(RemoveSuccessAction.create(this, item), RemoveErrorConsumer.create(this, item));
    }

    public void ignoreFriend(RoomParticipant item) {
        listener.onItemClicked(item);
        // IgnoreRequestMapper changes and saves the request; success and failure both end with
        // onItemMarked.
        FriendRequest.from(User.getCurrentUser(), item.getUser())
                .compose(bindToLifecycle())
                .flatMap(IgnoreRequestMapper.getInstance())
                .observeOn(scheduler)
                .subscribe(IgnoreSuccessConsumer.create(this, item),
                        IgnoreErrorConsumer.create(this, item));
    }

    @Override
    public void detach() {
        // Reset first, so any late result only logs instead of reaching the detached view.
        listener = DEFAULT_LISTENER;
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        super.detach();
    }
}
