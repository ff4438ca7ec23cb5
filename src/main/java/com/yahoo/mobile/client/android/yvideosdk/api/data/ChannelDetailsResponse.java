package com.yahoo.mobile.client.android.yvideosdk.api.data;

import com.google.c.a.c_2;

/**
 * Fields are package-private and read directly by RelatedVideosResponse. Primitive fields hold
 * false or 0 until assigned, so an unassigned value looks the same as a real false or zero.
 */
public class ChannelDetailsResponse {
    @c_2(a = "id")
    String mId;

    @c_2(a = "space_id")
    String mSpaceId;

    @c_2(a = "region")
    String mRegion;

    @c_2(a = "lang")
    String mLanguage;

    @c_2(a = "name")
    String mName;

    @c_2(a = "description")
    String mDescription;

    @c_2(a = "displayShowName")
    boolean mShowAsName;

    @c_2(a = "is_logical")
    boolean mIsLogical;

    @c_2(a = "canonical_url")
    String mCanonicalUrl;

    @c_2(a = "is_visible")
    boolean mIsVisible;

    @c_2(a = "is_category")
    boolean mIsCategory;

    @c_2(a = "source_type")
    String mSourceType;

    @c_2(a = "list_query_rules")
    String mListQueryRules;

    @c_2(a = "tags")
    String mTags;

    @c_2(a = "is_featured")
    boolean mIsFeatured;

    @c_2(a = "follow_count")
    int mFollowCount;

    @c_2(a = "sort_options")
    String[] mSortOptions;

    @c_2(a = "default_parent_channel")
    String mDefaultParentChannel;

    @c_2(a = "last_modified")
    String mLastModified;

    @c_2(a = "alias_name")
    String mAlias;

    @c_2(a = "instrument")
    String mInstrument;

    @c_2(a = "brand_banner")
    String mBrandBanner;

    @c_2(a = "brand_logo")
    String mBrandLogo;

    @c_2(a = "brand_logo_new")
    String mBrandLogoNew;

    @c_2(a = "brand_name")
    String mBrandName;

    @c_2(a = "dock_logo")
    String mDockLogo;

    @c_2(a = "homerun_logo")
    String mHomeRunLogo;

    @c_2(a = "ads_types")
    String mAdsTypes;

    /**
     * May be null or empty. RelatedVideosResponse then returns no videos for this channel.
     */
    @c_2(a = "videos")
    VideoDetailsResponse[] mVideos;

    @c_2(a = "cast_crew")
    String mCastList;

    @c_2(a = "supportedPaymentPlans")
    String mSupportedPaymentPlans;

    @c_2(a = "series_info")
    SeriesInfoResponse mSeriesInfo;

    @c_2(a = "nav_badge_new")
    boolean mIsNavBadgeNew;
}
