package com.yahoo.mobile.client.android.yvideosdk.util;

import android.os.Build;

import java.util.Locale;

/**
 * A collection of helper methods for getting the locale from the runtime.
 *
 */
public class LocaleUtil {

    public static String getLanguageTag() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return Locale.getDefault().toLanguageTag();
        } else {
            // Before Lollipop the tag is built by hand. An empty country leaves a trailing hyphen,
            // for example "en-".
            return Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
        }
    }
}
