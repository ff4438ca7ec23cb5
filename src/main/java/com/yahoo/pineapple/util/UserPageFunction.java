/*
 * RxJava Function that builds an invite link. It casts each incoming item to a String and passes
 * it, with the user and context captured at creation, to FriendUtils.createInviteLink.
 */
package com.yahoo.pineapple.util;

import android.content.Context;

import com.yahoo.pineapple.model.User;

import io.reactivex.functions.Function;

final class UserPageFunction implements Function {

    private final User user;

    private final Context context;

    private UserPageFunction(User user, Context context) {
        this.user = user;
        this.context = context;
    }

    public static Function create(User currentUser, Context context) {
        return new UserPageFunction(currentUser, context);
    }

    @Override
    public Object apply(Object o) throws Exception {
        // An item that is not a String fails with ClassCastException, while a null item passes the
        // cast as null.
        return FriendUtils.createInviteLink(user, context, (String) o);
    }
}
