/*
 * Decides how an add proceeds from the existing pending requests between the current user and the
 * target participant. If there are any, it accepts one and yields the fetched recipient; if there
 * are none, it sends a new request. Either branch logs its analytics event and yields a User for
 * AddSuccessConsumer.
 */
package com.yahoo.pineapple.app.friend.list;

import com.yahoo.pineapple.model.FriendRequest;
import com.yahoo.pineapple.model.User;
import com.yahoo.pineapple.app.home.model.RoomParticipant;
import com.yahoo.pineapple.util.AnalyticsLogger;

import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import java.util.List;

final class PendingRequestMapper implements Function<List<FriendRequest>, SingleSource<User>> {
    private final UserCardPresenter presenter;
    private final RoomParticipant item;

    private PendingRequestMapper(UserCardPresenter presenter, RoomParticipant item) {
        this.presenter = presenter;
        this.item = item;
    }

    public static Function<List<FriendRequest>, SingleSource<User>> create(UserCardPresenter presenter, RoomParticipant item) {
        return new PendingRequestMapper(presenter, item);
    }

    @Override
    public SingleSource<User> apply(List<FriendRequest> friendRequests) throws Exception {
        // Only the count is read. Example: one pending request takes the accept path and zero
        // takes the send path. The found request itself is not reused; a request is rebuilt with
        // FriendRequest.from.
        if (friendRequests.size() > 0) {
            presenter.analytics.logFriendRequestAccepted(AnalyticsLogger.FriendRequestSource.USER_CARD);
            return FriendRequest.from(User.getCurrentUser(), User.createWithoutData(User.class, item.getUserId()))
                    .flatMap(AcceptRequestMapper.getInstance())
                    .flatMap(RecipientMapper.getInstance());
        } else {
            presenter.analytics.logFriendRequestSent(AnalyticsLogger.FriendRequestSource.USER_CARD);
            return presenter.friendRepository
                    .sendFriendRequest(User.createWithoutData(User.class, item.getUserId()));
        }
    }
}
