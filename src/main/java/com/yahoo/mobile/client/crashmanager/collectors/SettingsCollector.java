package com.yahoo.mobile.client.crashmanager.collectors;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;

/** Collects the values of the device's system, secure and global settings */
public final class SettingsCollector {

    private interface Reader {
        String read(ContentResolver resolver, String name);
    }

    public static String collectSystemSettings(Context context) {
        return collect(Settings.System.class, null, new Reader() {
            @Override
            public String read(ContentResolver resolver, String name) {
                return Settings.System.getString(resolver, name);
            }
        }, context);
    }

    /**
     * @param excludedNames Setting names to leave out (for example ones that identify the user);
     * null leaves out none.
     */
    public static String collectSecureSettings(Context context, String[] excludedNames) {
        return collect(Settings.Secure.class, excludedNames, new Reader() {
            @Override
            public String read(ContentResolver resolver, String name) {
                return Settings.Secure.getString(resolver, name);
            }
        }, context);
    }

    /**
     * @param excludedNames Setting names to leave out; null leaves out none.
     */
    public static String collectGlobalSettings(Context context, String[] excludedNames) {
        return collect(Settings.Global.class, excludedNames, new Reader() {
            @Override
            public String read(ContentResolver resolver, String name) {
                return Settings.Global.getString(resolver, name);
            }
        }, context);
    }

    /**
     * The setting names are the values of the class's public static String constants. Each
     * setting that has a value becomes a line NAME=value.
     */
    private static String collect(Class<?> settingsClass, String[] excludedNames, Reader reader,
                                  Context context) {
        final ContentResolver resolver = context.getContentResolver();
        final List<String> excluded =
                excludedNames == null ? null : Arrays.asList(excludedNames);
        final StringBuilder builder = new StringBuilder();
        for (Field field : settingsClass.getFields()) {
            if (!Modifier.isStatic(field.getModifiers()) || field.getType() != String.class) {
                continue;
            }
            try {
                final String name = (String) field.get(null);
                if (excluded != null && excluded.contains(name)) {
                    continue;
                }
                final String value = reader.read(resolver, name);
                if (value != null) {
                    builder.append(field.getName()).append('=').append(value).append('\n');
                }
            }
            catch (IllegalAccessException ignored) {}
            catch (SecurityException ignored) {
                // Settings the app may not read are left out.
            }
        }
        return builder.toString();
    }
}
