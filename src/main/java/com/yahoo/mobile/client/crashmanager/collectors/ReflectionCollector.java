package com.yahoo.mobile.client.crashmanager.collectors;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

/** Collects all constants and all static getters into key-value pairs. */
public final class ReflectionCollector {

    /**
     * Collects String representation of all constants in the Class
     * @param c The class to extract the constants from.
     * @param prefix A prefix to be added in front of the keys.
     * @return A String representation with each line as key=value.
     */
    public static String collectConstants(Class<?> c, String prefix) {
        // Each public field becomes one "key=value" line, and the value is left empty when the
        // field holds null.
        StringBuilder builder = new StringBuilder();
        for (Field field : c.getFields()) {
            // A null or empty prefix adds no leading dot, so collectConstants(c) gives bare field
            // names.
            if (prefix != null && prefix.length() > 0) {
                builder.append(prefix).append('.');
            }
            builder.append(field.getName()).append("=");
            try {
                // The null receiver reads the field statically.
                final Object val = field.get(null);
                if (val != null) {
                    final Class fieldType = field.getType();
                    if (fieldType.isArray()) {
                        final String arrayText = Arrays.deepToString(new Object[] { val });
                        builder.append(arrayText.substring(1, arrayText.length() - 1));
                    }
                    else {
                        builder.append(val.toString());
                    }
                }
            }
            catch (IllegalArgumentException e) {
                // A field that cannot be read still gets its line, with "N/A" as the value, so
                // every field name appears once.
                builder.append("N/A");
            }
            catch (IllegalAccessException f) {
                builder.append("N/A");
            }
            builder.append("\n");
        }
        return builder.toString();
    }

    /**
     * Collects String representation of all static getters in the Class
     * @param c The class to extract the getters from.
     * @return A String representation with each line as getName=val.
     */
    public static String collectStaticGetters(Class<?> c) {
        final StringBuilder builder = new StringBuilder();
        for (Method meth : c.getMethods()) {
            // Only zero-argument methods whose names start with "get" or "is" are invoked, and
            // each is invoked with a null receiver.
            if (meth.getParameterTypes().length == 0 && Modifier.isStatic(meth.getModifiers())) { // static methods also take zero arguments.
                if (meth.getName().startsWith("get") || meth.getName().startsWith("is")) {
                    // getClass would otherwise match the "get" prefix.
                    if (meth.getName().equals("getClass")) { // Skip copying object properties
                        continue;
                    }
                    try {
                        // Getters that throw or cannot be called are left out entirely, unlike
                        // constants, which get "N/A".
                        final Object result = meth.invoke(null);
                        builder.append(meth.getName()).append('=')
                                .append(result).append("\n");
                    }
                    catch (IllegalAccessException ignored) {}
                    catch (InvocationTargetException ignored) {}
                    catch (IllegalArgumentException ignored) {
                        // Do nothing for now.
                    }
                }
            }
        }
        return builder.toString();
    }

    public static String collectConstants(Class<?> c) {
        return collectConstants(c, "");
    }
}
