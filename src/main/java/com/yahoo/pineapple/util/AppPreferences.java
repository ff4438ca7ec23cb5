/*
 * Persists small pieces of app state in one private SharedPreferences file. It holds a country and
 * area code, two stored version numbers, the last featured video id, the last time the user went
 * offline, and boolean flags for a saved phone number, a confirmed user name, shared content and
 * tips already shown. Each getter reads one key with a fixed default, and each setter writes
 * through an editor committed with apply(). The clear methods remove a key, so its getter falls
 * back to that default.
 */
package com.yahoo.pineapple.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.yahoo.pineapple.MainApplication;

import java.util.Date;

/**
 * Use this class to read/write data for preferences.
 */
public class AppPreferences {

    /**
     * Name of the preferences file. Changing it, or any key string below, leaves values saved
     * under the old name unread, so existing installs would see defaults again.
     */
    private static final String SP_KEY_APP_PREFERENCES = "pineapple_pref";
    private static final String SP_KEY_COUNTRY_AND_AREA_CODE = "SP_KEY_COUNTRY_AND_AREA_CODE";
    private static final String SP_KEY_VERISON_NUMBER_ON_UNSUPPORTED_ACTION_SNACK_BAR_TURNED_OFF =
            "SP_KEY_VERISON_NUMBER_ON_UNSUPPORTED_ACTION_SNACK_BAR_TURNED_OFF";
    private static final String SP_KEY_PHONE_NUMBER_WAS_SAVED = "SP_KEY_PHONE_NUMBER_WAS_SAVED";
    private static final String SP_KEY_USER_NAME_CONFIRMED_NOT_TO_BE_PHONE_NUMBER =
            "SP_KEY_USER_NAME_CONFIRMED_NOT_TO_BE_PHONE_NUMBER";
    private static final String SP_KEY_LAST_TIME_USER_BECAME_OFFLINE = "SP_KEY_LAST_TIME_USER_BECAME_OFFLINE";
    private static final String SP_KEY_HAS_SHOWN_VOLUME_TOOLTIP = "SP_KEY_HAS_SHOWN_VOLUME_TOOLTIP";
    private static final String SP_KEY_LAST_FEATURED_VIDEO_ID = "SP_KEY_LAST_FEATURED_VIDEO_ID";
    private static final String SP_KEY_HAS_SHARED_CONTENT = "SP_KEY_HAS_SHARED_CONTENT";
    private static final String SP_KEY_HAS_SHOWN_SHARE_SCREENSHOT_TIP = "SP_KEY_HAS_SHOWN_SHARE_SCREENSHOT_TIP";
    private static final String SP_KEY_HAS_SHOWN_SHARE_SCREENSHOT_THUMBNAIL =
            "SP_KEY_HAS_SHOWN_SHARE_SCREENSHOT_THUMBNAIL";
    private static final String SP_KEY_HAS_SHOWN_FIRST_TIME_VOICE_NOTIFICATION_TIP =
            "SP_KEY_HAS_SHOWN_FIRST_TIME_VOICE_NOTIFICATION_TIP";
    private static final String SP_KEY_HAS_SHOWN_VOICE_NOTIFICATION_TIP = "SP_KEY_HAS_SHOWN_VOICE_NOTIFICATION_TIP";
    private static final String SP_KEY_HAS_SHOWN_ONBOARDING_SHARE_TIP = "SP_KEY_HAS_SHOWN_ONBOARDING_SHARE_TIP";
    private static final String SP_KEY_HAS_SHOWN_ONBOARDING_INVITE_TIP = "SP_KEY_HAS_SHOWN_ONBOARDING_INVITE_TIP";
    private static final String SP_KEY_HAS_SHOWN_ONBOARDING_EMOJI_SHOWER_TIP =
            "SP_KEY_HAS_SHOWN_ONBOARDING_EMOJI_SHOWER_TIP";
    private static final String SP_KEY_VERSION_NUMBER_AT_REGISTRATION = "SP_KEY_VERSION_NUMBER_AT_REGISTRATION";

    /**
     * Opened once in the constructor; every accessor reads and writes through this one instance.
     */
    private final SharedPreferences preferences;

    public AppPreferences(MainApplication mainApplication) {
        // MODE_PRIVATE keeps the file readable only by this app.
        preferences =
                mainApplication.getSharedPreferences(SP_KEY_APP_PREFERENCES, Context.MODE_PRIVATE);
    }

    public String getCountryAndAreaCode() {
        // Returns "" rather than null when no code has been stored.
        return preferences.getString(SP_KEY_COUNTRY_AND_AREA_CODE, "");
    }

    public void setCountryAndAreaCode(String countryAndAreaCodeString) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // getter called right after already sees the new value.
        preferences.edit().putString(SP_KEY_COUNTRY_AND_AREA_CODE, countryAndAreaCodeString).apply();
    }

    public int getUnsupportedActionSnackBarVersion() {
        // 0 means no version has been stored yet.
        return preferences.getInt(SP_KEY_VERISON_NUMBER_ON_UNSUPPORTED_ACTION_SNACK_BAR_TURNED_OFF, 0);
    }

    public void setUnsupportedActionSnackBarVersion(int unsupportedActionSnackBarVersion) {
        preferences.edit()
                .putInt(SP_KEY_VERISON_NUMBER_ON_UNSUPPORTED_ACTION_SNACK_BAR_TURNED_OFF, unsupportedActionSnackBarVersion)
                .apply();
    }

    /**
     * Removing the key, rather than writing "", makes the next getCountryAndAreaCode() fall back
     * to its default "".
     */
    public void clearCountryAndAreaCode() {
        String countryAndAreaCode = getCountryAndAreaCode();
        if (countryAndAreaCode != null) {
            preferences.edit().remove(SP_KEY_COUNTRY_AND_AREA_CODE).apply();
        }
    }

    public boolean isPhoneNumberSaved() {
        // false until setPhoneNumberSaved() runs, and false again after clearPhoneNumberSaved()
        // removes the key.
        return preferences.getBoolean(SP_KEY_PHONE_NUMBER_WAS_SAVED, false);
    }

    /**
     * Can only raise the flag to true; lowering it means removing the key with
     * clearPhoneNumberSaved().
     */
    public void setPhoneNumberSaved() {
        preferences.edit()
                .putBoolean(SP_KEY_PHONE_NUMBER_WAS_SAVED, true)
                .apply();
    }

    public void clearPhoneNumberSaved() {
        preferences.edit()
                .remove(SP_KEY_PHONE_NUMBER_WAS_SAVED)
                .apply();
    }

    /**
     * Same set and clear pattern as the phone-number flag, under its own key.
     */
    public boolean isUserNameConfirmedNotPhoneNumber() {
        return preferences.getBoolean(SP_KEY_USER_NAME_CONFIRMED_NOT_TO_BE_PHONE_NUMBER, false);
    }

    public void setUserNameConfirmedNotPhoneNumber() {
        preferences.edit()
                .putBoolean(SP_KEY_USER_NAME_CONFIRMED_NOT_TO_BE_PHONE_NUMBER, true)
                .apply();
    }

    public void clearUserNameConfirmedNotPhoneNumber() {
        preferences.edit()
                .remove(SP_KEY_USER_NAME_CONFIRMED_NOT_TO_BE_PHONE_NUMBER)
                .apply();
    }

    /**
     * Stored as epoch milliseconds. When nothing was stored, the default 0 gives a Date at the
     * Unix epoch, which callers cannot tell apart from a stored value of that instant.
     */
    public Date getLastTimeUserBecameOffline() {
        final long millisecondsFromUnixBaseDate =
                preferences.getLong(SP_KEY_LAST_TIME_USER_BECAME_OFFLINE, 0);

        Date date = new Date(millisecondsFromUnixBaseDate);
        return date;
    }

    public void setLastTimeUserBecameOffline(Date lastTimeUserBecameOffline) {
        // Only the millisecond value is kept, so a null argument throws NullPointerException from
        // getTime() before anything is written.
        preferences.edit()
                .putLong(SP_KEY_LAST_TIME_USER_BECAME_OFFLINE, lastTimeUserBecameOffline.getTime())
                .apply();
    }

    /**
     * The tip flags from here on start false and are set to true once shown. This class has no
     * method to reset them, so each stays true while the preferences file exists.
     */
    public boolean hasShownVolumeTooltip() {
        return preferences.getBoolean(SP_KEY_HAS_SHOWN_VOLUME_TOOLTIP, false);
    }

    public void setHasShownVolumeTooltip() {
        preferences.edit()
                .putBoolean(SP_KEY_HAS_SHOWN_VOLUME_TOOLTIP, true)
                .apply();
    }

    public String getLastFeaturedVideoId() {
        // Returns "" when no video id has been stored.
        return preferences.getString(SP_KEY_LAST_FEATURED_VIDEO_ID, "");
    }

    public void setLastFeaturedVideoId(String lastFeaturedVideoId) {
        preferences.edit()
                .putString(SP_KEY_LAST_FEATURED_VIDEO_ID, lastFeaturedVideoId)
                .apply();
    }

    /**
     * Like the tip flags, this can be raised to true but not cleared through this class.
     */
    public boolean hasSharedContent() {
        return preferences.getBoolean(SP_KEY_HAS_SHARED_CONTENT, false);
    }

    public void setHasSharedContent() {
        preferences.edit()
                .putBoolean(SP_KEY_HAS_SHARED_CONTENT, true)
                .apply();
    }

    public boolean hasShownShareScreenshotTip() {
        return preferences.getBoolean(SP_KEY_HAS_SHOWN_SHARE_SCREENSHOT_TIP, false);
    }

    public void setHasShownShareScreenshotTip() {
        preferences.edit()
                .putBoolean(SP_KEY_HAS_SHOWN_SHARE_SCREENSHOT_TIP, true)
                .apply();
    }

    public boolean hasShownShareScreenshotThumbnail() {
        return preferences.getBoolean(SP_KEY_HAS_SHOWN_SHARE_SCREENSHOT_THUMBNAIL, false);
    }

    public void setHasShownShareScreenshotThumbnail() {
        preferences.edit()
                .putBoolean(SP_KEY_HAS_SHOWN_SHARE_SCREENSHOT_THUMBNAIL, true)
                .apply();
    }

    /**
     * Has its own key, separate from the voice notification tip flag below.
     */
    public boolean hasShownFirstTimeVoiceNotificationTip() {
        return preferences.getBoolean(SP_KEY_HAS_SHOWN_FIRST_TIME_VOICE_NOTIFICATION_TIP, false);
    }

    public void setHasShownFirstTimeVoiceNotificationTip() {
        preferences.edit()
                .putBoolean(SP_KEY_HAS_SHOWN_FIRST_TIME_VOICE_NOTIFICATION_TIP, true)
                .apply();
    }

    /**
     * Independent of the first-time flag above, so marking one tip as shown does not mark the
     * other.
     */
    public boolean hasShownVoiceNotificationTip() {
        return preferences.getBoolean(SP_KEY_HAS_SHOWN_VOICE_NOTIFICATION_TIP, false);
    }

    public void setHasShownVoiceNotificationTip() {
        preferences.edit()
                .putBoolean(SP_KEY_HAS_SHOWN_VOICE_NOTIFICATION_TIP, true)
                .apply();
    }

    public boolean hasShownOnboardingShareTip() {
        return preferences.getBoolean(SP_KEY_HAS_SHOWN_ONBOARDING_SHARE_TIP, false);
    }

    public void setHasShownOnboardingShareTip() {
        preferences.edit()
                .putBoolean(SP_KEY_HAS_SHOWN_ONBOARDING_SHARE_TIP, true)
                .apply();
    }

    public boolean hasShownOnboardingInviteTip() {
        return preferences.getBoolean(SP_KEY_HAS_SHOWN_ONBOARDING_INVITE_TIP, false);
    }

    public void setHasShownOnboardingInviteTip() {
        preferences.edit()
                .putBoolean(SP_KEY_HAS_SHOWN_ONBOARDING_INVITE_TIP, true)
                .apply();
    }

    public boolean hasShownOnboardingEmojiShowerTip() {
        return preferences.getBoolean(SP_KEY_HAS_SHOWN_ONBOARDING_EMOJI_SHOWER_TIP, false);
    }

    public void setHasShownOnboardingEmojiShowerTip() {
        preferences.edit()
                .putBoolean(SP_KEY_HAS_SHOWN_ONBOARDING_EMOJI_SHOWER_TIP, true)
                .apply();
    }

    /**
     * Returns 0 until setVersionNumberAtRegistration() has stored a value.
     */
    public int getVersionNumberAtRegistration() {
        return preferences.getInt(SP_KEY_VERSION_NUMBER_AT_REGISTRATION, 0);
    }

    public void setVersionNumberAtRegistration(int versionNumberAtRegistration) {
        preferences.edit()
                .putInt(SP_KEY_VERSION_NUMBER_AT_REGISTRATION, versionNumberAtRegistration)
                .apply();
    }
}
