/*
 * Opens the SharedPreferences file "yconfig_cookie_store" in mode 0 (private to the app) and keeps
 * it in a field.
 */
package com.yahoo.android.yconfig.fetch.cookie;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsCookieStore implements CookieStore2 {

    SharedPreferences prefs;

    public SharedPrefsCookieStore(Context context) {
        prefs = context.getSharedPreferences("yconfig_cookie_store", 0);
    }

}
