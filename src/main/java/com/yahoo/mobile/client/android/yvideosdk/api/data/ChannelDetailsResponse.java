package com.yahoo.mobile.client.android.yvideosdk.api.data;

import com.google.gson.annotations.SerializedName;

/**
 * Fields are package-private and read directly by RelatedVideosResponse. Primitive fields hold
 * false or 0 until assigned, so an unassigned value looks the same as a real false or zero.
 */
public class ChannelDetailsResponse {
    @SerializedName(a = "id")
    String mId;

    @SerializedName(a = "space_id")
    String mSpaceId;

    @SerializedName(a = "region")
    String mRegion;

    @SerializedName(a = "lang")
    String mLanguage;

    @SerializedName(a = "name")
    String mName;

    @SerializedName(a = "description")
    String mDescription;

    @SerializedName(a = "displayShowName")
    boolean mShowAsName;

    @SerializedName(a = "is_logical")
    boolean mIsLogical;

    @SerializedName(a = "canonical_url")
    String mCanonicalUrl;

    @SerializedName(a = "is_visible")
    boolean mIsVisible;

    @SerializedName(a = "is_category")
    boolean mIsCategory;

    @SerializedName(a = "source_type")
    String mSourceType;

    @SerializedName(a = "list_query_rules")
    String mListQueryRules;

    @SerializedName(a = "tags")
    String mTags;

    @SerializedName(a = "is_featured")
    boolean mIsFeatured;

    @SerializedName(a = "follow_count")
    int mFollowCount;

    @SerializedName(a = "sort_options")
    String[] mSortOptions;

    @SerializedName(a = "default_parent_channel")
    String mDefaultParentChannel;

    @SerializedName(a = "last_modified")
    String mLastModified;

    @SerializedName(a = "alias_name")
    String mAlias;

    @SerializedName(a = "instrument")
    String mInstrument;

    @SerializedName(a = "brand_banner")
    String mBrandBanner;

    @SerializedName(a = "brand_logo")
    String mBrandLogo;

    @SerializedName(a = "brand_logo_new")
    String mBrandLogoNew;

    @SerializedName(a = "brand_name")
    String mBrandName;

    @SerializedName(a = "dock_logo")
    String mDockLogo;

    @SerializedName(a = "homerun_logo")
    String mHomeRunLogo;

    @SerializedName(a = "ads_types")
    String mAdsTypes;

    /**
     * May be null or empty. RelatedVideosResponse then returns no videos for this channel.
     */
    @SerializedName(a = "videos")
    VideoDetailsResponse[] mVideos;

    @SerializedName(a = "cast_crew")
    String mCastList;

    @SerializedName(a = "supportedPaymentPlans")
    String mSupportedPaymentPlans;

    @SerializedName(a = "series_info")
    SeriesInfoResponse mSeriesInfo;

    @SerializedName(a = "nav_badge_new")
    boolean mIsNavBadgeNew;
}
