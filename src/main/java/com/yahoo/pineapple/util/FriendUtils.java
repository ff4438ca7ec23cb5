package com.yahoo.pineapple.util;

import android.content.Context;

import com.yahoo.pineapple.app.home.model.RoomParticipant;
import com.yahoo.pineapple.model.PineappleFunctions;
import com.yahoo.pineapple.model.User;
import com.yahoo.pineapple.model.viewmodel.FriendViewModel;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Utils class
 */

public abstract class FriendUtils {
    /**
     * Create an invitation and a Branch link for it
     * @param context context
     * @param user inviting user
     * @return the invitation link
     */
    public static Single<String> createInvitation(Context context, User user) {
        return PineappleFunctions.createInvitation()
                .flatMap(MapResultFunction.getInstance())
                .flatMap(UserPageFunction.create(user, context));
    }

    /**
     * Reads the invitation ID from the result of the invitation call
     */
    static io.reactivex.SingleSource parseInvitationId(Map map) throws Exception {
        // Failures come back inside the returned value instead of being thrown. A missing or null
        // "invitationID" gives "Failed to get invitation ID!", and a non-String such as 42 gives
        // "Invalid invitation ID!".
        Single single;
        if (map.containsKey("invitationID") && map.get("invitationID") != null) {
            Object invitationId = map.get("invitationID");
            single = invitationId instanceof String
                    ? Single.just((String) invitationId)
                    : Single.error(new Exception("Invalid invitation ID!"));
        } else {
            single = Single.error(new Exception("Failed to get invitation ID!"));
        }
        return single;
    }

    /**
     * Builds the Branch link for an invitation sent by the user
     */
    static io.reactivex.SingleSource createInviteLink(User user, Context context, String invitationId) throws Exception {
        String objectId = user.getObjectId();
        io.branch.indexing.BranchUniversalObject branchObject = new io.branch.indexing.BranchUniversalObject();
        branchObject.setCanonicalIdentifier("invite/100");
        // senderID is the user's object ID; "invitationID" is the same key name parseInvitationId
        // reads from the call result.
        branchObject.addContentMetadata("senderID", objectId);
        branchObject.addContentMetadata("invitationID", invitationId);
        io.branch.referral.util.LinkProperties linkProperties = new io.branch.referral.util.LinkProperties();
        linkProperties.setFeature("invite");
        linkProperties.setChannel("message");
        return BranchLinkLoader.loadLink(context, branchObject, linkProperties);
    }

    /**
     * Compares two lists item by item
     * @return true if two lists are the same
     */
    public static boolean sameItems(com.google.common.collect.ImmutableList<RoomParticipant> listA,
                                    com.google.common.collect.ImmutableList<RoomParticipant> listB) {
        // Order matters: equal lists must hold equal elements at each index. The same reference,
        // including both null, counts as equal; one null does not.
        if (listA == listB) return true;
        if (listA == null || listB == null || listA.size() != listB.size()) return false;

        int size = listA.size();
        for (int i = 0; i < size; i++) {
            RoomParticipant participantA = listA.get(i);
            RoomParticipant participantB = listB.get(i);
            // Elements of listA must be non-null here, or equals cannot be called.
            if (!participantA.equals(participantB)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Add an indicator to a specific participant in a map
     */
    public static void addIndicator(
            HashMap<String, HashSet<FriendViewModel.IndicatorType>> map,
            RoomParticipant participant, FriendViewModel.IndicatorType indicatorType) {
        // Sets are keyed by the participant's user ID and created on first use. Adding an
        // indicator twice keeps one copy.
        HashSet<FriendViewModel.IndicatorType> indicatorSet = map.get(participant.getUserId());
        if (indicatorSet == null) {
            indicatorSet = new HashSet<>();
            map.put(participant.getUserId(), indicatorSet);
        }

        indicatorSet.add(indicatorType);
    }

    /**
     * Remove an indicator from a specific participant in a map
     */
    public static void removeIndicator(
            HashMap<String, HashSet<FriendViewModel.IndicatorType>> map,
            RoomParticipant participant, FriendViewModel.IndicatorType indicatorType) {
        HashSet<FriendViewModel.IndicatorType> indicatorSet = map.get(participant.getUserId());
        // An emptied set stays in the map, so the user ID remains a key after its last indicator
        // goes.
        if (indicatorSet == null || !indicatorSet.contains(indicatorType)) return;

        indicatorSet.remove(indicatorType);
    }

    /**
     * Whether the participant has a specific indicator in the map
     */
    public static boolean hasIndicator(
            HashMap<String, HashSet<FriendViewModel.IndicatorType>> map,
            RoomParticipant participant, FriendViewModel.IndicatorType indicatorType) {
        HashSet<FriendViewModel.IndicatorType> indicatorSet = map.get(participant.getUserId());

        // An unknown user ID yields false.
        return indicatorSet == null ? false : indicatorSet.contains(indicatorType);
    }
}
