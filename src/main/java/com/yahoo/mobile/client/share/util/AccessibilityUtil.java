package com.yahoo.mobile.client.share.util;

import android.view.View;

/**
 * Accessibility helpers for views; subclasses describe their own views.
 */
public class AccessibilityUtil {

    /**
     * Announces the text to the user through the accessibility service (TalkBack).
     */
    protected void notifyUserForAction(View view, String text) {
        view.announceForAccessibility(text);
    }
}
