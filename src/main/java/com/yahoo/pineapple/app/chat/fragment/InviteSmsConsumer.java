/*
 * Receives the invitation string produced for contactInviteSelected and opens an SMS composer
 * addressed to the chosen contact. The recipient is taken from the contact's title, and the body
 * is the friends_invitation_link string formatted with the emitted string and the current user's
 * name. The activity starts with request code 2, which the fragment's onActivityResult passes to
 * its superclass.
 */
package com.yahoo.pineapple.app.chat.fragment;

import android.content.Intent;
import android.net.Uri;

import com.yahoo.pineapple.R;
import com.yahoo.pineapple.app.chat.model.RoomItem;
import com.yahoo.pineapple.model.User;

import io.reactivex.functions.Consumer;

final class InviteSmsConsumer implements Consumer {
    private final FindFriendsFragment fragment;
    private final RoomItem contact;
    private final User user;

    private InviteSmsConsumer(FindFriendsFragment fragment, RoomItem contact, User user) {
        this.fragment = fragment;
        this.contact = contact;
        this.user = user;
    }

    public static Consumer create(FindFriendsFragment fragment, RoomItem contact, User user) {
        return new InviteSmsConsumer(fragment, contact, user);
    }

    @Override public void accept(Object object) throws Exception {
        String number = contact.getTitle();
        Intent sendIntent = new Intent(
                android.content.Intent.ACTION_SENDTO,
                Uri.parse("smsto:" + number));
        sendIntent.putExtra("sms_body",
                fragment.getString(R.string.friends_invitation_link, (String) object,
                        user.getUserName()));

        fragment.startActivityForResult(sendIntent, 2);
    }
}
