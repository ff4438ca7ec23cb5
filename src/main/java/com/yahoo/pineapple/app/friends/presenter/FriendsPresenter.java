/*
 * Loads the user's friends and pending friend requests from FriendsRepository and pushes each
 * list, sorted by name, to the attached FeedView: friends go through showItems and requests
 * through appendItems. Results are handed to small callback classes in this package, which read
 * the presenter's view and repository fields when they run. The repository field is filled by
 * FriendsPresenterMembersInjector after construction, so it must be set before loadFriends or
 * sendFriendRequest runs. While no view is attached, the view field holds a logging no-op view, so
 * late callbacks land there instead of on a released view.
 */
package com.yahoo.pineapple.app.friends.presenter;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Ordering;
import com.yahoo.pineapple.app.profile.view.FeedView;
import com.yahoo.pineapple.app.home.feed.FriendsRepository;
import com.yahoo.pineapple.app.home.model.RoomParticipant;
import com.yahoo.pineapple.model.FriendRequest;
import com.yahoo.pineapple.model.User;
import com.yahoo.pineapple.util.AnalyticsLogger;
import com.yahoo.pineapple.util.DebugLog;
import com.yahoo.pineapple.util.f.BasePresenter;

import io.reactivex.Scheduler;

import java.util.Collections;
import java.util.List;

/**
 * Presenter to retrieve the list of friends and pending request for display.
 */

public class FriendsPresenter extends BasePresenter<FeedView> {

    /**
     * Used while no view is attached. Each call only writes a debug log line and drops the items.
     */
    private static final FeedView NIL_VIEW = new FeedView() {

        private final String tag = "MyFriendsNilView";

        @Override
        public void showItems(ImmutableList<RoomParticipant> items) {
            DebugLog.log(tag,"updateOfflineFriends");
        }

        @Override
        public void appendItems(ImmutableList<RoomParticipant> items) {
            DebugLog.log(tag,"updateFriendRequests");
        }
    };

    /**
     * Package-private so FriendsPresenterMembersInjector can assign it. It is null until injection
     * runs.
     */
    FriendsRepository repository;
    /**
     * Package-private because the consumer classes read it when a result arrives. It is reset to
     * NIL_VIEW on detach.
     */
    FeedView view = NIL_VIEW;
    /**
     * Every result in this class is observed on this scheduler before it reaches the view or a
     * callback.
     */
    private final Scheduler scheduler;
    private final AnalyticsLogger tracker;

    public FriendsPresenter(Scheduler scheduler, AnalyticsLogger tracker) {
        this.scheduler = scheduler;
        this.tracker = tracker;
    }

    @Override
    public void attach(FeedView view) {
        super.attach(view);
        this.view = view;
    }

    @Override
    public void detach() {
        // The view is swapped back to NIL_VIEW before the base detach runs, so no later callback
        // reaches the released view.
        this.view = NIL_VIEW;
        super.detach();
    }

    public void sendFriendRequest(RoomParticipant participant) {
        // The analytics event is logged before the request is sent, so it is recorded even if
        // sending fails.
        tracker.logFriendRequestAccepted(AnalyticsLogger.FriendRequestSource.MY_FRIENDS);
        // Builds a User reference from the participant's id only. On success, RequestSentConsumer
        // refreshes the repository and reloads both lists; on failure, RequestErrorLogger logs the
        // error.
        FriendRequest.sendTo(User.createWithoutData(User.class, participant.getUserId()))
                .compose(bindToLifecycle())
                .observeOn(scheduler)
                .subscribe(
                        RequestSentConsumer.create(this),
                        RequestErrorLogger.getInstance());
    }

    public void loadFriends() {
        // Runs both loads together as Completables. Each Single pushes its list to the view as a
        // side effect in doOnSuccess, and completion itself does nothing. An error in either
        // source ends the merge and is only logged, so the other list may never arrive.
        io.reactivex.Completable.mergeArray(
                repository.getPendingRequests()
                        .observeOn(scheduler)
                        .doOnSuccess(RequestsUpdateConsumer.create(this))
                        .ignoreElement(),
                repository.getFriends()
                        .observeOn(scheduler)
                        .doOnSuccess(OfflineFriendsConsumer.create(this))
                        .ignoreElement())
                .observeOn(scheduler)
                .compose(bindToLifecycle())
                .subscribe(
                        RequestCompleteAction.getInstance(),
                        LoadErrorLogger.getInstance());
    }

    /**
     * A null input becomes an empty list. Returns a new immutable list sorted case-insensitively
     * by username; for example, "bob", "Alice", "carl" become Alice, bob, carl.
     */
    ImmutableList<RoomParticipant> toSortedSnapshot(List<RoomParticipant> participants) {
        return Ordering.from(FriendNameComparator.getInstance())
                .immutableSortedCopy(participants != null ? participants : Collections.emptyList());
    }

}
