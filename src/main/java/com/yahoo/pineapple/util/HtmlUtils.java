/*
 * Static helpers that hand a web link or a mail draft to whichever app handles it, and turn an
 * HTML string into styled text.
 */
package com.yahoo.pineapple.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;

/**
 * Opens web links and mail drafts, and renders the small HTML snippets the app builds.
 */
public final class HtmlUtils {
    private HtmlUtils() {
    }

    public static void openLink(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets an application context, and not only an activity, start the viewer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static Spanned fromHtml(String html) {
        // LEGACY mode separates block elements with two newlines, as the older one-argument
        // fromHtml did.
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }

    public static void sendEmail(Context context, String subject, String body, String address) {
        // A mailto: uri with ACTION_SENDTO limits the handlers to mail apps, and the chooser,
        // titled with the subject, lets the user pick one.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", address, null));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(intent, subject));
    }
}
