package com.yahoo.uda.yi13n;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Locale;
import java.util.Random;
import java.util.UUID;

/**
 * Keeps the device's bcookie (with the hashed advertiser id it was made for) in the tracker's
 * preferences, and answers the device and network facts that Yi13nYqlSender puts in each batch.
 */
public class BcookieManager {
    private static final String PREFS_NAME = "yi13n_bcookie";
    private static final String KEY_BCOOKIE = "bcookie";
    private static final String KEY_ADVERTISER_ID = "hashed_advertiser_id";
    private static final String KEY_SAMPLING = "sampling";

    /** The sender compares bcookies by their first 13 characters, so a shorter one is refused. */
    private static final int MIN_BCOOKIE_LENGTH = 13;

    private static final BcookieManager instance = new BcookieManager();

    private final String sessionId = UUID.randomUUID().toString();

    private BcookieManager() { }

    public static BcookieManager getInstance() {
        return instance;
    }

    private static Context context() {
        return Yi13nTracker.getInstance().appContext;
    }

    /** Null before the tracker is started. */
    private static SharedPreferences prefs() {
        Context context = context();
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /********************************************************************
     * **  Bcookie                                                   *****
     *********************************************************************/

    /** The bcookie in effect, "" when none has been made or set yet. */
    public static String getBcookie() {
        return getBcookieCached();
    }

    public static String getBcookieCached() {
        SharedPreferences prefs = prefs();
        return prefs == null ? "" : prefs.getString(KEY_BCOOKIE, "");
    }

    /** The SHA-1 of the advertiser id the cached bcookie was made for, "" when there was none. */
    public static String getCachedAdvertiserId() {
        SharedPreferences prefs = prefs();
        return prefs == null ? "" : prefs.getString(KEY_ADVERTISER_ID, "");
    }

    public static synchronized void cacheBcookie(String advertiserId, String bcookie) {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        String hashedAdvertiserId = StringUtils.isBlank(advertiserId) ? "" : Yi13nYqlSender.sha1Hex(advertiserId);
        prefs.edit()
                .putString(KEY_BCOOKIE, bcookie)
                .putString(KEY_ADVERTISER_ID, hashedAdvertiserId)
                .commit();
    }

    public void setBcookie(String bcookie) {
        if (isValidBcookie(bcookie)) {
            cacheBcookie(AdvertiserIdProvider.getAdvertiserId(), bcookie);
        }
    }

    /** A promoted bcookie replaces the device's own one; the callback gets null on success. */
    public void setPromotedBcookie(String bcookie, Yi13nTracker.StatusCallback callback) {
        ResultCode result = null;
        if (isValidBcookie(bcookie)) {
            cacheBcookie(AdvertiserIdProvider.getAdvertiserId(), bcookie);
        } else {
            result = ResultCode.ERR_BC_INVALID_FORMAT;
        }
        if (callback != null) {
            callback.onCompleted(result);
        }
    }

    private static boolean isValidBcookie(String bcookie) {
        return bcookie != null && bcookie.length() >= MIN_BCOOKIE_LENGTH && bcookie.matches("[\\x21-\\x7e&&[^;,\"\\\\]]+");
    }

    /** The tracker is handed no AO cookie, so there is none to report. */
    public String getAoCookie() {
        return "";
    }

    /** No cookie besides the bcookie and the app's own (Yi13nTracker.setCookie) is sent. */
    public String getExtraCookie() {
        return "";
    }

    public boolean isUserIdPresent() {
        return !StringUtils.isBlank(AdvertiserIdProvider.getAdvertiserId());
    }

    public void getEffectiveDeviceId(Yi13nTracker.DeviceIdCallback callback) {
        if (callback != null) {
            callback.onCompleted(Yi13nYqlSender.getHashedDeviceId());
        }
    }

    /**
     * A number from 0 to 99, drawn once per device and kept, that logDirect compares with an
     * event's sampling percentage.
     */
    public static synchronized int getSamplingValue() {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return new Random().nextInt(100);
        }
        int value = prefs.getInt(KEY_SAMPLING, -1);
        if (value < 0) {
            value = new Random().nextInt(100);
            prefs.edit().putInt(KEY_SAMPLING, value).commit();
        }
        return value;
    }

    public String getSessionId() {
        return sessionId;
    }

    /********************************************************************
     * **  Device and network facts                                  *****
     *********************************************************************/

    private TelephonyManager telephony() {
        Context context = context();
        return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private NetworkInfo activeNetwork() {
        Context context = context();
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** MCC and MNC of the mobile network, e.g. "310260". */
    public String getCarrierCode() {
        TelephonyManager tm = telephony();
        return tm == null || tm.getNetworkOperator() == null ? "" : tm.getNetworkOperator();
    }

    public String getNetworkName() {
        TelephonyManager tm = telephony();
        return tm == null || tm.getNetworkOperatorName() == null ? "" : tm.getNetworkOperatorName();
    }

    public String getCountryCode() {
        TelephonyManager tm = telephony();
        return tm == null || tm.getNetworkCountryIso() == null ? "" : tm.getNetworkCountryIso();
    }

    /** "WIFI", "MOBILE"... or "" without a connection. */
    public String getConnectionType() {
        NetworkInfo info = activeNetwork();
        return info == null ? "" : info.getTypeName();
    }

    /** The mobile network's kind, e.g. "LTE", or "" on other networks. */
    public String getNetworkType() {
        NetworkInfo info = activeNetwork();
        return info == null || info.getSubtypeName() == null ? "" : info.getSubtypeName();
    }

    public String getDeviceClass() {
        Context context = context();
        if (context == null) {
            return "";
        }
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "tablet" : "phone";
    }

    public String getBuildFlavor() {
        return Build.TYPE;
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getModel() {
        return Build.MODEL;
    }

    /** Width x height in pixels and the density, e.g. "1080x1920@420". */
    public String getScreenInfo() {
        Context context = context();
        if (context == null) {
            return "";
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels + "@" + metrics.densityDpi;
    }

    public String getLocaleInfo() {
        return Locale.getDefault().toString();
    }
}
