/*
 * Static helpers for the account library. Analytics calls forward to the shared YSNSnoopy instance
 * with a default reason code, and network and airplane checks read system services and settings.
 * Device accounts of this type are found by name or stored yid. Byte-level helpers map strings
 * through ISO-8859-1 so each char is one byte, and bitmap helpers rasterize drawables and crop
 * images to circles.
 */
package com.yahoo.mobile.client.share.account.controller;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;

import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.yahoo.mobile.client.android.snoopy.YSNSnoopy;
import com.yahoo.mobile.client.share.account.IAccount;
import com.yahoo.mobile.client.share.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.net.HttpCookie;

/**
 * Helpers shared by the account library: analytics, network state, cookies, device identity,
 * encodings and small bitmap work.
 */
public class AccountUtils {

    /**
     * Byte strings (device ids, hash phrases) map each byte to one char and back.
     */
    private static final Charset BYTE_CHARSET = Charset.forName("ISO-8859-1");

    /**
     * Uses the library's default reason code; the four-argument form takes an explicit one.
     */
    public static void logEvent(String eventName, boolean userInteraction, EventParams params) {
        logEvent(eventName, userInteraction, params, Constants.YSN_DEFAULT_REASON_CODE);
    }

    public static void logEvent(String eventName, boolean userInteraction, EventParams params, int reasonCode) {
        YSNSnoopy.getInstance().logEvent(eventName, userInteraction, params, reasonCode);
    }

    public static void logScreenView(String screenName) {
        logScreenView(screenName, null, Constants.YSN_DEFAULT_REASON_CODE);
    }

    /**
     * Screen views are always logged as user interaction; params may be null, as the one-argument
     * form passes.
     */
    public static void logScreenView(String screenName, EventParams params, int reasonCode) {
        YSNSnoopy.getInstance().logScreenView(screenName, true, params, reasonCode);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isAirplaneModeOn(Context context) {
        // The setting defaults to 0, so a device without it reads as airplane mode off.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * A cookie string ("Y=value; path=/; domain=...") is valid when it parses and names a
     * non-empty value.
     */
    public static boolean isValidCookies(String cookie) {
        if (Util.isEmpty(cookie)) {
            return false;
        }
        try {
            // Only the first cookie of the parsed list is checked; a malformed string makes parse
            // throw IllegalArgumentException, which reads as invalid.
            HttpCookie parsed = HttpCookie.parse(cookie).get(0);
            return !Util.isEmpty(parsed.getName()) && !Util.isEmpty(parsed.getValue());
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * The full name when the profile has one, else the user name.
     */
    public static String getDisplayName(IAccount account) {
        String first = account.getFirstName();
        String last = account.getLastName();
        // Empty parts are blanked and the joined text trimmed: first "Ann" with no last name gives
        // "Ann", and both empty give "", which falls back to the user name.
        String name = ((Util.isEmpty(first) ? "" : first) + " " + (Util.isEmpty(last) ? "" : last)).trim();
        return Util.isEmpty(name) ? account.getUserName() : name;
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceName() {
        return android.os.Build.MODEL;
    }

    public static String getSharedPrefsId() {
        return Constants.ASDK_SHARED_PREFS_ID;
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Null when the package manager cannot find this app's own package.
            return null;
        }
    }

    public static CharSequence getApplicationName(Context context) {
        return context.getPackageManager().getApplicationLabel(context.getApplicationInfo());
    }

    /**
     * The Android account of this account type with the given name, or null.
     */
    public static android.accounts.Account findAccountInAndroidAccountMgr(Context context, String name) {
        // The same string is tried both as the account name and as the stored yid, so either kind
        // of match is found.
        return findAccountInAndroidAccountMgr(context, name, name);
    }

    /**
     * The Android account named username, or whose stored yid is yid, or null.
     */
    public static android.accounts.Account findAccountInAndroidAccountMgr(Context context, String yid, String username) {
        android.accounts.AccountManager accountManager = android.accounts.AccountManager.get(context);
        for (android.accounts.Account account : accountManager.getAccountsByType(Constants.ACCOUNT_TYPE(context))) {
            // Names and yids compare ignoring case, and an empty argument skips its check. The
            // first account in the manager's order that passes either test wins; with both
            // arguments empty nothing matches and null is returned.
            if ((!Util.isEmpty(username) && account.name.equalsIgnoreCase(username))
                    || (!Util.isEmpty(yid) && yid.equalsIgnoreCase(accountManager.getUserData(account, Constants.KEY_YID)))) {
                return account;
            }
        }
        return null;
    }

    public static Map<String, String> getUriQueryParams(Uri uri) {
        Map<String, String> params = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            // getQueryParameter gives the first value, so for a repeated parameter only that value
            // is kept.
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }

    /**
     * The answer to the sign-in page's accounts-provider request: the device's Google accounts
     * when the contacts permission is granted, else the permission state.
     */
    public static JSONObject getXhrJsonResponse(Activity activity, int permission, boolean shouldRequestPermission) {
        JSONObject response = new JSONObject();
        try {
            // Three outcomes. Granted gives {"accounts":[{"name":...,"type":...}]}, one entry per
            // Google account, or an empty array when there are none. Denied with no further
            // request gives the permanently-denied permission flag. Denied while a request may
            // still be made gives an empty object.
            if (permission == PackageManager.PERMISSION_GRANTED) {
                JSONArray accounts = new JSONArray();
                for (android.accounts.Account account : android.accounts.AccountManager.get(activity)
                        .getAccountsByType(AccountProviderFactory.ACCOUNT_TYPE_GOOGLE)) {
                    accounts.put(new JSONObject().put("name", account.name).put("type", AccountProviderFactory.GOOGLE));
                }
                response.put("accounts", accounts);
            } else if (!shouldRequestPermission) {
                response.put(Constants.KEY_WEB_QUERY_PARAM_PERMISSION, Constants.VALUE_WEB_QUERY_PARAM_PERMISSION_DENIED_PERMANENTLY);
            }
        } catch (JSONException e) {
            // keys and values are plain strings
        }
        return response;
    }

    public static String base64EncodeString(String value) {
        // Each char becomes one byte, and chars outside ISO-8859-1 become the charset's
        // replacement byte; NO_WRAP keeps the output on one line.
        return Base64.encodeToString(value.getBytes(BYTE_CHARSET), Base64.NO_WRAP);
    }

    public static String byteArrayToString(byte[] bytes) {
        // Inverse of the one-byte mapping: every byte value 0-255 gives the char with that code,
        // so no input is lost.
        return new String(bytes, BYTE_CHARSET);
    }

    public static byte[] hexStringToByteArray(String hex) {
        // Two hex digits per byte: "0aff" gives {0x0a, (byte) 0xff}. An odd last digit is not
        // read, and a non-hex pair throws NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static byte[] longToBytes(long value) {
        // Eight bytes in ByteBuffer's default big-endian order, so 1 becomes seven zero bytes
        // followed by 0x01.
        return ByteBuffer.allocate(Long.SIZE / Byte.SIZE).putLong(value).array();
    }

    public static long millisToSeconds(long millis) {
        // Integer division truncates: 1999 ms gives 1 s.
        return millis / 1000;
    }

    /**
     * Lower-case hex SHA-1 of the phrase's bytes.
     */
    public static String toSHA1(String phrase) {
        try {
            StringBuilder hex = new StringBuilder();
            // The phrase's bytes come from the same one-byte mapping. Each of the 20 digest bytes
            // is formatted as two lower-case hex digits, giving 40 chars.
            for (byte b : MessageDigest.getInstance("SHA-1").digest(phrase.getBytes(BYTE_CHARSET))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-1, so this path is not expected to be reached.
            throw new IllegalStateException(e);
        }
    }

    public static boolean isOnUiThread() {
        // A thread without a looper gets null from myLooper, which compares unequal and gives
        // false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    @SafeVarargs
    public static <P> void runAsyncTask(AsyncTask<P, ?, ?> task, P... params) {
        // The thread pool executor lets tasks run in parallel, instead of one after another as
        // plain execute does.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    /**
     * ISO 8601 in UTC, the form of the registration date.
     */
    public static SimpleDateFormat getAccountsDateFormat() {
        // A new format is built on each call because SimpleDateFormat keeps parse state and cannot
        // be shared across threads.
        SimpleDateFormat format = new SimpleDateFormat(Constants.DATE_FORMAT_ISO_8601, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone(Constants.TIMEZONE_UTC));
        return format;
    }

    public static boolean containsNameNotFoundException(Throwable e) {
        // Walks the cause chain starting at e itself, so the exception or any of its causes
        // counts.
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof PackageManager.NameNotFoundException) {
                return true;
            }
        }
        return false;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1; the floor of 1 keeps createBitmap from
        // failing on a zero or negative size.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The bitmap cut to the largest centred circle.
     */
    public static Bitmap getRoundedBitmap(Bitmap bitmap) {
        // Example: a 200x100 bitmap gives size 100, a crop starting at x 50, y 0, and a circle of
        // radius 50 centred at (50, 50). The shader fills only that circle, so the corners stay
        // transparent.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
                (bitmap.getHeight() - size) / 2, size, size), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return output;
    }

    /**
     * The "intl" (country) and "lang" (language tag) values the login pages take.
     */
    public static class IntlLang {
        private final String mIntl;
        private final String mLang;

        private IntlLang(String intl, String lang) {
            mIntl = intl;
            mLang = lang;
        }

        /**
         * Locale en_US gives intl "us" and lang "en-US". The intl is lower-cased, but lang keeps
         * the country as the locale holds it. A locale without a country gives intl "" and lang
         * "en".
         */
        public static IntlLang getIntlLang(Locale locale) {
            String country = locale.getCountry().toLowerCase(Locale.US);
            String lang = locale.getLanguage() + (Util.isEmpty(country) ? "" : "-" + locale.getCountry());
            return new IntlLang(country, lang);
        }

        public String getIntl() {
            return mIntl;
        }

        public String getLang() {
            return mLang;
        }
    }
}
