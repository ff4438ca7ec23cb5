/*
 * Keeps a single process-wide theme resource id in a static field, 0 until set.
 */
package com.yahoo.mobile.client.share.account;

public class ThemeManager {
    private static int sThemeResId = 0;

    public static int getTheme() {
        return sThemeResId;
    }

    public static void setTheme(int themeResId) {
        sThemeResId = themeResId;
    }
}
