/*
 * Holds the fixed table of deep link patterns and returns the first one that matches a URI string,
 * for DeepLinkDispatcher to use.
 */
package com.yahoo.pineapple.app.deeplink;

import com.airbnb.deeplinkdispatch.DeepLinkEntry;
import com.airbnb.deeplinkdispatch.Parser;
import com.yahoo.pineapple.app.home.HomeActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class DeepLinkParser implements Parser {

    public static final List<DeepLinkEntry> parsers =
            Collections.unmodifiableList(Arrays.asList(
                    new DeepLinkEntry("app://links.example/home", DeepLinkEntry.Type.CLASS, HomeActivity.class, null),
                    new DeepLinkEntry("app://links.example/accept/{invitationId}", DeepLinkEntry.Type.CLASS, HomeActivity.class, null),
                    new DeepLinkEntry("app://links.example/join/{joinUserId}", DeepLinkEntry.Type.CLASS, HomeActivity.class, null),
                    new DeepLinkEntry("app://links.example/profile/{profileUserId}", DeepLinkEntry.Type.CLASS, HomeActivity.class, null),
                    new DeepLinkEntry("app://links.example/joinprivateroom/{roomId}", DeepLinkEntry.Type.CLASS, HomeActivity.class, null),
                    new DeepLinkEntry("app://links.example/watch/youtube/{youtubeVideoId}", DeepLinkEntry.Type.CLASS, HomeActivity.class, null)));

    @Override
    public DeepLinkEntry parseUri(String uriString) {
        // List order decides which entry wins when more than one matches, and null means no
        // pattern matched.
        for (DeepLinkEntry entry : parsers) {
            if (entry.matches(uriString)) {
                return entry;
            }
        }
        return null;
    }
}
