/*
 * Service that authenticates with a cookie: after the base constructor builds the client, it
 * checks the cookie and auth level, installs the cookie as the client id and sets a fixed Origin
 * header. The shorter constructor uses SUBSCRIBE_ONLY.
 */
package com.yahoo.comet.client.request;

import android.content.Context;
import android.text.TextUtils;

import com.yahoo.comet.client2.CometClient;

public class AuthenticatedCometService extends CometService {

    public AuthenticatedCometService(String ytcookie, AuthLevel authenticationLevel, CometClient.ClientIdStore clientIdStore, Context context) {
        // The superclass has already built the comet client and stored the static context when the
        // checks below run. The system property "comet.url" points it at another server.
        super(System.getProperty("comet.url", "https://service.example/comet"), context, clientIdStore);

        if (TextUtils.isEmpty(ytcookie)) {
            throw new IllegalArgumentException("YTCookie is null or empty");
        }
        if (authenticationLevel == null) {
            throw new IllegalArgumentException("authenticationLevel is null");
        }

        // setCookie checks the cookie again and hands it to the client as its client id.
        setCookie(ytcookie);

        cometClient.setHeader("Origin", "https://service.example");
        // Assigned last, after both checks have passed.
        this.authLevel = authenticationLevel;
    }

    public AuthenticatedCometService(String ytcookie, CometClient.ClientIdStore clientIdStore, Context context) {
        this(ytcookie, AuthLevel.SUBSCRIBE_ONLY, clientIdStore, context);
    }

    /*
     * Update Cookie
     */
    public void setCookie(String cookie) {
        if (TextUtils.isEmpty(cookie)) {
            throw new IllegalArgumentException("YTCookie is null or empty");
        }
        // Later calls replace the client id, so the current cookie is the one used from then on.
        cometClient.setClientId(cookie);
    }

    public enum AuthLevel {
        SUBSCRIBE_ONLY,
        ALL
    }

    private final AuthLevel authLevel;
}
