package com.yahoo.mobile.client.android.yvideosdk.api.data;

import com.google.c.a.c_2;

public class SeriesInfoResponse {

    @c_2(a = "type")
    String mType;

    @c_2(a = "seriesId")
    String seriesId;

    @c_2(a = "series_alias")
    String mSeriesAlias;

    @c_2(a = "seriesAlias")
    String mSeriesAlias2;

    @c_2(a = "playlist_id")
    String mPlayListId;

    /**
     * mSeasonNumber and mEpisodeNumber are primitives, so they read 0 until assigned.
     */
    @c_2(a = "season_number")
    int mSeasonNumber;

    @c_2(a = "episode_number")
    int mEpisodeNumber;

}
