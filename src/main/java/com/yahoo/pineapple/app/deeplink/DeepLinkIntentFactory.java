package com.yahoo.pineapple.app.deeplink;

import android.content.Context;
import android.content.Intent;

/**
 * Creates the intent to start the {@link DeepLinkActivity}.
 */
public final class DeepLinkIntentFactory {

    /**
     * Returns the {@link Intent} to start the {@link DeepLinkActivity}.
     *
     * @param context the context to be passed to the created {@link Intent}
     * @return the created {@link Intent}
     */
    public Intent createIntent(Context context) {
        // An explicit intent with no data. A URI is only present if one is set later, as
        // BranchInviteCallback does for invites.
        return new Intent(context, DeepLinkActivity.class);
    }

}
