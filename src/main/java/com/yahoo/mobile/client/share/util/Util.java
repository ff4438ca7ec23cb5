package com.yahoo.mobile.client.share.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.SparseArray;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Common helpers shared by the SDKs: emptiness and equality checks, byte/string conversions,
 * cursor checks and display units.
 */
public final class Util {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private Util() {
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(byte[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(SparseArray<?> array) {
        return array == null || array.size() == 0;
    }

    public static boolean isEmpty(JSONObject json) {
        return json == null || json.length() == 0;
    }

    public static boolean isEmpty(JSONArray json) {
        return json == null || json.length() == 0;
    }

    public static boolean isEmpty(Uri uri) {
        return uri == null || isEmpty(uri.toString());
    }

    /**
     * @return true if the string is null, empty or only white space
     */
    public static boolean isEmptyOrWhiteSpace(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * Null-safe equality: two nulls are equal.
     */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * @return true if the cursor is open
     */
    public static boolean isValid(Cursor cursor) {
        return cursor != null && !cursor.isClosed();
    }

    /**
     * @return true if the cursor is open and has at least one row
     */
    public static boolean hasData(Cursor cursor) {
        return isValid(cursor) && cursor.getCount() > 0;
    }

    /**
     * @return true if the activity is gone or finishing
     */
    public static boolean isFinishing(Activity activity) {
        return activity == null || activity.isFinishing();
    }

    /**
     * Joins the items with the separator, e.g. ["a", "b"] and ';' give "a;b". The reverse of
     * {@link StringHelper#split}.
     */
    public static String listToString(List<String> list, char separator) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                builder.append(separator);
            }
            builder.append(list.get(i));
        }
        return builder.toString();
    }

    public static byte[] getBytesFromString(String str) {
        return str.getBytes(UTF_8);
    }

    public static String getStringFromBytes(byte[] bytes, int offset, int length) {
        return new String(bytes, offset, length, UTF_8);
    }

    /**
     * Reads 8 bytes from offset as a long. The bytes are read round the end of the array, as in
     * a ring buffer.
     */
    public static long getLongFromByte(byte[] bytes, int offset, boolean bigEndian) {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            long b = bytes[(offset + i) % bytes.length] & 0xFFL;
            value |= bigEndian ? b << (8 * (7 - i)) : b << (8 * i);
        }
        return value;
    }

    public static double convertDipsToPixels(double dips, Context context) {
        return dips * context.getResources().getDisplayMetrics().density;
    }

    /**
     * A new map of the same class holding the same entries.
     */
    @SuppressWarnings("unchecked")
    public static Map shallowCopy(Map map) throws IllegalAccessException, InstantiationException {
        Map copy = map.getClass().newInstance();
        copy.putAll(map);
        return copy;
    }

    /**
     * Name of the app's default shared preferences file.
     */
    public static String getSharedPrefsId(Context context) {
        return context.getPackageName() + "_preferences";
    }
}
