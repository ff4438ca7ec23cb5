package com.yahoo.mobile.client.crashmanager.collectors;

import android.content.Context;
import android.content.res.Configuration;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** Collects the current device configuration (locale, screen, keyboard, ui mode ...) */
public final class ConfigurationCollector {

    /**
     * Collects the public instance fields of the context's current Configuration.
     * @param context The context whose resources hold the configuration.
     * @return A String with each line as field=value.
     */
    public static String collectConfiguration(Context context) {
        final Configuration conf = context.getResources().getConfiguration();
        final StringBuilder builder = new StringBuilder();
        for (Field field : Configuration.class.getFields()) {
            // Static fields are the constants of the class, not values of this configuration.
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                builder.append(field.getName()).append('=').append(field.get(conf)).append('\n');
            }
            catch (IllegalAccessException ignored) {}
        }
        return builder.toString();
    }
}
