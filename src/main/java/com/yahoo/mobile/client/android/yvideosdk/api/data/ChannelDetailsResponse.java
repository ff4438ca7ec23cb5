/*
 * Maps one channel object from a JSON response onto fields for Gson, matching each JSON key named
 * in a SerializedName annotation. The fields are package-private and read directly by other
 * classes here; RelatedVideosResponse takes the videos and the instrument text from the first
 * channel of a result.
 */
package com.yahoo.mobile.client.android.yvideosdk.api.data;

import com.google.gson.annotations.SerializedName;

public class ChannelDetailsResponse {
    @SerializedName(value = "id")
    String mId;

    @SerializedName(value = "space_id")
    String mSpaceId;

    @SerializedName(value = "region")
    String mRegion;

    @SerializedName(value = "lang")
    String mLanguage;

    @SerializedName(value = "name")
    String mName;

    @SerializedName(value = "description")
    String mDescription;

    /**
     * The boolean and int fields keep false or 0 when their key is absent from the JSON, so a
     * missing flag reads the same as an explicit false.
     */
    @SerializedName(value = "displayShowName")
    boolean mShowAsName;

    @SerializedName(value = "is_logical")
    boolean mIsLogical;

    @SerializedName(value = "canonical_url")
    String mCanonicalUrl;

    @SerializedName(value = "is_visible")
    boolean mIsVisible;

    @SerializedName(value = "is_category")
    boolean mIsCategory;

    @SerializedName(value = "source_type")
    String mSourceType;

    @SerializedName(value = "list_query_rules")
    String mListQueryRules;

    @SerializedName(value = "tags")
    String mTags;

    @SerializedName(value = "is_featured")
    boolean mIsFeatured;

    @SerializedName(value = "follow_count")
    int mFollowCount;

    @SerializedName(value = "sort_options")
    String[] mSortOptions;

    @SerializedName(value = "default_parent_channel")
    String mDefaultParentChannel;

    @SerializedName(value = "last_modified")
    String mLastModified;

    @SerializedName(value = "alias_name")
    String mAlias;

    /**
     * Held as plain text here, whereas RelatedVideosResponse queries each video's instrument as a
     * JSON object.
     */
    @SerializedName(value = "instrument")
    String mInstrument;

    @SerializedName(value = "brand_banner")
    String mBrandBanner;

    @SerializedName(value = "brand_logo")
    String mBrandLogo;

    @SerializedName(value = "brand_logo_new")
    String mBrandLogoNew;

    @SerializedName(value = "brand_name")
    String mBrandName;

    @SerializedName(value = "dock_logo")
    String mDockLogo;

    @SerializedName(value = "homerun_logo")
    String mHomeRunLogo;

    @SerializedName(value = "ads_types")
    String mAdsTypes;

    /**
     * Each entry becomes one YVideo in RelatedVideosResponse.getRelatedVideosList; a null or empty
     * array yields no videos.
     */
    @SerializedName(value = "videos")
    VideoDetailsResponse[] mVideos;

    @SerializedName(value = "cast_crew")
    String mCastList;

    @SerializedName(value = "supportedPaymentPlans")
    String mSupportedPaymentPlans;

    @SerializedName(value = "series_info")
    SeriesInfoResponse mSeriesInfo;

    @SerializedName(value = "nav_badge_new")
    boolean mIsNavBadgeNew;
}
