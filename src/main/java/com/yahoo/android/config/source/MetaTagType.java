/*
 * Kinds of meta tag a map key can be; MetaTagTypeTypeNone marks an ordinary key.
 */
package com.yahoo.android.config.source;

public enum MetaTagType {
    MetaTagTypeTypeNone,
    MetaTagTypeTypeOSVersion,
    MetaTagTypeApiLevel,
    MetaTagTypeTypeEnvironment,
    MetaTagTypeTypeLocale,
    MetaTagTypeTypeCustom,
    MetaTagTypeTypeAppVersion,
    MetaTagTypeTypeDeviceType,
    MetaTagTypeSdkVersion;

    private MetaTagType() {
    }
}
