/*
 * Starts the Snoopy analytics singleton. Options are built from two string resources,
 * AppLinks.environment and the application, and an API key option is set. Then start() runs on
 * YSNSnoopy.getInstance(), and that same instance is returned.
 */
package com.yahoo.pineapple.di.module;

import com.yahoo.mobile.client.android.snoopy.YSNSnoopy;
import com.yahoo.pineapple.MainApplication;

public class SnoopyModule {

    /**
     * This method initializes the Yahoo! Snoopy library for Android.
     */
    YSNSnoopy startSnoopy(MainApplication mainApplication) {
        YSNSnoopy.SnoopyOptions snoopyOptions = new YSNSnoopy.SnoopyOptions(mainApplication.getString(com.yahoo.pineapple.R.string.snoopy_property_id), "",
        mainApplication.getString(com.yahoo.pineapple.R.string.snoopy_space_id), com.yahoo.pineapple.AppLinks.environment, mainApplication);
        snoopyOptions.setFlurryApiKey("YOUR_FLURRY_API_KEY");
        YSNSnoopy ysnSnoopy = YSNSnoopy.getInstance();
        // Snoopy Initialization
        ysnSnoopy.start(snoopyOptions);
        return ysnSnoopy;
    }
}
