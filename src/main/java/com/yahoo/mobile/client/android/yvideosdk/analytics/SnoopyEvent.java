/*
 * Lists player, UI, log-level and ad events, each paired with a short string code that toString
 * returns in place of the constant name.
 */
package com.yahoo.mobile.client.android.yvideosdk.analytics;

/**
 * Snoopy events, with mapped string values
 */
public enum SnoopyEvent {
    VIDEO_REQUESTED("v_request"),
    VIDEO_PLAYER_INITIALIZED("v_pl_init"),
    VIDEO_API_CALL("v_api"),
    VIDEO_STARTED("v_start"),
    VIDEO_PROGRESS("v_prog"),
    VIDEO_VIEW("v_strm_view"),
    VIDEO_STALLED("v_stall"),
    VIDEO_STALLED_BEFORE_FIRST_FRAME("v_stall_bff"),
    VIDEO_BIT_RATE_CHANGED("v_btrt"),
    VIDEO_RESUMED("v_resm"),
    VIDEO_COMPLETED("v_comp"),
    VIDEO_INCOMPLETE("v_ncomp"),
    VIDEO_ABR("v_abr"),
    VIDEO_PLAY_PAUSE_TAP("ui_pp"),
    PLAYBACK_SCRUB("ui_seek"),
    VOLUME_TAP("ui_tv"),
    VOLUME_CHANGE("ui_cv"),
    CHROME_TOGGLE("ui_tc"),
    CAPTIONS_TOGGLE("ui_cctog"),
    CAPTIONS_LANGUAGE_CHANGE("ui_cclng"),
    CAPTIONS_STYLE_CHANGE("ui_ccstl"),
    CAPTIONS_BUTTON_TAP("ui_ccstg"),
    DISPLAY_MODE_TOGGLE("ui_fs"),
    REPLAY_TAP("ui_esrpl"),

    VIDEO_ERROR("error"),
    VIDEO_WARN("warn"),
    VIDEO_INFO("info"),

    AD_START("ad_start"),
    AD_COMPLETED("ad_comp"),
    AD_INCOMPLETE("ad_ncomp"),
    AD_CLICK("ad_click"),
    PLAYLIST_SCROLL("ui_pl_scrl");

    /**
     * The code set by the constructor; it is the only state and never changes.
     */
    private final String mStringValue;

    SnoopyEvent(String stringValue) {
        mStringValue = stringValue;
    }

    /**
     * Because of this override, string concatenation or String.valueOf on VIDEO_STARTED yields
     * "v_start", while name() still returns "VIDEO_STARTED".
     */
    @Override
    public String toString() {
        return mStringValue;
    }

}
