/*
 * List row for a RoomParticipant. getCurrentIndicator maps the participant's status, pinned flag
 * and the caller-supplied indicator for accepted friends to an IndicatorType, and it is recomputed
 * on every call. Click handling, the visibility flags and the labels all switch on that result.
 * User actions go to a FriendModelAction callback, which also reports whether a request for an
 * indicator is in progress. Labels come from string resources filled with the display name, mutual
 * friend count or a last-seen span.
 */
package com.yahoo.pineapple.model.viewmodel;

import android.content.res.Resources;
import android.view.View;

import com.yahoo.pineapple.R;
import com.yahoo.pineapple.app.chat.list.MessageListView;
import com.yahoo.pineapple.app.profile.contract.ItemViewContract;
import com.yahoo.pineapple.app.home.content.ContentListener;
import com.yahoo.pineapple.app.home.model.RoomParticipant;
import com.yahoo.pineapple.util.ModelKeyProvider;
import com.yahoo.pineapple.util.TimeFormatter;
import com.yahoo.pineapple.util.h.ActionableItem;
import com.yahoo.pineapple.util.h.ViewTypeItem;
import logging.core.Logger;

import java.util.Date;
import java.util.Objects;

/**
 * FriendViewModel is used to show a user in a list. It exposes an action as public to allow it to
 * react to user actions, like the invite button click.
 */
public class FriendViewModel extends ViewTypeItem implements MessageListView, ItemViewContract,
        ContentListener, ActionableItem<RoomParticipant> {

    /**
     * Indicator tell the usage of the slot. Multiple indicator can be meant by the same UI element
     */
    public enum IndicatorType {
        ACTION_ADD, // Invite button. Add to buddy list
        ACTION_ACCEPT, // Accept button. Accept bud request
        ACTION_SAY_HI, // Say hi actions
        STATE_PENDING, // Request sent. Pending for accepting
        STATE_ADDED, // show added
        STATE_EMPTY // Hide any indicator
    }

    private final FriendModelAction friendModelAction;
    private RoomParticipant userWrapper;
    /**
     * Used only when the status is ACCEPTED. It is the only route to ACTION_SAY_HI, STATE_ADDED or
     * STATE_EMPTY.
     */
    private IndicatorType acceptedFriendIndicator;
    private final Resources resources;
    /**
     * Stays 0 with the five-argument constructor, so no mutual-friends text is shown.
     */
    private int mutualFriendCount = 0;

    public FriendViewModel(
            int viewTypeId,
            FriendModelAction action,
            RoomParticipant userWrapper,
            IndicatorType acceptedFriendIndicator,
            Resources resources) {
        super(viewTypeId);
        this.friendModelAction = action;
        this.userWrapper = userWrapper;
        this.acceptedFriendIndicator = acceptedFriendIndicator;
        this.resources = resources;
    }

    public FriendViewModel(
            int viewTypeId,
            FriendModelAction action,
            RoomParticipant userWrapper,
            int mutualFriendCount,
            IndicatorType acceptedFriendIndicator,
            Resources resources) {
        // Delegates to the five-argument constructor, then sets the count.
        this(viewTypeId, action, userWrapper, acceptedFriendIndicator, resources);
        this.mutualFriendCount = mutualFriendCount;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object == null || getClass() != object.getClass()) {
            return false;
        }

        FriendViewModel other = (FriendViewModel) object;

        return viewTypeId() == other.viewTypeId()
               && mutualFriendCount == other.mutualFriendCount
               && Objects.equals(userWrapper, other.userWrapper)
               && acceptedFriendIndicator == other.acceptedFriendIndicator
               && friendModelAction == other.friendModelAction;
    }

    @Override
    public int hashCode() {
        int result = viewTypeId();
        result = result * 31 * 31;
        result = result + mutualFriendCount * 31;
        result = result * 31;
        result = result + (userWrapper != null ? userWrapper.hashCode() : 0);
        result = result * 31;
        result = result + (acceptedFriendIndicator != null ? acceptedFriendIndicator.hashCode() : 0);
        result = result * 31;
        result = result + (friendModelAction != null ? friendModelAction.hashCode() : 0);

        return result;
    }

    @Override
    public String title() {
        return userWrapper.getDisplayName();
    }

    /**
     * A null or unlisted status gives ACTION_ADD. ACCEPTED gives the supplied indicator. PENDING
     * gives STATE_PENDING when pinned and ACTION_ACCEPT otherwise. IGNORED gives STATE_PENDING.
     */
    private IndicatorType getCurrentIndicator() {

        IndicatorType indicatorType;
        if (userWrapper.getStatus() == null) {
            indicatorType = IndicatorType.ACTION_ADD;
        } else {
            switch (userWrapper.getStatus()) {
                case ACCEPTED:
                    indicatorType = acceptedFriendIndicator;
                    break;
                case PENDING:
                    indicatorType = userWrapper.isPinned() ?
                            IndicatorType.STATE_PENDING :
                            IndicatorType.ACTION_ACCEPT;
                    break;
                case IGNORED:
                    indicatorType = IndicatorType.STATE_PENDING;
                    break;
                default:
                    indicatorType = IndicatorType.ACTION_ADD;
                    break;
            }
        }

        return indicatorType;
    }

    @Override
    public void onActionClick(View v) {

        // Only the three action indicators trigger a callback; the STATE_ values ignore the click.
        switch (this.getCurrentIndicator()) {
            case ACTION_ADD:
                friendModelAction.addFriend(userWrapper);
                break;
            case ACTION_ACCEPT:
                friendModelAction.acceptRequest(userWrapper);
                break;
            case ACTION_SAY_HI:
                friendModelAction.sayHi(userWrapper);
                break;
            default:
                break;
        }
    }

    /**
     * Always returns true, consuming the long press. For ACTION_SAY_HI it passes the view's centre
     * in root coordinates to sayVoiceHi. For example, left 40, top 100, width 80 and height 60
     * give (80, 130).
     */
    public boolean onLongClick(View v) {
        Logger.error("onLongClick(view)" + v);
        if (getCurrentIndicator() == IndicatorType.ACTION_SAY_HI) {
            // A hack to get precise location of the button.
            int x = getRelativeLeft(v);
            int y = getRelativeTop(v);

            // Cancel long press event.
            v.cancelLongPress();

            friendModelAction.sayVoiceHi(userWrapper, x + v.getWidth() / 2, y + v.getHeight() / 2);
        }
        return true;
    }

    /**
     * Adds getLeft up the parent chain until the parent is the root view. A button at left 10
     * inside a row at left 20 whose parent is the root gives 30. Each parent is cast to View.
     */
    private int getRelativeLeft(View myView) {
        if (myView.getParent() == myView.getRootView())
            return myView.getLeft();
        else
            return myView.getLeft() + getRelativeLeft((View) myView.getParent());
    }

    /**
     * Same walk as getRelativeLeft, summing top offsets instead.
     */
    private int getRelativeTop(View myView) {
        if (myView.getParent() == myView.getRootView())
            return myView.getTop();
        else
            return myView.getTop() + getRelativeTop((View) myView.getParent());
    }

    public void onEntityClick(View v) {
        friendModelAction.showUserWidget(userWrapper.getUserId());
    }

    public boolean isStatePending() {
        return getCurrentIndicator() == IndicatorType.STATE_PENDING;
    }

    public boolean isStateAdded() {
        return getCurrentIndicator() == IndicatorType.STATE_ADDED;
    }

    /**
     * && binds tighter than ||, so this is true only when the current indicator is one of the
     * three actions and the callback reports a request in progress for that same type.
     */
    public boolean isProgressingAction() {
        return getCurrentIndicator() == IndicatorType.ACTION_SAY_HI
               && friendModelAction.isRequestProgressing(userWrapper,
                                                         IndicatorType.ACTION_SAY_HI)
               || getCurrentIndicator() == IndicatorType.ACTION_ADD
                  && friendModelAction.isRequestProgressing(userWrapper,
                                                            IndicatorType.ACTION_ADD)
               || getCurrentIndicator() == IndicatorType.ACTION_ACCEPT
                  && friendModelAction.isRequestProgressing(userWrapper,
                                                            IndicatorType.ACTION_ACCEPT);
    }

    public boolean isActionAdd() {
        // ACTION_ACCEPT shares the add button; ctaLabel likewise gives both the add label.
        return getCurrentIndicator() == IndicatorType.ACTION_ADD
               || getCurrentIndicator() == IndicatorType.ACTION_ACCEPT;
    }

    public boolean isActionSayHi() {
        return getCurrentIndicator() == IndicatorType.ACTION_SAY_HI;
    }

    public interface FriendModelAction {
        void acceptRequest(RoomParticipant userWrapper);

        boolean isRequestProgressing(RoomParticipant userWrapper,
                                     IndicatorType type);

        void addFriend(RoomParticipant userWrapper);

        void showUserWidget(String userId);

        void sayHi(RoomParticipant userWrapper);

        void sayVoiceHi(RoomParticipant userWrapper, int posX, int posY);
    }

    public ModelKeyProvider imageLoader() {
        return userWrapper;
    }

    public RoomParticipant item() {
        return userWrapper;
    }


    /**
     * Empty unless the indicator is ACTION_ADD with a positive mutual count, or ACTION_SAY_HI with
     * a non-null heartbeat. Uses the short span format.
     */
    public String metadata() {
        String s = "";
        switch (getCurrentIndicator()) {
            case ACTION_ADD:
                if (mutualFriendCount > 0) {
                    s = resources.getString(R.string.mutual_friends, mutualFriendCount);
                }
                break;
            case ACTION_SAY_HI:
                Date lastSeen = userWrapper.getHeartBeat();
                if (lastSeen != null) {
                    s = resources.getString(R.string.last_here, TimeFormatter
                            .formatShortSpan(lastSeen, new Date()));
                }
                break;
        }
        return s;
    }

    public String subtitle() {
        return userWrapper.getUsername();
    }

    public boolean showSubtitle() {
        // The subtitle is hidden when the display name equals the username; getDisplayName must
        // not be null.
        return !userWrapper.getDisplayName().equals(userWrapper.getUsername());
    }

    public String userProfileIconLabel() {
        return resources.getString(R.string.user_profile_icon_label, title());
    }

    public String ctaLabel() {
        // Empty string for every STATE_ indicator.
        String s = "";
        switch (getCurrentIndicator()) {
            case ACTION_ADD:
                s = resources.getString(R.string.add_cta_label, title());
                break;
            case ACTION_ACCEPT:
                s = resources.getString(R.string.add_cta_label, title());
                break;
            case ACTION_SAY_HI:
                s = resources.getString(R.string.say_hey_cta_label, title());
                break;
        }
        return s;
    }

    /**
     * Same rules as metadata, but the last-seen text uses the long span format.
     */
    public String metaDataLabel() {
        String metaDataLabel = "";
        switch (getCurrentIndicator()) {
            case ACTION_ADD:
                if (mutualFriendCount > 0) {
                    metaDataLabel = resources.getString(R.string.mutual_friends, mutualFriendCount);
                }
                break;
            case ACTION_SAY_HI:
                Date lastSeen = userWrapper.getHeartBeat();
                if (lastSeen != null) {
                    metaDataLabel = resources.getString(R.string.last_here, TimeFormatter
                            .formatLongSpan(lastSeen, new Date()));
                }
                break;
        }
        return metaDataLabel;
    }

}
