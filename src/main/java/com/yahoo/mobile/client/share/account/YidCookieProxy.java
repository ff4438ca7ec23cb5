/*
 * Forwards each call unchanged to the static YIDCookie method of the same name, so callers can
 * work through an instance to set cookie values and read the cached B cookie.
 */
package com.yahoo.mobile.client.share.account;

import com.yahoo.mobile.client.android.snoopy.YIDCookie;

import java.net.HttpCookie;

class YidCookieProxy {
    public void setCookieValue(String cookieName, String value) {
        YIDCookie.setCookieValue(cookieName, value);
    }

    public void setAOCookie(String aoValue) {
        YIDCookie.setAOCookie(aoValue);
    }

    public String getCachedBcookie() {
        return YIDCookie.getCachedBcookie();
    }

    public HttpCookie getCachedBcookieAsHttpCookie() {
        return YIDCookie.getCachedBcookieAsHttpCookie();
    }

    public void setPromotedv4Bcookie(String ftbic4Value, YIDCookie.SnoopySetBcookieCallback callback) {
        YIDCookie.setPromotedv4Bcookie(ftbic4Value, callback);
    }
}
