/*
 * Holds two shared constants: an int id value and an empty string.
 */
package com.yahoo.mobile.client.android.yvideosdk;

public class GlobalConstants {
    public static final int NO_AD_YVAPID = -456;
    public static final String EMPTY_STRING = "";
}
