package com.yahoo.push.session.identity;

import android.text.TextUtils;

/**
 * The account class contains information about the current user.
 * It is designed to contain all information related to one particular user of an application.
 * It contains the unique id of the user as well as its cookie.
 */
public class YahooCookieAccount extends Account {


    /**
     * This default never survives construction, because an empty cookie throws.
     */
    private String cookie = "";

    @Deprecated
    public YahooCookieAccount(String guid, String ytcookie) {
        super(new AccountId(IdType.YAHOO_GUID, guid));

        // The guid itself is not checked here. A null or empty cookie is rejected after the
        // superclass call.
        if (TextUtils.isEmpty(ytcookie)) {
            throw new IllegalArgumentException("ytcookie is empty");
        }

        this.cookie = ytcookie;
    }

    public String getCookie() {

        return cookie;
    }
}
