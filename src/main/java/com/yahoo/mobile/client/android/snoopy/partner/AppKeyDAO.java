package com.yahoo.mobile.client.android.snoopy.partner;

import android.content.Context;
import android.provider.Settings;

public class AppKeyDAO {

    public static final String YAHOO_APP_KEY_SETTINGS_KEY_PREFIX = "com.yahoo.applications.";
    public static final String INSTALLATION = "installation.";
    public static final String META = "meta.";
    public static final String CAMPAIGN_ID = "campaign_id";
    public static final String PARTNER_NAME = "partner_name";
    public static final String PARTNER_ID = "partner_id";
    public static final String HSPART = "hspart";
    public static final String PREINSTALLED = "preinstalled";

    /**
     * Stores the object used to encrypt/decrypt the data
     */
    private static CryptoUtil cryptoUtil;

    /**
     * Reads a data associated with a key from the system. The data will be decrypted before to be returned to the caller.
     *
     * @param context The context used to access from the system.
     * @param prefix the prefix to add to the key
     * @param key The key to search in the system settings table
     * @return The value store in the system settings table after the decryption.
     */
    public static String readString(Context context, String prefix, String key) {
        if (cryptoUtil == null) {
            cryptoUtil = new CryptoUtil(context);
        }

        // undocumented feature : The strings in system setting table are used as a KVP db.
        // the value are encrypted with a key based on the android ID.
        // Android id can be easily found. HOWEVER THIS NOT SUPER SECURE AND SHOULD BE USE ONLY FOR INFORMATION THAT ARE NOT SENSITIVE.
        String encryptedValue = Settings.Secure.getString( context.getContentResolver(), YAHOO_APP_KEY_SETTINGS_KEY_PREFIX + prefix + cryptoUtil.encrypt(key));
        return encryptedValue == null ? null : cryptoUtil.decrypt(encryptedValue);
    }
}
