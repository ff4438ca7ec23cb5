/*
 * Carries a YVideo across a Parcel. writeToParcel puts its 37 properties in one fixed sequence,
 * and CREATOR reads them back in that same sequence into the constructor, which passes them to
 * $AutoValue_YVideo. A Parcel stores no names, so the two sequences must change together; a
 * property moved or added on one side only shifts every later read. JSONObject and Gson JsonObject
 * values go through the two static adapters, since Parcel has no write method for them.
 */
package com.yahoo.mobile.client.android.yvideosdk.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.yahoo.mobile.client.android.yvideosdk.data.autoparcel.JSONTypeAdapter;
import com.yahoo.mobile.client.android.yvideosdk.data.autoparcel.JsonObjectTypeAdapter;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The Parcelable leaf of YVideo, as the AutoValue parcel extension writes it: each property is
 * written in declaration order, the JSON properties through their type adapters.
 */
final class AutoValue_YVideo extends $AutoValue_YVideo {
  /**
   * Encodes yvapAdResult in writeToParcel and decodes it in createFromParcel, so both directions
   * share one format.
   */
  private static final JSONTypeAdapter JSON_TYPE_ADAPTER = new JSONTypeAdapter();
  /**
   * Does the same for playlistInstrumentation.
   */
  private static final JsonObjectTypeAdapter JSON_OBJECT_TYPE_ADAPTER = new JsonObjectTypeAdapter();

  /**
   * Parcelable requires this static field, found by the name CREATOR, to rebuild instances from a
   * Parcel.
   */
  public static final Parcelable.Creator<AutoValue_YVideo> CREATOR = new Parcelable.Creator<AutoValue_YVideo>() {
    // The unchecked suppression covers the List and Map casts, because readArrayList and
    // readHashMap return untyped collections whose element types are not verified. segments load
    // with MarkerMetadata's class loader, and the rest with this class's loader.
    @Override
    @SuppressWarnings("unchecked")
    public AutoValue_YVideo createFromParcel(Parcel in) {
      // Reads mirror writeToParcel one for one. For example, the 21st value is midrollAdoptDur: a
      // flag of 0 means a long follows, while any other flag gives null and reads nothing more.
      return new AutoValue_YVideo(
          in.readString(),
          in.readString(),
          in.readString(),
          in.readString(),
          in.readString(),
          in.readString(),
          in.readString(),
          in.readInt(),
          in.readString(),
          in.readString(),
          (List<String>) in.readArrayList(AutoValue_YVideo.class.getClassLoader()),
          (List<String>) in.readArrayList(AutoValue_YVideo.class.getClassLoader()),
          (List<String>) in.readArrayList(AutoValue_YVideo.class.getClassLoader()),
          (List<String>) in.readArrayList(AutoValue_YVideo.class.getClassLoader()),
          in.readString(),
          in.readString(),
          in.readString(),
          in.readString(),
          in.readInt(),
          in.readString(),
          in.readInt() == 0 ? in.readLong() : null,
          in.readString(),
          in.readString(),
          in.readString(),
          in.readString(),
          in.readString(),
          JSON_TYPE_ADAPTER.fromParcelJson(in),
          in.readString(),
          JSON_OBJECT_TYPE_ADAPTER.fromParcelJsonObject(in),
          in.readString(),
          (List<MarkerMetadata>) in.readArrayList(MarkerMetadata.class.getClassLoader()),
          in.readString(),
          (List<String>) in.readArrayList(AutoValue_YVideo.class.getClassLoader()),
          (Map<String, Double>) in.readHashMap(AutoValue_YVideo.class.getClassLoader()),
          in.readString(),
          in.readInt(),
          in.readInt()
      );
    }

    @Override
    public AutoValue_YVideo[] newArray(int size) {
      return new AutoValue_YVideo[size];
    }
  };

  AutoValue_YVideo(
      String statusCode,
      String statusMessage,
      String title,
      String description,
      String streamingUrl,
      String cdn,
      String thumbnailUrl,
      int duration,
      String id,
      String isrc,
      List<String> featuredArtistList,
      List<String> directorList,
      List<String> mainArtistList,
      List<String> labelList,
      String showName,
      String lmsId,
      String providerId,
      String providerName,
      int eventType,
      String publishTime,
      Long midrollAdoptDur,
      String spaceId,
      String yvapAdBreaks,
      String yvapCategory,
      String yvapAdTargeting,
      String yvapAdResponse,
      JSONObject yvapAdResult,
      String playlistId,
      JsonObject playlistInstrumentation,
      String rcMode,
      List<MarkerMetadata> segments,
      String liveState,
      List<String> tags,
      Map<String, Double> financeTickers,
      String articleUrl,
      int width,
      int height) {
    super(
      statusCode,
      statusMessage,
      title,
      description,
      streamingUrl,
      cdn,
      thumbnailUrl,
      duration,
      id,
      isrc,
      featuredArtistList,
      directorList,
      mainArtistList,
      labelList,
      showName,
      lmsId,
      providerId,
      providerName,
      eventType,
      publishTime,
      midrollAdoptDur,
      spaceId,
      yvapAdBreaks,
      yvapCategory,
      yvapAdTargeting,
      yvapAdResponse,
      yvapAdResult,
      playlistId,
      playlistInstrumentation,
      rcMode,
      segments,
      liveState,
      tags,
      financeTickers,
      articleUrl,
      width,
      height);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(getStatusCode());
    dest.writeString(getStatusMessage());
    dest.writeString(getTitle());
    dest.writeString(getDescription());
    dest.writeString(getStreamingUrl());
    dest.writeString(getCdn());
    dest.writeString(getThumbnailUrl());
    // duration, eventType, width and height are primitives, written as bare ints with no null
    // marker.
    dest.writeInt(getDuration());
    dest.writeString(getId());
    dest.writeString(getIsrc());
    dest.writeList(getFeaturedArtistList());
    dest.writeList(getDirectorList());
    dest.writeList(getMainArtistList());
    dest.writeList(getLabelList());
    dest.writeString(getShowName());
    dest.writeString(getLmsId());
    dest.writeString(getProviderId());
    dest.writeString(getProviderName());
    dest.writeInt(getEventType());
    dest.writeString(getPublishTime());
    // A Long has no null form in a Parcel, so a flag int comes first: 30000 is written as 0 then
    // 30000, and null as just 1.
    if (getMidrollAdoptDur() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeLong(getMidrollAdoptDur());
    }
    dest.writeString(getSpaceId());
    dest.writeString(getYvapAdBreaks());
    dest.writeString(getYvapCategory());
    dest.writeString(getYvapAdTargeting());
    dest.writeString(getYvapAdResponse());
    JSON_TYPE_ADAPTER.toParcel(getYvapAdResult(), dest);
    dest.writeString(getPlaylistId());
    JSON_OBJECT_TYPE_ADAPTER.toParcel(getPlaylistInstrumentation(), dest);
    dest.writeString(getRcMode());
    dest.writeList(getSegments());
    dest.writeString(getLiveState());
    dest.writeList(getTags());
    // The map is read back by readHashMap, so the rebuilt financeTickers is a HashMap whatever Map
    // type was written.
    dest.writeMap(getFinanceTickers());
    dest.writeString(getArticleUrl());
    dest.writeInt(getWidth());
    // Height is the last value, so anything written after it must also be read after the final
    // readInt in createFromParcel.
    dest.writeInt(getHeight());
  }

  @Override
  public int describeContents() {
    // No file descriptors are written, so no content flags are reported.
    return 0;
  }
}
