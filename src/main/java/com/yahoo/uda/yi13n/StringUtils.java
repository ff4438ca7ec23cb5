package com.yahoo.uda.yi13n;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;

/**
 * String and configuration helpers of the tracker.
 */
final class StringUtils {
    private static final Pattern KEY_PATTERN = Pattern.compile("[A-Za-z0-9_]+");
    private static final Pattern SPACE_ID_PATTERN = Pattern.compile("[0-9]+");

    private StringUtils() { }

    /** Only null and "" are empty. */
    static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /** Null, "" and whitespace-only strings are blank. */
    static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    static boolean isValid(String str) {
        return isNotBlank(str);
    }

    /** A page parameter key is letters, digits and underscores. */
    static boolean isValidKey(String key) {
        return key != null && KEY_PATTERN.matcher(key).matches();
    }

    /** A space id is a positive decimal number that fits a long. */
    static boolean isValidSpaceId(String spaceId) {
        if (spaceId == null || !SPACE_ID_PATTERN.matcher(spaceId).matches()) {
            return false;
        }
        try {
            return Long.parseLong(spaceId) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** The property as an int, or the default when it is missing or not a number. */
    static int getIntProperty(String key, Properties properties, int defaultValue) {
        String value = properties == null ? null : properties.getProperty(key);
        if (isBlank(value)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    static String stackTraceToString(Throwable t) {
        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    static String join(List<String> parts, char separator) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(part);
        }
        return sb.toString();
    }

    /** Null becomes "", anything else is trimmed. */
    static String normalize(String str) {
        return str == null ? "" : str.trim();
    }
}
