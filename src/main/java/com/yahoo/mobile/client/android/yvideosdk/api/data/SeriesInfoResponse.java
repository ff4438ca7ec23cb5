/*
 * Gson mapping of a series description: its type, ids, alias, season number and episode number.
 */
package com.yahoo.mobile.client.android.yvideosdk.api.data;

import com.google.gson.annotations.SerializedName;

public class SeriesInfoResponse {

    @SerializedName(value = "type")
    String mType;

    @SerializedName(value = "seriesId")
    String seriesId;

    @SerializedName(value = "series_alias")
    String mSeriesAlias;

    /**
     * Two fields catch the alias under either JSON key, series_alias or seriesAlias.
     */
    @SerializedName(value = "seriesAlias")
    String mSeriesAlias2;

    @SerializedName(value = "playlist_id")
    String mPlayListId;

    @SerializedName(value = "season_number")
    int mSeasonNumber;

    @SerializedName(value = "episode_number")
    int mEpisodeNumber;

}
