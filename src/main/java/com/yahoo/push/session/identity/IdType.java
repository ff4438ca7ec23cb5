package com.yahoo.push.session.identity;

/**
 * This class defines the different id types for a user.
 */

public enum IdType {

    /**
     * In this package only the GUID constant is produced, by the cookie account.
     */
    YAHOO_GUID,
    YAHOO_M_FINID,
    FLURRY_ID
}
