/*
 * Maps a video-lookup JSON reply onto nested Gson classes and turns it into YVideo objects. Gson
 * fills the tree from query down through results to an array of MediaObj entries. getVideosList
 * walks that array and copies status, meta, the first stream, metrics and yvap ad data into a
 * YVideo.Builder. It then hands the full stream and caption arrays to each built video. The
 * helpers pick a thumbnail by screen width, split comma-separated credit strings, parse marker
 * colors and convert the Gson ad result into an org.json object, while getInstrumentString returns
 * the raw instrument block separately.
 */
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

public class VideoResponse {

    /**
     * Status code that marks a media entry as usable. getVideosList compares it as a string, so a
     * numeric 100 in the JSON, read into the String field as "100", still matches.
     */
    public static final String SAPI_OK = "100";
    private static final String TAG = VideoResponse.class.getSimpleName();

    public static class Status {
        @SerializedName(value = "code")
        String code;
        @SerializedName(value = "msg")
        String msg;
    }

    /**
     * Top-level result block: mediaObj drives getVideosList, and instrument is kept as a raw Gson
     * tree that getInstrumentString turns back into text.
     */
    public static class Results {
        @SerializedName(value = "colo")
        String colo;
        @SerializedName(value = "mediaObj")
        MediaObj[] mediaObj;
        @SerializedName(value = "instrument")
        JsonObject instrument;
    }

    public static class Query {
        @SerializedName(value = "results")
        Results results;
    }

    /**
     * Ad configuration for one video: category, adBreaks and adTargeting are copied as plain
     * strings, and adrules supplies the ad response and the result tree.
     */
    public static class Yvap {
        @SerializedName(value = "show_name")
        String showName;
        @SerializedName(value = "mobile_midroll_yvap_id")
        String mobileMidrollYvapId;
        @SerializedName(value = "adBreaks")
        String adBreaks;
        @SerializedName(value = "ad_targeting")
        String adTargeting;
        @SerializedName(value = "adRules")
        Adrules adrules;
        @SerializedName(value = "category")
        String category;
    }

    /**
     * result stays an untyped Gson object, so getVideosList can both convert it whole to org.json
     * and dig out adList[0].key.spaceId and lmsId.
     */
    public static class Adrules {
        @SerializedName(value = "adResponse")
        String adResponse;
        @SerializedName(value = "result")
        JsonObject result;
    }

    public static class Visualseek {
        @SerializedName(value = "height")
        int height;
        @SerializedName(value = "width")
        int width;
        @SerializedName(value = "frequency")
        int frequency;
        @SerializedName(value = "images")
        Image[] images;
    }

    public static class Image {
        @SerializedName(value = "start_index")
        int startIndex;
        @SerializedName(value = "count")
        int count;
        @SerializedName(value = "url")
        String url;
    }

    /**
     * Fields are public; getVideosList passes the whole array, possibly null, to the built YVideo
     * without reading it.
     */
    public static class ClosedCaption {
        @SerializedName(value = "url")
        public String url;
        @SerializedName(value = "lang")
        public String lang;
        @SerializedName(value = "content_type")
        public String contentType;
    }

    /**
     * One entry of results.mediaObj; any of its nested blocks is null when its key is absent, and
     * getVideosList checks each one before use.
     */
    public static class MediaObj {
        @SerializedName(value = "status")
        Status status;
        @SerializedName(value = "id")
        String id;
        @SerializedName(value = "license")
        License license;
        @SerializedName(value = "visualseek")
        Visualseek visualseek;
        @SerializedName(value = "meta")
        Meta meta;
        @SerializedName(value = "streamProfiles")
        StreamProfile[] streamProfiles;
        @SerializedName(value = "yvap")
        Yvap yvap;
        @SerializedName(value = "metrics")
        Metrics metrics;
        @SerializedName(value = "streams")
        Stream[] streams;
        @SerializedName(value = "vpaTraceDigest")
        String vpaTraceDigest;
        @SerializedName(value = "closedcaptions")
        ClosedCaption[] closedCaptions;

    }

    /**
     * HLS segment layout of a stream. getVideosList never reads it, but it stays reachable through
     * the Stream array given to the video.
     */
    public static class HlsInfo {
        @SerializedName(value = "segment_duration")
        public int segmentDuration;
        @SerializedName(value = "segments_count")
        public int segmentsCount;
        @SerializedName(value = "ts_url")
        public String tsUrl;
        @SerializedName(value = "mime_type")
        public String mimeType;
        @SerializedName(value = "start_index")
        public int startIndex;
        @SerializedName(value = "last_segment_duration")
        public double lastSegmentDuration;
    }

    /**
     * getVideosList reads only the first element's host, path, cdn, live, rc_mode, width and
     * height, then attaches the entire array to the video with setHlsStreams.
     */
    public static class Stream {
        @SerializedName(value = "host")
        public String host;
        @SerializedName(value = "cdn")
        public String cdn;
        @SerializedName(value = "path")
        public String path;
        @SerializedName(value = "format")
        public String format;
        @SerializedName(value = "channels")
        public int channels;
        @SerializedName(value = "bitrate")
        public int bitrate;
        @SerializedName(value = "is_primary")
        public boolean isPrimary;
        @SerializedName(value = "duration")
        public int duration;
        @SerializedName(value = "height")
        public int height;
        @SerializedName(value = "width")
        public int width;
        @SerializedName(value = "framerate")
        public int framerate;
        @SerializedName(value = "live")
        public boolean live;
        @SerializedName(value = "mime_type")
        public String mimeType;
        @SerializedName(value = "hls_info")
        public HlsInfo hlsInfo;
        @SerializedName(value = "rc_mode")
        public String rcmode;

    }

    public static class StreamProfile {
        @SerializedName(value = "host")
        String host;
        @SerializedName(value = "cdn")
        String cdn;
        @SerializedName(value = "path")
        String path;
        @SerializedName(value = "format")
        String format;
        @SerializedName(value = "channels")
        int channels;
        @SerializedName(value = "bitrate")
        int bitrate;
        @SerializedName(value = "is_primary")
        boolean isPrimary;
        @SerializedName(value = "duration")
        int duration;
        @SerializedName(value = "height")
        int height;
        @SerializedName(value = "width")
        int width;
        @SerializedName(value = "framerate")
        int framerate;
        @SerializedName(value = "live")
        boolean live;
        @SerializedName(value = "mime_type")
        String mimeType;
    }

    /**
     * Has no fields, so Gson creates one instance per array element and skips every key inside it;
     * Ywa below behaves the same way.
     */
    public static class Beacon {
    }

    public static class Ywa {
    }

    public static class Metrics {
        @SerializedName(value = "isrc")
        String isrc;
        @SerializedName(value = "pspid")
        String pspid;
        @SerializedName(value = "plidl")
        String plidl;
        @SerializedName(value = "beacons")
        Beacon[] beaconses;
        @SerializedName(value = "comscore6")
        String comscore6;
        @SerializedName(value = "comscore_cm5")
        String comscoreCm5;
        @SerializedName(value = "mediametrie")
        String mediametrie;
        @SerializedName(value = "mmActivityId")
        String mmActivityId;
        @SerializedName(value = "ywa")
        Ywa[] ywas;
    }

    /**
     * Primitive fields here read as 0 or false when their key is absent, so a missing duration
     * becomes a duration of 0 on the video.
     */
    public static class Meta {
        @SerializedName(value = "description")
        String description;
        @SerializedName(value = "title")
        String title;
        @SerializedName(value = "url")
        String url;
        @SerializedName(value = "show_name")
        String showName;
        @SerializedName(value = "live_state")
        String liveState;
        @SerializedName(value = "publish_time")
        String publishTime;
        @SerializedName(value = "midroll_adpod_dur")
        long midrollAdpodDur;
        @SerializedName(value = "thumbnail")
        String thumbnail;
        @SerializedName(value = "duration")
        int duration;
        @SerializedName(value = "attribution")
        String attribution;
        @SerializedName(value = "embed_rights")
        boolean embedRights;
        @SerializedName(value = "create_date")
        String createDate;
        @SerializedName(value = "castable")
        boolean castable;
        @SerializedName(value = "provider")
        Provider provider;
        @SerializedName(value = "provisioning_source")
        String provisioningSource;
        /**
         * Searched by getThumbnailUrl; when present and non-empty, it overrides the plain
         * thumbnail URL.
         */
        @SerializedName(value = "resized_thumbnails")
        ThumbnailDetailsResponse[] resizedThumbnails;
        @SerializedName(value = "finance_ticker")
        Map<String, Double> financeTicker;
        @SerializedName(value = "credits")
        Credits credits;
        @SerializedName(value = "video_markers")
        VideoMarkers videoMarkers;
        @SerializedName(value = "age_gate")
        String ageGate;
        @SerializedName(value = "genre")
        String genre;
        @SerializedName(value = "event_stop")
        long eventStop;
        @SerializedName(value = "event_start")
        long eventStart;
        @SerializedName(value = "thumbnail_dimensions")
        ThumbnailDimensions thumbnailDimensions;
    }

    /**
     * Each field is one comma-separated string that optStringList splits into a list.
     */
    public static class Credits {
        @SerializedName(value = "featured_artists")
        String featuredArtists;
        @SerializedName(value = "director")
        String director;
        @SerializedName(value = "main_artists")
        String mainArtists;
        @SerializedName(value = "label")
        String label;
    }

    public static class ThumbnailDimensions {
        @SerializedName(value = "height")
        int height;
        @SerializedName(value = "width")
        int width;
    }

    public static class Provider {
        @SerializedName(value = "publisher_id")
        String publisherId;
        @SerializedName(value = "name")
        String name;
        @SerializedName(value = "logourl")
        String logourl;
        @SerializedName(value = "provider_video_id")
        String providerVideoId;
        @SerializedName(value = "provider_id")
        String providerId;
        @SerializedName(value = "url")
        String url;
    }

    public static class License {
        @SerializedName(value = "is_drm")
        boolean isDrm;
        @SerializedName(value = "title")
        String title;
        @SerializedName(value = "account_name")
        String accountName;
        @SerializedName(value = "originating_property")
        String originatingProperty;
        @SerializedName(value = "salesforce_id")
        String salesforceId;
        @SerializedName(value = "account_id")
        String accountId;
    }

    /**
     * Root of the parsed reply; null when the JSON has no query key, which isValidResponse treats
     * as an empty result.
     */
    @SerializedName(value = "query")
    Query query;

    /**
     * Builds one YVideo per non-null media entry. An entry whose status code is not SAPI_OK
     * becomes a video carrying only its id and status. An OK entry, or one with no status at all,
     * is filled from meta and its sibling blocks, but only when meta is present, because the build
     * and add happen inside that check. vsdkOptions and userLocation are used only when XAuthUtil
     * appends parameters to the streaming URL. The returned list is never null and is empty for an
     * invalid reply.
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
                // With no status block, the entry skips this check and is treated as OK.
                if (object.status != null) {
                    builder.statusMessage(object.status.msg);
                    builder.statusCode(object.status.code);
                    // stop where error code is not 100
                    if (!SAPI_OK.equals(object.status.code)) {
                        // A null code also fails the equals test, so it yields a status-only video
                        // too.
                        outputList.add(builder.build());
                        continue;
                    }
                }
                if (object.meta != null) {
                    // eventType starts at 0 and is raised to 1 below when the first stream is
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
                        // Markers become MarkerMetadata entries; a null markers array gives an
                        // empty segment list rather than none.
                        builder.segments(parseMarkerMetadata(object.meta.videoMarkers.markers));
                    }
                    if (object.meta.credits != null) {
                        // For example, featured_artists "A,B" yields the list [A, B]. No trimming
                        // is done, so "A, B" yields [A, " B"]. A missing field passes null.
                        builder.featuredArtistList(optStringList(object.meta.credits.featuredArtists))
                                .directorList(optStringList(object.meta.credits.director))
                                .mainArtistList(optStringList(object.meta.credits.mainArtists))
                                .labelList(optStringList(object.meta.credits.label));
                    }

                    if (object.meta.financeTicker != null) {
                        builder.financeTickers(object.meta.financeTicker);
                    }
                    if (object.streams != null && object.streams.length > 0 && object.streams[0] != null) {
                        // The URL is host and path joined with no separator before XAuthUtil adds
                        // its parameters; for example, host "h1" and path "/v.m3u8" give
                        // "h1/v.m3u8". A null rc_mode is stored as "none", and live maps to
                        // eventType 1.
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

                        // adResponse is passed to the builder only when present and is left unset
                        // otherwise.
                        if (object.yvap.adrules != null && object.yvap.adrules.adResponse != null) {
                            builder.yvapAdResponse(object.yvap.adrules.adResponse);
                        }

                        if (object.yvap.adrules != null && object.yvap.adrules.result != null) {
                            // The conversion returns null if the tree cannot be reparsed, and that
                            // null is passed to the builder.
                            JSONObject jsonObject = getJSONResultFromJsonResult(object.yvap.adrules.result);
                            builder.yvapAdResult(jsonObject);
                            if (object.yvap.adrules.result != null) {
                                builder.yvapAdResult(jsonObject);
                                // Only the first adList element is inspected. adList must be an
                                // array, its first element an object, and key an object, because
                                // Gson's getAs calls throw IllegalStateException on any other JSON
                                // type and the exception leaves this method. spaceId and lmsId are
                                // read as strings, so a number 123 becomes "123".
                                JsonElement list = object.yvap.adrules.result.get("adList");
                                if (list != null) {
                                    JsonArray jsonArray = list.getAsJsonArray();
                                    if (jsonArray != null && jsonArray.size() > 0) {
                                        JsonElement jsonElement = jsonArray.get(0);
                                        JsonObject jsonObject_1 = jsonElement.getAsJsonObject();
                                        if (jsonObject_1 != null) {
                                            JsonElement key = jsonObject_1.get("key");
                                            if (key != null) {
                                                JsonObject keyObject = key.getAsJsonObject();
                                                if (keyObject != null) {
                                                    if (keyObject.get("spaceId") != null) {
                                                        builder.spaceId(keyObject.get("spaceId").getAsString());
                                                    }
                                                    if (keyObject.get("lmsId") != null) {
                                                        builder.lmsId(keyObject.get("lmsId").getAsString());
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Streams and captions are set on the built video, not on the builder. The
                    // whole stream array is kept, and closedCaptions may be null here.
                    YVideo video = builder.build();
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
     * Converts each marker to its start time and a packed ARGB color. The color stays
     * Integer.MIN_VALUE when the string is null, empty or rejected by Color.parseColor, which
     * accepts forms such as "#RRGGBB"; for example, "#FF0000" gives 0xFFFF0000. A parse failure is
     * logged and the marker is still added.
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
            // Gson's toString writes the tree back as compact JSON text.
            return query.results.instrument.toString();
        }
        return null;
    }

    /**
     * Re-parses a Gson object into an org.json JSONObject through its JSON text. A parse failure
     * or null input is logged and gives null instead of an exception.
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
     * True only when at least one mediaObj element exists; that element may itself be null, which
     * getVideosList skips.
     */
    boolean isValidResponse() {
        return query != null && query.results != null && query.results.mediaObj != null && query.results.mediaObj.length != 0;
    }

    /**
     * Splits on commas with String.split, which drops trailing empty pieces: "a,b," gives [a, b],
     * while "" gives one empty string. Null input returns null, not an empty list, and the result
     * is a fixed-size list backed by the array.
     */
    static List<String> optStringList(String str) {
        return str != null ? Arrays.asList(str.split(",")) : null;
    }

    /**
     * Takes the first resized thumbnail's URL. If there are several and that URL is non-null, it
     * prefers the first one whose tag equals the value of ScreenDimensionUtils.getMaxScreenWidth()
     * as text, ignoring case; for example, a width of 1080 matches tag "1080". With no resized
     * thumbnails it falls back to meta.thumbnail, which may be null.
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
    /**
     * start_time is a long and reads as 0 when absent; color is an optional color string parsed by
     * parseMarkerMetadata.
     */
    public static class Marker {
        @SerializedName(value="color")
        public String color;
        @SerializedName(value="start_time")
        public long startTime;
    }

    /**
     * Wrapper for the video_markers object, whose markers array may be absent.
     */
    public static class VideoMarkers {
        @SerializedName(value="markers")
        public Marker[] markers;
    }

}
