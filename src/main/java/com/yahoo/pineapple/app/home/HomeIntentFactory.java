/*
 * Builds an explicit Intent that opens HomeActivity from the given context.
 */
package com.yahoo.pineapple.app.home;

import android.content.Context;
import android.content.Intent;

public final class HomeIntentFactory {
    public Intent createIntent(Context context) {
        return new Intent(context, HomeActivity.class);
    }
}
