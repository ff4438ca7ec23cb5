/*
 * Rewrites a parsed configuration tree so that each branch keyed by a meta tag is replaced by the
 * one value that fits this device, app and environment. The constructor collects that device and
 * app data once into a MetaTagContext. process then walks lists and maps recursively, asks
 * MetaTagUtil to classify each map key and to build a selector for tagged keys, and copies plain
 * keys through. The same top-level key is passed down to every level, so tags such as the SDK
 * version are matched against it rather than against nested keys.
 */
package com.yahoo.android.config.source;

import android.content.Context;
import android.os.Build;

import com.yahoo.android.config.Environment2;
import com.yahoo.android.config.experiment.ExperimentDefinition;
import com.yahoo.android.config.lookup.ValueSelector;
import com.yahoo.android.yconfig.util.DeviceUtils;
import com.yahoo.mobile.client.share.apps.ApplicationCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MetaTagResolver implements MetaTagProcessor {
    private MetaTagContext metaContext;

    public MetaTagResolver(Context context, List<ExperimentDefinition> experiments, Environment2 environment) {
        this.metaContext = this.createMetaContext(context, experiments, environment);
    }

    public MetaTagContext getMetaContext() {
        return this.metaContext;
    }

    @Override
    public Object process(String key, Object value) {
        return this.resolve(key, value);
    }

    /**
     * Lists are rebuilt element by element and maps entry by entry; any other value, including
     * null, is returned as it is.
     */
    private Object resolve(String key, Object value) {
        Object result;
        if (value instanceof List) {
            result = new ArrayList();

            for(int i = 0; i < ((List)value).size(); ++i) {
                ((List)result).add(this.resolve(key, ((List)value).get(i)));
            }
        } else if (value instanceof Map) {
            result = new HashMap(((Map)value).size());
            Iterator iterator = ((Map)value).entrySet().iterator();

            while(iterator.hasNext()) {
                Map.Entry entry = (Map.Entry)iterator.next();
                String curKey = (String)entry.getKey();
                Object curValue = entry.getValue();
                MetaTagType type = MetaTagUtil.parseMetaTagType(curKey);
                Object applied;
                if (type != MetaTagType.MetaTagTypeTypeNone) {
                    // The selector is built from the outer key, not from curKey. A null selector,
                    // as for a tag with no matching data, leaves applied null.
                    ValueSelector finalVal = MetaTagUtil.createMetaTagValue(key, type, this.getMetaContext());
                    if (finalVal != null) {
                        applied = finalVal.select(curValue);
                    } else {
                        applied = null;
                    }
                } else {
                    applied = curValue;
                }

                // A missing selection becomes an empty value of the same shape as the tagged
                // value. A map of choices with no match yields an empty HashMap, and a scalar
                // yields an empty string.
                if (applied == null) {
                    if (curValue instanceof Map) {
                        applied = new HashMap();
                    } else if (curValue instanceof List) {
                        applied = new ArrayList();
                    } else {
                        applied = "";
                    }
                }

                // The selected value may itself hold more meta tags, so it is resolved again.
                if (applied instanceof Map || applied instanceof List) {
                    applied = this.resolve(key, applied);
                }

                if (type == MetaTagType.MetaTagTypeTypeNone) {
                    if (applied instanceof Map) {
                        if (((Map)result).get(curKey) == null) {
                            ((Map)result).put(curKey, new HashMap());
                        }

                        // The entries of the applied map are copied into the map stored at curKey,
                        // which the step above creates when it is absent.
                        if (((Map)result).get(curKey) instanceof Map) {
                            Map<String, Object> newValue = (Map)((Map)result).get(curKey);
                            newValue.putAll((Map)applied);
                            ((Map)result).put(curKey, newValue);
                        }
                    } else {
                        ((Map)result).put(curKey, applied);
                    }
                } else {
                    // A meta tag replaces the whole map with its selected value
                    return applied;
                }
            }
        } else {
            result = value;
        }

        return result;
    }

    private MetaTagContext createMetaContext(Context context, List<ExperimentDefinition> experiments, Environment2 environment) {
        String osVersion = Build.VERSION.RELEASE;
        String appVersion = ApplicationCore.makeVersionString(context);
        String deviceType = DeviceUtils.isTablet(context) ? "tablet" : "smartphone";
        String packageName = context.getPackageName();
        // The default locale as text, for example en_US.
        String locale = Locale.getDefault().toString();
        MetaTagContext metaContext = new MetaTagContext(context, osVersion, appVersion, experiments, deviceType, Integer.toString(Build.VERSION.SDK_INT), packageName, locale, environment);
        return metaContext;
    }
}
