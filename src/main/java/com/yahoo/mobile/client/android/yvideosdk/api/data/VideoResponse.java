package com.yahoo.mobile.client.android.yvideosdk.api.data;

import android.graphics.Color;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdkOptions;
import com.yahoo.mobile.client.android.yvideosdk.data.MarkerMetadata;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.util.ScreenDimensionUtils;
import com.yahoo.mobile.client.android.yvideosdk.util.XAuthUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Root of a video response. getVideosList turns each media object under query.results into a
 * YVideo.
 */
public class VideoResponse {

    /**
     * The status code a media object needs to be built in full. Any other code yields a video
     * carrying only id and status.
     */
    public static final String SAPI_OK = "100";
    private static final String TAG = VideoResponse.class.getSimpleName();

    public static class Status {
        @SerializedName(a = "code")
        String code;
        @SerializedName(a = "msg")
        String msg;
    }

    public static class Results {
        @SerializedName(a = "colo")
        String colo;
        @SerializedName(a = "mediaObj")
        MediaObj[] mediaObj;
        @SerializedName(a = "instrument")
        JsonObject instrument;
    }

    public static class Query {
        @SerializedName(a = "results")
        Results results;
    }

    public static class Yvap {
        @SerializedName(a = "show_name")
        String showName;
        @SerializedName(a = "mobile_midroll_yvap_id")
        String mobileMidrollYvapId;
        @SerializedName(a = "adBreaks")
        String adBreaks;
        @SerializedName(a = "ad_targeting")
        String adTargeting;
        @SerializedName(a = "adRules")
        Adrules adrules;
        @SerializedName(a = "category")
        String category;
    }

    public static class Adrules {
        @SerializedName(a = "adResponse")
        String adResponse;
        @SerializedName(a = "result")
        JsonObject result;
    }

    public static class Visualseek {
        @SerializedName(a = "height")
        int height;
        @SerializedName(a = "width")
        int width;
        @SerializedName(a = "frequency")
        int frequency;
        @SerializedName(a = "images")
        Image[] images;
    }

    public static class Image {
        @SerializedName(a = "start_index")
        int startIndex;
        @SerializedName(a = "count")
        int count;
        @SerializedName(a = "url")
        String url;
    }

    /**
     * Fields are public because the array is handed to YVideo, which lives in another package.
     */
    public static class ClosedCaption {
        @SerializedName(a = "url")
        public String url;
        @SerializedName(a = "lang")
        public String lang;
        @SerializedName(a = "content_type")
        public String contentType;
    }

    public static class MediaObj {
        @SerializedName(a = "status")
        Status status;
        @SerializedName(a = "id")
        String id;
        @SerializedName(a = "license")
        License license;
        @SerializedName(a = "visualseek")
        Visualseek visualseek;
        @SerializedName(a = "meta")
        Meta meta;
        @SerializedName(a = "streamProfiles")
        StreamProfile[] streamProfiles;
        @SerializedName(a = "yvap")
        Yvap yvap;
        @SerializedName(a = "metrics")
        Metrics metrics;
        @SerializedName(a = "streams")
        Stream[] streams;
        @SerializedName(a = "vpaTraceDigest")
        String vpaTraceDigest;
        @SerializedName(a = "closedcaptions")
        ClosedCaption[] closedCaptions;

    }

    public static class HlsInfo {
        @SerializedName(a = "segment_duration")
        public int segmentDuration;
        @SerializedName(a = "segments_count")
        public int segmentsCount;
        @SerializedName(a = "ts_url")
        public String tsUrl;
        @SerializedName(a = "mime_type")
        public String mimeType;
        @SerializedName(a = "start_index")
        public int startIndex;
        @SerializedName(a = "last_segment_duration")
        public double lastSegmentDuration;
    }

    /**
     * Public for the same reason as ClosedCaption: the whole array is passed to
     * YVideo.setHlsStreams.
     */
    public static class Stream {
        @SerializedName(a = "host")
        public String host;
        @SerializedName(a = "cdn")
        public String cdn;
        @SerializedName(a = "path")
        public String path;
        @SerializedName(a = "format")
        public String format;
        @SerializedName(a = "channels")
        public int channels;
        @SerializedName(a = "bitrate")
        public int bitrate;
        @SerializedName(a = "is_primary")
        public boolean isPrimary;
        @SerializedName(a = "duration")
        public int duration;
        @SerializedName(a = "height")
        public int height;
        @SerializedName(a = "width")
        public int width;
        @SerializedName(a = "framerate")
        public int framerate;
        @SerializedName(a = "live")
        public boolean live;
        @SerializedName(a = "mime_type")
        public String mimeType;
        @SerializedName(a = "hls_info")
        public HlsInfo hlsInfo;
        @SerializedName(a = "rc_mode")
        public String rcmode;

    }

    public static class StreamProfile {
        @SerializedName(a = "host")
        String host;
        @SerializedName(a = "cdn")
        String cdn;
        @SerializedName(a = "path")
        String path;
        @SerializedName(a = "format")
        String format;
        @SerializedName(a = "channels")
        int channels;
        @SerializedName(a = "bitrate")
        int bitrate;
        @SerializedName(a = "is_primary")
        boolean isPrimary;
        @SerializedName(a = "duration")
        int duration;
        @SerializedName(a = "height")
        int height;
        @SerializedName(a = "width")
        int width;
        @SerializedName(a = "framerate")
        int framerate;
        @SerializedName(a = "live")
        boolean live;
        @SerializedName(a = "mime_type")
        String mimeType;
    }

    public static class Beacon {
    }

    public static class Ywa {
    }

    public static class Metrics {
        @SerializedName(a = "isrc")
        String isrc;
        @SerializedName(a = "pspid")
        String pspid;
        @SerializedName(a = "plidl")
        String plidl;
        @SerializedName(a = "beacons")
        Beacon[] beaconses;
        @SerializedName(a = "comscore6")
        String comscore6;
        @SerializedName(a = "comscore_cm5")
        String comscoreCm5;
        @SerializedName(a = "mediametrie")
        String mediametrie;
        @SerializedName(a = "mmActivityId")
        String mmActivityId;
        @SerializedName(a = "ywa")
        Ywa[] ywas;
    }

    public static class Meta {
        @SerializedName(a = "description")
        String description;
        @SerializedName(a = "title")
        String title;
        @SerializedName(a = "url")
        String url;
        @SerializedName(a = "show_name")
        String showName;
        @SerializedName(a = "live_state")
        String liveState;
        @SerializedName(a = "publish_time")
        String publishTime;
        @SerializedName(a = "midroll_adpod_dur")
        long midrollAdpodDur;
        @SerializedName(a = "thumbnail")
        String thumbnail;
        @SerializedName(a = "duration")
        int duration;
        @SerializedName(a = "attribution")
        String attribution;
        @SerializedName(a = "embed_rights")
        boolean embedRights;
        @SerializedName(a = "create_date")
        String createDate;
        @SerializedName(a = "castable")
        boolean castable;
        @SerializedName(a = "provider")
        Provider provider;
        @SerializedName(a = "provisioning_source")
        String provisioningSource;
        @SerializedName(a = "resized_thumbnails")
        ThumbnailDetailsResponse[] resizedThumbnails;
        @SerializedName(a = "finance_ticker")
        Map<String, Double> financeTicker;
        @SerializedName(a = "credits")
        Credits credits;
        @SerializedName(a = "video_markers")
        VideoMarkers videoMarkers;
        @SerializedName(a = "age_gate")
        String ageGate;
        @SerializedName(a = "genre")
        String genre;
        @SerializedName(a = "event_stop")
        long eventStop;
        @SerializedName(a = "event_start")
        long eventStart;
        @SerializedName(a = "thumbnail_dimensions")
        ThumbnailDimensions thumbnailDimensions;
    }

    public static class Credits {
        @SerializedName(a = "featured_artists")
        String featuredArtists;
        @SerializedName(a = "director")
        String director;
        @SerializedName(a = "main_artists")
        String mainArtists;
        @SerializedName(a = "label")
        String label;
    }

    public static class ThumbnailDimensions {
        @SerializedName(a = "height")
        int height;
        @SerializedName(a = "width")
        int width;
    }

    public static class Provider {
        @SerializedName(a = "publisher_id")
        String publisherId;
        @SerializedName(a = "name")
        String name;
        @SerializedName(a = "logourl")
        String logourl;
        @SerializedName(a = "provider_video_id")
        String providerVideoId;
        @SerializedName(a = "provider_id")
        String providerId;
        @SerializedName(a = "url")
        String url;
    }

    public static class License {
        @SerializedName(a = "is_drm")
        boolean isDrm;
        @SerializedName(a = "title")
        String title;
        @SerializedName(a = "account_name")
        String accountName;
        @SerializedName(a = "originating_property")
        String originatingProperty;
        @SerializedName(a = "salesforce_id")
        String salesforceId;
        @SerializedName(a = "account_id")
        String accountId;
    }

    @SerializedName(a = "query")
    Query query;

    /**
     * Never returns null; an invalid response gives an empty list. Null entries are skipped and
     * order is kept. A null status counts as OK. An OK object whose meta is null is dropped,
     * because the video is only added inside the meta branch.
     */
    public List<YVideo> getVideosList(YVideoSdkOptions vsdkOptions, Location userLocation) {
        List<YVideo> outputList = new ArrayList<>();
        if (isValidResponse()) {
            for (MediaObj object : query.results.mediaObj) {
                if (object == null) {
                    continue;
                }
                YVideo.Builder builder = YVideo.builder();
                builder.id(object.id);
                if (object.status != null) {
                    builder.statusMessage(object.status.msg);
                    builder.statusCode(object.status.code);
                    // stop where error code is not 100
                    if (!SAPI_OK.equals(object.status.code)) {
                        // The failed entry is still returned so callers can see its status; none
                        // of its other data is read.
                        outputList.add(builder.build());
                        continue;
                    }
                }
                if (object.meta != null) {
                    // Event type starts at 0 and becomes 1 below only when the first stream is
                    // live.
                    builder.title(object.meta.title)
                            .articleUrl(object.meta.url)
                            .thumbnailUrl(getThumbnailUrl(object.meta))
                            .duration(object.meta.duration)
                            .showName(object.meta.showName)
                            .eventType(0)
                            .liveState(object.meta.liveState)
                            .publishTime(object.meta.publishTime)
                            .midrollAdoptDur(object.meta.midrollAdpodDur)
                            .description(object.meta.description);

                    if (object.meta.provider != null) {
                        builder.providerName(object.meta.provider.name)
                                .providerId(object.meta.provider.providerId);
                    }
                    if(object.meta.videoMarkers != null) {
                        builder.segments(parseMarkerMetadata(object.meta.videoMarkers.markers));
                    }
                    if (object.meta.credits != null) {
                        builder.featuredArtistList(optStringList(object.meta.credits.featuredArtists))
                                .directorList(optStringList(object.meta.credits.director))
                                .mainArtistList(optStringList(object.meta.credits.mainArtists))
                                .labelList(optStringList(object.meta.credits.label));
                    }

                    if (object.meta.financeTicker != null) {
                        builder.financeTickers(object.meta.financeTicker);
                    }
                    // Only the first stream sets the URL, CDN, size and live flag. Host and path
                    // are joined with no separator before the auth parameters are appended. A
                    // missing rc_mode becomes "none".
                    if (object.streams != null && object.streams.length > 0 && object.streams[0] != null) {
                        builder.streamingUrl(XAuthUtil.appendXAuthUrlParams(object.streams[0].host + object.streams[0].path, object.id, vsdkOptions, userLocation))
                                .cdn(object.streams[0].cdn)
                                .eventType(object.streams[0].live ? 1 : 0)
                                .rcMode(object.streams[0].rcmode == null ? "none" : object.streams[0].rcmode)
                                .width(object.streams[0].width)
                                .height(object.streams[0].height);
                    }
                    if (object.metrics != null) {
                        builder.isrc(object.metrics.isrc);
                    }
                    if (object.yvap != null) {
                        builder.yvapCategory(object.yvap.category)
                                .yvapAdBreaks(object.yvap.adBreaks)
                                .yvapAdTargeting(object.yvap.adTargeting);

                        // Left unset when absent, so the builder keeps whatever default it has.
                        if (object.yvap.adrules != null && object.yvap.adrules.adResponse != null) {
                            builder.yvapAdResponse(object.yvap.adrules.adResponse);
                        }

                        if (object.yvap.adrules != null && object.yvap.adrules.result != null) {
                            // May be null if the result can't be turned into a JSONObject; that
                            // null is passed on as is.
                            JSONObject jsonObject = getJSONResultFromJsonResult(object.yvap.adrules.result);
                            builder.yvapAdResult(jsonObject);
                            if (object.yvap.adrules.result != null) {
                                builder.yvapAdResult(jsonObject);
                                // Space and LMS ids are read from the key object of the first
                                // adList entry only.
                                JsonElement list = object.yvap.adrules.result.b("adList");
                                if (list != null) {
                                    JsonArray jsonArray = list.l();
                                    if (jsonArray != null) {
                                        JsonElement jsonElement = jsonArray.a(0);
                                        JsonObject jsonObject_1 = jsonElement.k();
                                        if (jsonObject_1 != null) {
                                            JsonElement key = jsonObject_1.b("key");
                                            if (key != null) {
                                                JsonObject keyObject = key.k();
                                                if (keyObject != null) {
                                                    builder.spaceId(keyObject.b("spaceId").b());
                                                    builder.lmsId(keyObject.b("lmsId").b());
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    YVideo video = builder.build();
                    // Streams and captions are set on the built video rather than the builder, and
                    // only when at least one stream exists. In that case all streams are passed,
                    // not just the first. Captions may be null, and they are never set without
                    // streams.
                    if (object.streams != null && object.streams.length > 0) {
                        video.setHlsStreams(object.streams).setHlsClosedCaptions(object.closedCaptions);
                    }
                    outputList.add(video);
                }
            }
        }
        return outputList;
    }

    /**
     * A null array gives an empty list. A marker with an empty or unparseable color is still
     * added, with Integer.MIN_VALUE in place of a color; for example "#FF0000" gives 0xFFFF0000,
     * while "red!" logs and keeps Integer.MIN_VALUE.
     */
    private List<MarkerMetadata> parseMarkerMetadata(Marker[] markers) {
        List<MarkerMetadata> markerMetadataList;
        markerMetadataList = new ArrayList<>();
        if(markers != null) {
            for(Marker marker : markers) {
                int color = Integer.MIN_VALUE;
                String colorStr = marker.color;
                if(!TextUtils.isEmpty(colorStr)) {
                    try {
                        color = Color.parseColor(colorStr);
                    } catch (IllegalArgumentException ex) {
                        Log.e(TAG, "Failed to parse color");
                    }
                }
                markerMetadataList.add(new MarkerMetadata(marker.startTime, color));
            }
        }
        return markerMetadataList;
    }

    /**
     * Gets the instrumentation info of the response.
     * Returns null if instrument info not found.
     * @return a json string representing the instrument info.
     */
    public String getInstrumentString() {
        if (query != null && query.results != null && query.results.instrument != null) {
            return query.results.instrument.toString();
        }
        return null;
    }

    /**
     * Round-trips the input through its string form. A null input or unparseable text is logged
     * and yields null; nothing is thrown.
     */
    JSONObject getJSONResultFromJsonResult(JsonObject input) {
        JSONObject adObject = null;
        try {
            adObject = new JSONObject(input.toString());
        } catch (JSONException ex) {
            Log.e(TAG, "Failed to conver Ad Json object to JSON Object");
        } catch (NullPointerException e) {
            Log.e(TAG, "Input Json is null");
        }
        return adObject;
    }

    /**
     * Requires a non-empty mediaObj array; its entries may still be null and are checked by the
     * caller.
     */
    boolean isValidResponse() {
        return query != null && query.results != null && query.results.mediaObj != null && query.results.mediaObj.length != 0;
    }

    /**
     * Null gives null, not an empty list. Splitting does no trimming and drops trailing empties,
     * so "A, B," gives ["A", " B"] and "" gives [""]. The list is fixed-size.
     */
    static List<String> optStringList(String str) {
        return str != null ? Arrays.asList(str.split(",")) : null;
    }

    /**
     * Defaults to the first resized thumbnail. With more than one, it takes the first whose tag
     * equals the max screen width as a decimal string, ignoring case; for example width 1080
     * matches tag "1080". If the first URL is null, no search is made and null is returned.
     * meta.thumbnail is used only when there are no resized thumbnails.
     */
    private String getThumbnailUrl(Meta meta) {
        String thumbnailUrl;

        if (meta.resizedThumbnails != null && meta.resizedThumbnails.length > 0) {
            thumbnailUrl = meta.resizedThumbnails[0].mUrl;

            if (thumbnailUrl != null && meta.resizedThumbnails.length > 1) {
                String maxScreenWidth = String.valueOf(ScreenDimensionUtils.getMaxScreenWidth());
                for (ThumbnailDetailsResponse thumbnail : meta.resizedThumbnails) {
                    if (maxScreenWidth.equalsIgnoreCase(thumbnail.mTag)) {
                        thumbnailUrl = thumbnail.mUrl;
                        break;
                    }
                }
            }
        } else {
            thumbnailUrl = meta.thumbnail;
        }
        return thumbnailUrl;
    }
    public static class Marker {
        @SerializedName(a="color")
        public String color;
        @SerializedName(a="start_time")
        public long startTime;
    }

    public static class VideoMarkers {
        @SerializedName(a="markers")
        public Marker[] markers;
    }

}
