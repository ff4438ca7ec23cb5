/*
 * Handles the toolbar's back arrow by popping the activity's fragment back stack.
 */
package com.yahoo.pineapple.app.friends.view;

import android.view.View;

final class NavigationClickListener implements View.OnClickListener {

    private final MyFriendsFragment fragment;

    private NavigationClickListener(MyFriendsFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(MyFriendsFragment fragment) {
        return new NavigationClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        // Needs the fragment to be attached, since getActivity() returns null once it is detached.
        fragment.getActivity().getSupportFragmentManager().popBackStack();
    }

}
