package com.yahoo.mobile.client.android.yvideosdk.api.data;

import com.google.gson.annotations.SerializedName;

public class SeriesInfoResponse {

    @SerializedName(a = "type")
    String mType;

    @SerializedName(a = "seriesId")
    String seriesId;

    @SerializedName(a = "series_alias")
    String mSeriesAlias;

    @SerializedName(a = "seriesAlias")
    String mSeriesAlias2;

    @SerializedName(a = "playlist_id")
    String mPlayListId;

    /**
     * mSeasonNumber and mEpisodeNumber are primitives, so they read 0 until assigned.
     */
    @SerializedName(a = "season_number")
    int mSeasonNumber;

    @SerializedName(a = "episode_number")
    int mEpisodeNumber;

}
