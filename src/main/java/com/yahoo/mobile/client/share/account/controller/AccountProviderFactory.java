/*
 * Maps a provider type to an IAccountProvider: only "google" gives a new GoogleAccountProvider,
 * and any other value, null included, throws InvalidParameterException.
 */
package com.yahoo.mobile.client.share.account.controller;

import java.security.InvalidParameterException;

public class AccountProviderFactory {

    public static String GOOGLE = "google";

    public static String ACCOUNT_TYPE_GOOGLE = "com.google";

    public static IAccountProvider getProvider(String type) throws InvalidParameterException {
        if (GOOGLE.equals(type)) {
            return new GoogleAccountProvider();
        } else {
            throw new InvalidParameterException("Unsupported provider type " + type);
        }
    }
}
