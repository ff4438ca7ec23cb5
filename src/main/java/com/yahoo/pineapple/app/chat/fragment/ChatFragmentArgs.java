/*
 * The constructor stores the flag in a Bundle. newInstance attaches that Bundle to a new fragment,
 * and injectArguments later reads the flag back into chatWithFriends. A fragment with no
 * arguments, or without the key, makes injectArguments throw IllegalStateException.
 */
package com.yahoo.pineapple.app.chat.fragment;

import android.os.Bundle;

/**
 * Builds a FindFriendsFragment whose argument Bundle holds the required "fromChat" flag.
 */
public final class ChatFragmentArgs {
    private final Bundle arguments = new Bundle();

    public ChatFragmentArgs(boolean fromChat) {
        this.arguments.putBoolean("fromChat", fromChat);
    }

    public static final void injectArguments(FindFriendsFragment fragment) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            throw new IllegalStateException("No arguments set. Have you setup this Fragment with the corresponding FragmentArgs Builder? ");
        }
        // Needed because Bundle.getBoolean returns false for a missing key, which would hide an
        // unset flag.
        if (!args.containsKey("fromChat")) {
            throw new IllegalStateException("required argument fromChat is not set");
        }
        fragment.chatWithFriends = args.getBoolean("fromChat");
    }

    public FindFriendsFragment newInstance() {
        FindFriendsFragment fragment = new FindFriendsFragment();
        fragment.setArguments(this.arguments);
        return fragment;
    }
}
