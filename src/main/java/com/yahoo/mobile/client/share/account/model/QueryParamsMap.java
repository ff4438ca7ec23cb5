package com.yahoo.mobile.client.share.account.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.android.snoopy.YSNSnoopy;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.controller.AccountUtils;
import com.yahoo.mobile.client.share.account.util.UIUtils;
import com.yahoo.mobile.client.share.util.Util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

/**
 * Query parameters of the YASDK urls
 */
public class QueryParamsMap extends HashMap<String, String> {

    /**
     * Missing credentials and channel are sent as empty values, so their keys are always present
     * in the query.
     */
    public static final String EMPTY_CREDENTIAL = "";
    public static final String EMPTY_CHANNEL = "";
    public static final String PAIR_DELIMITER = ":";

    // mAccountManager is used to get the manager's context and retrieve YASDK parameters
    private final AccountManager mAccountManager;

    private Locale mLocale;

    private AccountUtils.IntlLang mIntlLang;

    /**
     * Construct a QueryParamsMap
     */
    public QueryParamsMap(AccountManager accountManager) {
        mAccountManager = accountManager;
    }

    /**
     * Add key value pairs to the map
     * @param params Array of {@link #PAIR_DELIMITER} delimited
     *               key value pair - FORMAT: "key:value"
     */
    public void addParamsFromStringArray(String[] params) {
        for (String param : params) {
            String[] pair = param.split(PAIR_DELIMITER);
            if (pair.length == 2) {
                put(pair[0].trim(), pair[1].trim());
            }
        }
    }

    /**
     * Add key value pairs to the map from shared preferences set.
     * @param context Application context
     */
    public void addParamsFromSharedPreferences(Context context) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Debug parameters come from the default preferences; a null or empty set adds nothing.
        // Set iteration order is not defined, so which value wins for a duplicate key is not
        // defined either.
        Set<String> paramsSet = sharedPrefs.getStringSet(
                context.getString(R.string.YAHOO_ACCOUNT_SIGN_IN_SIGN_UP_PARAMS_DEBUG), null);
        if (!Util.isEmpty(paramsSet)) {
            String[] params = new String[paramsSet.size()];
            int i = 0;
            for (String param : paramsSet) {
                params[i++] = param;
            }
            addParamsFromStringArray(params);
        }
    }

    /**
     * Add parameters required by default by all YASDK calls.
     */
    protected void addMandatoryParams() {

        // Called by addToBuilder on every build, after any other puts. The same keys are therefore
        // always overwritten here, and debug or array parameters cannot replace them.
        final Context context = mAccountManager.getApplicationContext();

        put("ywa_id", YSNSnoopy.getInstance().getApplicationProjectId());
        put("appsrc", mAccountManager.getAppSrc());
        put("appsrcv", mAccountManager.getAppVer());
        put("src", mAccountManager.getSrc());
        put("srcv", mAccountManager.getSrcVer());
        put(".asdk_embedded", "1");
        // The same language value is sent under three keys: lang, .lang and locale.
        put("intl", getIntlLang().getIntl());
        put("lang", getIntlLang().getLang());
        put(".lang", getIntlLang().getLang());
        put("locale", getIntlLang().getLang());
        put("appid", mAccountManager.getApplicationContext().getPackageName());
        put("push", String.valueOf(UIUtils.getNotificationEnableStatus(context)));
        put("applock", mAccountManager.isAppLockEnabled() ? "1" : "0");

        // Notification channels exist only from API 26 (O). push_priority is sent only there, and
        // only once the channel has been created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isNotificationChannelCreated(context)) {
            put("push_priority", String.valueOf(UIUtils.getNotificationChannelPriority(context)));
        }

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String debugaBucket = sharedPrefs.getString(
                                context.getString(R.string.KEY_DEBUG_BUCKET_OVERRIDE), "");
        // .bucket is written only for a non-empty override. Otherwise any .bucket added earlier is
        // kept.
        if (!debugaBucket.isEmpty()) {
            put(".bucket", debugaBucket);
        }
    }


    boolean isNotificationChannelCreated(final Context context) {
        return UIUtils.isNotificationChannelCreated(context);
    }

    /**
     * Add parameter to select country bucket.
     */
    public void addCountryCodeParam() {
        // getCountry can be empty, for example for a language-only locale. It then falls back to
        // "us", which is upper-cased to "US" before use.
        String userCountryCode = getLocale().getCountry();  //  ISO 3166-1 alpha-2 country code
        if (Util.isEmpty(userCountryCode)) {
            userCountryCode = "us";
        }
        put(".cc", String.valueOf(PhoneNumberUtil.getInstance().getCountryCodeForRegion(userCountryCode.toUpperCase())));
    }

    /**
     * Add crumb parameter for account or empty if crumb is not present.
     * @param username Username for which crumb is required
     */
    public void addCrumbParam(final String username) {
        String crumb = mAccountManager.getAccountSynchronized(username).getCrumb();
        // A null crumb becomes an empty value, so the key is always sent.
        put("crumb", crumb == null ? EMPTY_CREDENTIAL : crumb);
    }

    /**
     * Add T crumb parameter for account or empty if T crumb is not present.
     * @param username Username for which T crumb is required
     */
    public void addTCrumbParam(final String username) {
        String tcrumb = mAccountManager.getAccountSynchronized(username).getTcrumb();
        put("tcrumb", tcrumb == null ? EMPTY_CREDENTIAL : tcrumb);
    }

    /**
     * Add YChannel cookie parameter or empty if it is not present.
     * @param yChannel  YChannel cookie value
     */
    public void addChannelParam(final String yChannel) {
        put("channel", yChannel == null ? EMPTY_CHANNEL : yChannel);
    }

    /**
     * append the key value pair to the builder in sorted order.
     * @param builder an object of {@link android.net.Uri.Builder}
     */
    public void addToBuilder(final Uri.Builder builder) {
        // Keys are sorted so the query order is deterministic. For example, ".asdk_embedded" sorts
        // before "appid" because '.' precedes letters.
        addMandatoryParams();
        String[] paramKeys = keySet().toArray(new String[0]);
        Arrays.sort(paramKeys);
        for (String key : paramKeys) {
            builder.appendQueryParameter(key, get(key));
        }
    }

    private AccountUtils.IntlLang getIntlLang() {
        // The Locale information is not expected to change during the SDK
        // session so we can cache the IntlLang information.
        if (mIntlLang == null) {
            // Derived from the cached locale, so both are fixed at first use by this instance.
            mIntlLang = AccountUtils.IntlLang.getIntlLang(getLocale());
        }
        return mIntlLang;
    }

    private Locale getLocale() {
        // The Locale information is not expected to change during the SDK
        // session so we can cache the Locale information.
        if (mLocale == null) {
            mLocale = Locale.getDefault();
        }
        return mLocale;
    }
}
