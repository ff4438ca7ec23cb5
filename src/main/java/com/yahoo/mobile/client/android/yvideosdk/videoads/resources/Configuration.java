package com.yahoo.mobile.client.android.yvideosdk.videoads.resources;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Configuration of the ads SDK: the account, the content owners (by LMS id) whose videos follow
 * their own ad rules, and the ad tags and threshold periods set at bootstrap.
 */
public class Configuration {

    public static final String clientAccountId = "YOUR_CLIENT_ACCOUNT_ID";

    public static final String NFL_LMSID = "NFL";
    public static final String VEVO_LMSID = "VEVO";
    public static final String WARNER_LMSID = "WARNER";

    public static class AdParameters {
        /** ad tag URLs, keyed by identifier + "_" + MetadataKeys name */
        public static HashMap<String, String> adTags = new HashMap<>();
        /** periods in seconds, keyed by identifier + "_" + MetadataKeys name */
        public static HashMap<String, Integer> thresholdPeriod = new HashMap<>();
    }

    public static class Config {
        /** the identifiers bootstrapSDK accepts */
        public static List<String> allowedConfig = Arrays.asList("NFL");
        public static String platform;
    }
}
