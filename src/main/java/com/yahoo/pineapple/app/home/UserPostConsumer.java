/*
 * Opens an SMS composer to invite a contact: the session title becomes the smsto recipient, and
 * the received String plus the user's name fill the friends invitation text.
 */
package com.yahoo.pineapple.app.home;

import com.yahoo.pineapple.app.chat.model.RoomItem;
import com.yahoo.pineapple.model.User;

import io.reactivex.functions.Consumer;

final class UserPostConsumer implements Consumer {
    private final HomeFragment fragment;
    private final RoomItem session;
    private final User user;

    private UserPostConsumer(HomeFragment fragment, RoomItem session, User user) {
        this.fragment = fragment;
        this.session = session;
        this.user = user;
    }

    public static Consumer create(HomeFragment fragment, RoomItem session, User user) {
        return new UserPostConsumer(fragment, session, user);
    }

    @Override
    public void accept(Object value) throws Exception {
        // ACTION_SENDTO with an smsto: URI targets messaging apps; the title is appended as is,
        // without URI encoding.
        android.content.Intent intent = new android.content.Intent("android.intent.action.SENDTO", android.net.Uri.parse("smsto:" + session.getTitle()));
        intent.putExtra("sms_body",
                fragment.getString(com.yahoo.pineapple.R.string.friends_invitation_link, (String) value, user.getUserName()));
        // The result returns to the fragment's onActivityResult under request code 2.
        fragment.startActivityForResult(intent, 2);
    }
}
