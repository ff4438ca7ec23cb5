/*
 * Builds a MyFriendsFragment with an empty arguments Bundle.
 */
package com.yahoo.pineapple.app.friends.view;

import android.os.Bundle;

public final class MyFriendsFragmentBuilder {

    private final Bundle mArguments;

    public MyFriendsFragmentBuilder() {
        mArguments = new Bundle();
    }

    public static final void injectArguments(MyFriendsFragment fragment) {
    }

    public MyFriendsFragment build() {
        MyFriendsFragment fragment = new MyFriendsFragment();
        // Every fragment built by one builder receives that builder's same Bundle instance.
        fragment.setArguments(mArguments);

        return fragment;
    }
}
