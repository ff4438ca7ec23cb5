/*
 * Turns reserved map keys into meta tag kinds and builds, for each kind, a ValueSelector that
 * holds the matching value from a MetaTagContext. MetaTagResolver calls parseMetaTagType for every
 * key and createMetaTagValue only for keys that are tags. A null selector means nothing can be
 * chosen for that tag.
 */
package com.yahoo.android.config.source;

import com.yahoo.android.config.experiment.ExperimentDefinition;
import com.yahoo.android.config.lookup.CaseInsensitiveKeyLookup;
import com.yahoo.android.config.lookup.ListKeyLookup;
import com.yahoo.android.config.lookup.ProviderKeyLookup;
import com.yahoo.android.config.lookup.ValueSelector;
import com.yahoo.android.config.lookup.VersionRangeLookup;

import java.util.Iterator;
import java.util.List;

public class MetaTagUtil {
    public MetaTagUtil() {
    }

    /**
     * Matching ignores case but needs the whole key, so __OS_VERSION maps to the OS version kind
     * while __os_version_x stays MetaTagTypeTypeNone. No key yields MetaTagTypeTypeCustom.
     */
    public static MetaTagType parseMetaTagType(String tag) {
        MetaTagType type = MetaTagType.MetaTagTypeTypeNone;
        if (tag.equalsIgnoreCase("__os_version")) {
            type = MetaTagType.MetaTagTypeTypeOSVersion;
        } else if (tag.equalsIgnoreCase("__env")) {
            type = MetaTagType.MetaTagTypeTypeEnvironment;
        } else if (tag.equalsIgnoreCase("__locale")) {
            type = MetaTagType.MetaTagTypeTypeLocale;
        } else if (tag.equalsIgnoreCase("__device_type")) {
            type = MetaTagType.MetaTagTypeTypeDeviceType;
        } else if (tag.equalsIgnoreCase("__app_version")) {
            type = MetaTagType.MetaTagTypeTypeAppVersion;
        } else if (tag.equalsIgnoreCase("__sdk_version")) {
            type = MetaTagType.MetaTagTypeSdkVersion;
        } else if (tag.equalsIgnoreCase("__api_level")) {
            type = MetaTagType.MetaTagTypeApiLevel;
        }

        return type;
    }

    /**
     * Returns null when context is null, when the kind has no selector, or when a version-based
     * kind finds no version.
     */
    public static ValueSelector createMetaTagValue(String key, MetaTagType tagType, MetaTagContext context) {
        ValueSelector metaTagValue = null;
        if (context != null) {
            switch(tagType) {
                case MetaTagTypeSdkVersion:
                case MetaTagTypeApiLevel:
                case MetaTagTypeTypeOSVersion:
                case MetaTagTypeTypeAppVersion:
                    String version = null;
                    if (tagType == MetaTagType.MetaTagTypeTypeOSVersion) {
                        version = context.getOsVersion();
                    } else if (tagType == MetaTagType.MetaTagTypeTypeAppVersion) {
                        version = context.getAppVersion();
                    } else if (tagType == MetaTagType.MetaTagTypeSdkVersion) {
                        // The SDK version comes from an experiment definition whose name equals
                        // key, ignoring case. A key with no matching definition leaves version
                        // null.
                        List<ExperimentDefinition> experiments = context.getDefinitions();
                        if (experiments != null) {
                            Iterator iterator = experiments.iterator();

                            // The last definition whose name matches wins
                            while(iterator.hasNext()) {
                                ExperimentDefinition definition = (ExperimentDefinition)iterator.next();
                                if (definition.getName().equalsIgnoreCase(key)) {
                                    version = definition.getVersion();
                                }
                            }
                        }
                    } else {
                        // Only MetaTagTypeApiLevel reaches this branch.
                        version = context.getApiLevel();
                    }

                    if (version != null) {
                        // All four version kinds share one range-based selector, fed with the
                        // version string.
                        metaTagValue = new VersionRangeLookup(version);
                    }
                    break;
                case MetaTagTypeTypeDeviceType:
                    metaTagValue = new CaseInsensitiveKeyLookup(context.getDeviceType());
                    break;
                // The Custom and None kinds build no selector and fall through to return null.
                case MetaTagTypeTypeCustom:
                default:
                    break;
                case MetaTagTypeTypeEnvironment:
                    metaTagValue = new ProviderKeyLookup(context.getEnvironment());
                    break;
                case MetaTagTypeTypeLocale:
                    metaTagValue = new ListKeyLookup(context.getLocale());
            }
        }

        return metaTagValue;
    }
}
