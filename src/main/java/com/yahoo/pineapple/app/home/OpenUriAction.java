package com.yahoo.pineapple.app.home;

import java.net.URI;

import io.reactivex.functions.Action;

/**
 * Captures the URI at creation. Every run logs that same URI as a requested partnership invite.
 */
final class OpenUriAction implements Action {
    private final HomeFragment fragment;
    private final URI uri;

    private OpenUriAction(HomeFragment fragment, URI uri) {
        this.fragment = fragment;
        this.uri = uri;
    }

    public static Action create(HomeFragment fragment, URI uri) {
        return new OpenUriAction(fragment, uri);
    }

    @Override
    public void run() throws Exception {
        fragment.analytics.logPartnershipInviteRequested(uri.toString());
    }
}
