/*
 * Holds the app-wide video parameters (environment, site, YVAP ad id, device type and preroll
 * flag), plus identity values and a country code read once at construction. YVideoSdk creates it
 * once and updates it through the package-private setAppParameters, which overwrites a field only
 * when given a usable value. getYConfigCookies collects the identity cookies that are cached, and
 * getCookieHeader joins a cookie list into a single header string.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.snoopy.YIDCookie;
import com.yahoo.mobile.client.android.snoopy.YIDIdentity;
import com.yahoo.mobile.client.android.snoopy.YSNSnoopy;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Options shared across all videos.
 *
 *
 * Eg: site, YVAP id, mDevType
 *
 */
@SuppressWarnings("unused")
public class YVideoSdkOptions {
    private final Application mApplication;
    /**
     * Fixed at construction; isProduction is true only when it equals 1.
     */
    private final int mEnv;

    private String mApplicationSpaceId;
    private String mSite;
    private String mDevType;
    /**
     * Filled by the callback in the constructor, so it may read null until that callback has run.
     */
    private String mEffectiveDeviceId;
    private boolean mIsAdsOptOut;
    private int     mYvapAdId;
    /**
     * A reused buffer: getYConfigCookies clears and refills this one list on each call.
     */
    private List<HttpCookie> mCookies;
    private final String mRegion;
    static final String DEFAULT_DEV_TYPE = "smartphone-app";
    /**
     * Starts true; setAppParameters can switch it off, and only shouldFetchPrerollAds(boolean) can
     * switch it back on.
     */
    private boolean shouldFetchPrerollAds = true;

    public YVideoSdkOptions(Application application, int env) {
        mCookies = new ArrayList<>();
        mApplication = application;
        mEnv = env;
        // devType starts at the default, so options built without a devType still carry one.
        mDevType = DEFAULT_DEV_TYPE;

        YIDIdentity.getEffectiveDeviceID(new YIDIdentity.SnoopyGetEDeviceIDCallback() {
            @Override
            public void onCompleted(String edid) {
                mEffectiveDeviceId = edid;
            }
        });

        // The opt-out flag, space id and region are read once here and never refreshed.
        mIsAdsOptOut = YIDCookie.getEffectiveAdsOptout();
        mApplicationSpaceId = YSNSnoopy.getInstance().getApplicationSpaceId();
        mRegion = getCountry();
    }

    public String getApplicationSpaceId() {
        return mApplicationSpaceId;
    }

    public String getEffectiveDeviceId() {
        return mEffectiveDeviceId;
    }

    public boolean isAdsOptOut() {
        return mIsAdsOptOut;
    }

    public boolean isProduction() {
        return mEnv == 1;
    }

    public int getEnv() {
        return mEnv;
    }

    public Application getApplication() {
        return mApplication;
    }

    // country code from the network, the SIM or the default locale
    public String getRegion() {
        return mRegion;
    }

    public String getSite() {
        return mSite;
    }

    public int getYvapAdId() {
        return mYvapAdId;
    }

    public String getDevType() {
        return mDevType;
    }

    public boolean shouldFetchPrerollAds() {
        return shouldFetchPrerollAds;
    }

    public void shouldFetchPrerollAds(boolean isFetchPreroll) {
        shouldFetchPrerollAds = isFetchPreroll;
    }

    /* package */
    void setAppParameters(String site, int yvapAdId, String devType,
                                 Location location) {
        // An empty site or devType, or a non-positive YVAP id, keeps the previous value; for
        // example, ("", 0, null) changes nothing.
        if (!TextUtils.isEmpty(site)) {
            mSite = site;
        }

        if (yvapAdId > 0) {
            mYvapAdId = yvapAdId;
        }

        if (!TextUtils.isEmpty(devType)) {
            mDevType = devType;
        }

        // this YVAP id disables preroll ads
        if (yvapAdId == -456) {
            // -456 is also non-positive, so mYvapAdId keeps its previous value while preroll is
            // switched off.
            shouldFetchPrerollAds = false;
        }
    }

    /* package */
    void setAppParameters(String site, int yvapAdId, String devType) {
        setAppParameters(site, yvapAdId, devType, null);
    }

    public List<HttpCookie> getYConfigCookies() {
        // Returns the same list object each call, so a list from an earlier call is cleared and
        // refilled too; it ends with zero, one or two cookies, depending on which are available.
        mCookies.clear();
        if (YIDCookie.getCachedBcookieAsHttpCookie() != null) {
            mCookies.add(YIDCookie.getCachedBcookieAsHttpCookie());
        }
        if (YIDCookie.getEffectiveAOcookieAsHttpCookie() != null) {
            mCookies.add(YIDCookie.getEffectiveAOcookieAsHttpCookie());
        }
        return mCookies;
    }

    /**
     * Joins name=value pairs with "; ", e.g. cookies a=1 and b=2 give "a=1; b=2", and an empty
     * list gives an empty string.
     */
    public String getCookieHeader(List<HttpCookie> cookieList) {
        List<HttpCookie> cookies = Collections.synchronizedList(cookieList);
        StringBuilder sb = new StringBuilder();
        synchronized (cookies) {
            for (int i = 0, size = cookies.size(); i < size; i++) {
                if (i > 0) {
                    sb.append("; ");
                }
                HttpCookie cookie = cookies.get(i);
                sb.append(cookie.getName()).append('=').append(cookie.getValue());
            }
        }
        return sb.toString();
    }

    private String getCountry() {
        try {
            TelephonyManager tm = (TelephonyManager) mApplication.getApplicationContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);

            final String networkCountry = tm.getNetworkCountryIso();

            // Only a two-letter code is accepted, uppercased with Locale.US, so "us" becomes "US";
            // otherwise the SIM code is tried the same way.
            if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                return networkCountry.toUpperCase(Locale.US);
            } else {
                final String simCountry = tm.getSimCountryIso();
                if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                    return simCountry.toUpperCase(Locale.US);
                }
            }
        } catch (Exception ignored) {}

        // Reached when neither code qualifies or the telephony lookup throws, including when no
        // TelephonyManager is returned.
        return Locale.getDefault().getCountry();
    }
}
