package com.yahoo.mobile.client.android.yvideosdk.api.data;

import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Holds the details of one video. Fields are package-private with no accessors, so only code in
 * this package can read them.
 */
public class VideoDetailsResponse {

    @SerializedName(a = "id")
    String mId;

    @SerializedName(a = "title")
    String mTitle;

    @SerializedName(a = "description")
    String mDescription;

    /**
     * Boxed Long rather than long, so a view count left unset stays null instead of reading as
     * zero.
     */
    @SerializedName(a = "view_count")
    Long mViewCount;

    @SerializedName(a = "supportedPaymentPlans")
    String mSupportedPaymentPlans;

    /**
     * Boxed like the view count, so an unset duration is null rather than zero.
     */
    @SerializedName(a = "duration")
    Long mDuration;

    @SerializedName(a = "hrefLang")
    String[] mRefLanguage;

    @SerializedName(a = "streaming_url")
    String mStreamingUrl;

    @SerializedName(a = "canonical_url")
    String mCanonicalUrl;

    @SerializedName(a = "alias_name")
    String mAliasName;
    @SerializedName(a = "preview_video_uuid")
    String mPreviewVideoUuid;

    @SerializedName(a = "fairplay_content_key")
    String mFairplayContentKey;

    @SerializedName(a = "publish_time")
    String mPublishTime;

    @SerializedName(a = "share_link")
    String mShareLink;

    @SerializedName(a = "create_date")
    String mCreationDate;

    @SerializedName(a = "copyright")
    String mCopyright;

    @SerializedName(a = "provider_object_ref")
    String mProviderObjectRef;

    @SerializedName(a = "provider_id")
    String mProviderId;

    @SerializedName(a = "provider_name")
    String mProviderName;

    @SerializedName(a = "provider_publish_time")
    String mProviderPublishTime;

    @SerializedName(a = "channels")
    String mChannels;

    /**
     * A primitive, so when left unset this reads as false, never null.
     */
    @SerializedName(a = "isEmbeddable")
    boolean mIsEmbeddable;

    @SerializedName(a = "show_name")
    String mShowName;

    @SerializedName(a = "instrument")
    JsonObject mInstrument;

    @SerializedName(a = "playcontext")
    PlayContextDetailsResponse mPlayContext;

    @SerializedName(a = "credits")
    CreditsDetailsResponse[] mCredits;

    @SerializedName(a = "nflteams")
    NflTeamsDetailsResponse[] mNflTeams;

    @SerializedName(a = "nflplayers")
    NflPlayersDetailsResponse[] mNflPlayers;

    @SerializedName(a = "tumblrpost")
    TumblrPost mTumblrPost;

    @SerializedName(a = "series_info")
    SeriesInfoResponse mSeriesInfo;

    @SerializedName(a = "tags")
    String[] mTags;

    @SerializedName(a = "beacon_urls")
    String[] mBeaconUrls;

    @SerializedName(a = "thumbnails")
    ThumbnailDetailsResponse[] mThumbnails;

    @SerializedName(a = "finance_ticker")
    Map<String, Double> mFinanceTicker;

    @SerializedName(a = "provider")
    ProviderDetailsResponse mProvider;

    @SerializedName(a = "ads")
    AdDetailsResponse mAds;

    @SerializedName(a = "yahoo_media_yvap_info")
    String mYahooMediaYvapInfo;

    @SerializedName(a = "yahoo_media_video_beacon")
    String mYahooMediaVideoBeacon;

    @SerializedName(a = "yahoo_media_video_credits")
    String mYahooMediaVideoCredits;

    @SerializedName(a = "yahoo_media_video_apps_annotations")
    String mYahooMediaVideoAppsAnnotations;

    @SerializedName(a = "lms_license")
    String mLmsLicense;

    @SerializedName(a = "yahoo_media_closed_captions")
    String mYahooMediaClosedCaptions;

    @SerializedName(a = "yahoo_media_visual_seek")
    String mYahooMediaVisualSeek;

    @SerializedName(a = "yahoo_media_streams")
    String mYahooMediaStreams;

    @SerializedName(a = "yahoo_media_preview_streams")
    String mYahooMediaPreviewStreams;

    @SerializedName(a = "yahoo_media_live_video")
    String mYahooMediaLiveVideo;

    @SerializedName(a = "beacons")
    String mBeacons;

}
