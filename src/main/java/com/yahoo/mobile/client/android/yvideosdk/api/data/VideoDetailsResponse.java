package com.yahoo.mobile.client.android.yvideosdk.api.data;

import com.google.c.a.c_2;
import com.google.c.o;

import java.util.Map;

/**
 * Holds the details of one video. Fields are package-private with no accessors, so only code in
 * this package can read them.
 */
public class VideoDetailsResponse {

    @c_2(a = "id")
    String mId;

    @c_2(a = "title")
    String mTitle;

    @c_2(a = "description")
    String mDescription;

    /**
     * Boxed Long rather than long, so a view count left unset stays null instead of reading as
     * zero.
     */
    @c_2(a = "view_count")
    Long mViewCount;

    @c_2(a = "supportedPaymentPlans")
    String mSupportedPaymentPlans;

    /**
     * Boxed like the view count, so an unset duration is null rather than zero.
     */
    @c_2(a = "duration")
    Long mDuration;

    @c_2(a = "hrefLang")
    String[] mRefLanguage;

    @c_2(a = "streaming_url")
    String mStreamingUrl;

    @c_2(a = "canonical_url")
    String mCanonicalUrl;

    @c_2(a = "alias_name")
    String mAliasName;
    @c_2(a = "preview_video_uuid")
    String mPreviewVideoUuid;

    @c_2(a = "fairplay_content_key")
    String mFairplayContentKey;

    @c_2(a = "publish_time")
    String mPublishTime;

    @c_2(a = "share_link")
    String mShareLink;

    @c_2(a = "create_date")
    String mCreationDate;

    @c_2(a = "copyright")
    String mCopyright;

    @c_2(a = "provider_object_ref")
    String mProviderObjectRef;

    @c_2(a = "provider_id")
    String mProviderId;

    @c_2(a = "provider_name")
    String mProviderName;

    @c_2(a = "provider_publish_time")
    String mProviderPublishTime;

    @c_2(a = "channels")
    String mChannels;

    /**
     * A primitive, so when left unset this reads as false, never null.
     */
    @c_2(a = "isEmbeddable")
    boolean mIsEmbeddable;

    @c_2(a = "show_name")
    String mShowName;

    @c_2(a = "instrument")
    o mInstrument;

    @c_2(a = "playcontext")
    PlayContextDetailsResponse mPlayContext;

    @c_2(a = "credits")
    CreditsDetailsResponse[] mCredits;

    @c_2(a = "nflteams")
    NflTeamsDetailsResponse[] mNflTeams;

    @c_2(a = "nflplayers")
    NflPlayersDetailsResponse[] mNflPlayers;

    @c_2(a = "tumblrpost")
    TumblrPost mTumblrPost;

    @c_2(a = "series_info")
    SeriesInfoResponse mSeriesInfo;

    @c_2(a = "tags")
    String[] mTags;

    @c_2(a = "beacon_urls")
    String[] mBeaconUrls;

    @c_2(a = "thumbnails")
    ThumbnailDetailsResponse[] mThumbnails;

    @c_2(a = "finance_ticker")
    Map<String, Double> mFinanceTicker;

    @c_2(a = "provider")
    ProviderDetailsResponse mProvider;

    @c_2(a = "ads")
    AdDetailsResponse mAds;

    @c_2(a = "yahoo_media_yvap_info")
    String mYahooMediaYvapInfo;

    @c_2(a = "yahoo_media_video_beacon")
    String mYahooMediaVideoBeacon;

    @c_2(a = "yahoo_media_video_credits")
    String mYahooMediaVideoCredits;

    @c_2(a = "yahoo_media_video_apps_annotations")
    String mYahooMediaVideoAppsAnnotations;

    @c_2(a = "lms_license")
    String mLmsLicense;

    @c_2(a = "yahoo_media_closed_captions")
    String mYahooMediaClosedCaptions;

    @c_2(a = "yahoo_media_visual_seek")
    String mYahooMediaVisualSeek;

    @c_2(a = "yahoo_media_streams")
    String mYahooMediaStreams;

    @c_2(a = "yahoo_media_preview_streams")
    String mYahooMediaPreviewStreams;

    @c_2(a = "yahoo_media_live_video")
    String mYahooMediaLiveVideo;

    @c_2(a = "beacons")
    String mBeacons;

}
