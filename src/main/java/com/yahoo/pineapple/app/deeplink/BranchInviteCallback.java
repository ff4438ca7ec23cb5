/*
 * Receives the Branch session result for DeepLinkActivity. When the result is an invite, it turns
 * the invite's metadata into an accept link on the activity's intent. It then always hands control
 * back through continueDeepLink.
 */
package com.yahoo.pineapple.app.deeplink;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Locale;

import timber.log.Timber;

final class BranchInviteCallback implements io.branch.referral.Branch.BranchUniversalReferralInitListener {

    private final DeepLinkActivity activity;

    private BranchInviteCallback(DeepLinkActivity activity) {
        this.activity = activity;
    }

    public static io.branch.referral.Branch.BranchUniversalReferralInitListener create(DeepLinkActivity activity) {
        return new BranchInviteCallback(activity);
    }

    @Override
    public void onInitFinished(io.branch.indexing.BranchUniversalObject referringParams, io.branch.referral.util.LinkProperties error,
            io.branch.referral.BranchError linkProperties) {
        // A null object still reaches continueDeepLink below, so the activity goes on with
        // whatever data its intent already had.
        if (referringParams != null) {
            String senderId = (String) referringParams.getMetadata().get("senderID");
            String invitationId = (String) referringParams.getMetadata().get("invitationID");
            // An invite with an invitation id but no sender id falls through both branches and
            // leaves the intent unchanged.
            if (TextUtils.isEmpty(invitationId)) {
                // The invite link is an old one
                Timber.d("Branch gave us an old invite link!");
            } else if (!TextUtils.isEmpty(senderId)) {
                // We got a invite link from a sender ID
                Timber.d("Branch gave us an invite! Sender id: %1s, Invitation id: %2s", senderId, invitationId);

                // Modify our intent to contain the invitation id url
                Uri uri = Uri.parse(String.format(Locale.US, "app://links.example/accept/%s", invitationId));
                activity.getIntent().setData(uri);
            }
        }

        activity.continueDeepLink();
    }
}
