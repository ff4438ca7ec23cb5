package com.yahoo.mobile.client.android.yvideosdk.util;

import java.util.UUID;

/**
 * Random ids of a player instance and of each video session it plays.
 */
public class YPlayerGuidGenerator {

    public static String generateVideoSessionGUID() {
        return UUID.randomUUID().toString();
    }

    public static String generatePlayerInstanceGUID() {
        return UUID.randomUUID().toString();
    }
}
