package com.yahoo.pineapple;

import android.net.Uri;

import com.yahoo.mobile.client.android.snoopy.YSNSnoopy;

/**
 * The web pages the app links to, and the analytics environment it reports to.
 */
public final class AppLinks {
    public static final Uri termsUrl = Uri.parse("https://links.example/terms");
    public static final Uri privacyUrl = Uri.parse("https://links.example/privacy");
    public static final Uri openSourceUrl = Uri.parse("https://links.example/open-source");
    public static final Uri helpUrl = Uri.parse("https://links.example/help");
    public static final Uri HELP_URL = helpUrl;
    public static final YSNSnoopy.YSNEnvironment environment = YSNSnoopy.YSNEnvironment.PRODUCTION;

    private AppLinks() {
    }
}
