/*
 * Holds integer ids of string resources; Environment2 passes the traffic splitter ids to
 * Context.getString, which needs each to name an existing string resource.
 */
package com.yahoo.android.config;

/**
 * Resource IDs of the string resources.
 */
public final class ResourceIds {
    public static final class StringIds {
        public static final int TRAFFIC_SPLITTER_URL_DEV = 0x7f090115;
        public static final int TRAFFIC_SPLITTER_URL_PRODUCTION = 0x7f090116;
        public static final int TRAFFIC_SPLITTER_URL_STAGING = 0x7f090117;
        public static final int PROPERTY_SHORTNAME = 0x7f09010f;
        public static final int TRAFFIC_SPLITTER_ENV = 0x7f090114;
        public static final int YCONFIG_SDK_NAME = 0x7f09011b;
        public static final int YCONFIG_SDK_VERSION = 0x7f09011c;
    }
}
