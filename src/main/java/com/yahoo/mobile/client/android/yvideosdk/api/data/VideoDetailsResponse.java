/*
 * Holds one video's details as read by Gson from a JSON object: each field takes the value under
 * the key named in its annotation, and keys with no matching field are skipped. The class has no
 * methods and its fields are package-private, so only code in the same package reads them
 * directly. Absent keys leave object fields null and the single primitive, mIsEmbeddable, false.
 * Nested objects and arrays map to other response types of this package, while a few parts stay as
 * raw Gson trees or plain maps.
 */
package com.yahoo.mobile.client.android.yvideosdk.api.data;

import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonObject;

import java.util.Map;

public class VideoDetailsResponse {

    @SerializedName(value = "id")
    String mId;

    @SerializedName(value = "title")
    String mTitle;

    @SerializedName(value = "description")
    String mDescription;

    /**
     * Boxed Long rather than long, so a missing view_count stays null and can be told apart from a
     * count of zero; mDuration below works the same way.
     */
    @SerializedName(value = "view_count")
    Long mViewCount;

    @SerializedName(value = "supportedPaymentPlans")
    String mSupportedPaymentPlans;

    @SerializedName(value = "duration")
    Long mDuration;

    @SerializedName(value = "hrefLang")
    String[] mRefLanguage;

    @SerializedName(value = "streaming_url")
    String mStreamingUrl;

    @SerializedName(value = "canonical_url")
    String mCanonicalUrl;

    @SerializedName(value = "alias_name")
    String mAliasName;
    @SerializedName(value = "preview_video_uuid")
    String mPreviewVideoUuid;

    @SerializedName(value = "fairplay_content_key")
    String mFairplayContentKey;

    @SerializedName(value = "publish_time")
    String mPublishTime;

    @SerializedName(value = "share_link")
    String mShareLink;

    @SerializedName(value = "create_date")
    String mCreationDate;

    @SerializedName(value = "copyright")
    String mCopyright;

    @SerializedName(value = "provider_object_ref")
    String mProviderObjectRef;

    @SerializedName(value = "provider_id")
    String mProviderId;

    @SerializedName(value = "provider_name")
    String mProviderName;

    @SerializedName(value = "provider_publish_time")
    String mProviderPublishTime;

    @SerializedName(value = "channels")
    String mChannels;

    /**
     * Primitive, so an absent or null isEmbeddable key reads as false rather than null.
     */
    @SerializedName(value = "isEmbeddable")
    boolean mIsEmbeddable;

    @SerializedName(value = "show_name")
    String mShowName;

    /**
     * Kept as an untyped Gson JsonObject, so any structure under instrument is accepted without a
     * matching class.
     */
    @SerializedName(value = "instrument")
    JsonObject mInstrument;

    @SerializedName(value = "playcontext")
    PlayContextDetailsResponse mPlayContext;

    @SerializedName(value = "credits")
    CreditsDetailsResponse[] mCredits;

    @SerializedName(value = "nflteams")
    NflTeamsDetailsResponse[] mNflTeams;

    @SerializedName(value = "nflplayers")
    NflPlayersDetailsResponse[] mNflPlayers;

    @SerializedName(value = "tumblrpost")
    TumblrPost mTumblrPost;

    @SerializedName(value = "series_info")
    SeriesInfoResponse mSeriesInfo;

    @SerializedName(value = "tags")
    String[] mTags;

    @SerializedName(value = "beacon_urls")
    String[] mBeaconUrls;

    @SerializedName(value = "thumbnails")
    ThumbnailDetailsResponse[] mThumbnails;

    /**
     * Each entry maps a key to a number; Gson fails the parse if a value cannot be read as a
     * double.
     */
    @SerializedName(value = "finance_ticker")
    Map<String, Double> mFinanceTicker;

    @SerializedName(value = "provider")
    ProviderDetailsResponse mProvider;

    @SerializedName(value = "ads")
    AdDetailsResponse mAds;

    /**
     * This and the String fields after it accept JSON strings, numbers or booleans, which Gson
     * turns into text, but the parse fails if one of these keys holds a nested object or array.
     */
    @SerializedName(value = "yahoo_media_yvap_info")
    String mYahooMediaYvapInfo;

    @SerializedName(value = "yahoo_media_video_beacon")
    String mYahooMediaVideoBeacon;

    @SerializedName(value = "yahoo_media_video_credits")
    String mYahooMediaVideoCredits;

    @SerializedName(value = "yahoo_media_video_apps_annotations")
    String mYahooMediaVideoAppsAnnotations;

    @SerializedName(value = "lms_license")
    String mLmsLicense;

    @SerializedName(value = "yahoo_media_closed_captions")
    String mYahooMediaClosedCaptions;

    @SerializedName(value = "yahoo_media_visual_seek")
    String mYahooMediaVisualSeek;

    @SerializedName(value = "yahoo_media_streams")
    String mYahooMediaStreams;

    @SerializedName(value = "yahoo_media_preview_streams")
    String mYahooMediaPreviewStreams;

    @SerializedName(value = "yahoo_media_live_video")
    String mYahooMediaLiveVideo;

    @SerializedName(value = "beacons")
    String mBeacons;

}
