package com.yahoo.mobile.client.android.yvideosdk.api.data;

import android.graphics.Color;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import com.google.c.a.c_2;
import com.google.c.i;
import com.google.c.l;
import com.google.c.o;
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
        @c_2(a = "code")
        String code;
        @c_2(a = "msg")
        String msg;
    }

    public static class Results {
        @c_2(a = "colo")
        String colo;
        @c_2(a = "mediaObj")
        MediaObj[] mediaObj;
        @c_2(a = "instrument")
        o instrument;
    }

    public static class Query {
        @c_2(a = "results")
        Results results;
    }

    public static class Yvap {
        @c_2(a = "show_name")
        String showName;
        @c_2(a = "mobile_midroll_yvap_id")
        String mobileMidrollYvapId;
        @c_2(a = "adBreaks")
        String adBreaks;
        @c_2(a = "ad_targeting")
        String adTargeting;
        @c_2(a = "adRules")
        Adrules adrules;
        @c_2(a = "category")
        String category;
    }

    public static class Adrules {
        @c_2(a = "adResponse")
        String adResponse;
        @c_2(a = "result")
        o result;
    }

    public static class Visualseek {
        @c_2(a = "height")
        int height;
        @c_2(a = "width")
        int width;
        @c_2(a = "frequency")
        int frequency;
        @c_2(a = "images")
        Image[] images;
    }

    public static class Image {
        @c_2(a = "start_index")
        int startIndex;
        @c_2(a = "count")
        int count;
        @c_2(a = "url")
        String url;
    }

    /**
     * Fields are public because the array is handed to YVideo, which lives in another package.
     */
    public static class ClosedCaption {
        @c_2(a = "url")
        public String url;
        @c_2(a = "lang")
        public String lang;
        @c_2(a = "content_type")
        public String contentType;
    }

    public static class MediaObj {
        @c_2(a = "status")
        Status status;
        @c_2(a = "id")
        String id;
        @c_2(a = "license")
        License license;
        @c_2(a = "visualseek")
        Visualseek visualseek;
        @c_2(a = "meta")
        Meta meta;
        @c_2(a = "streamProfiles")
        StreamProfile[] streamProfiles;
        @c_2(a = "yvap")
        Yvap yvap;
        @c_2(a = "metrics")
        Metrics metrics;
        @c_2(a = "streams")
        Stream[] streams;
        @c_2(a = "vpaTraceDigest")
        String vpaTraceDigest;
        @c_2(a = "closedcaptions")
        ClosedCaption[] closedCaptions;

    }

    public static class HlsInfo {
        @c_2(a = "segment_duration")
        public int segmentDuration;
        @c_2(a = "segments_count")
        public int segmentsCount;
        @c_2(a = "ts_url")
        public String tsUrl;
        @c_2(a = "mime_type")
        public String mimeType;
        @c_2(a = "start_index")
        public int startIndex;
        @c_2(a = "last_segment_duration")
        public double lastSegmentDuration;
    }

    /**
     * Public for the same reason as ClosedCaption: the whole array is passed to
     * YVideo.setHlsStreams.
     */
    public static class Stream {
        @c_2(a = "host")
        public String host;
        @c_2(a = "cdn")
        public String cdn;
        @c_2(a = "path")
        public String path;
        @c_2(a = "format")
        public String format;
        @c_2(a = "channels")
        public int channels;
        @c_2(a = "bitrate")
        public int bitrate;
        @c_2(a = "is_primary")
        public boolean isPrimary;
        @c_2(a = "duration")
        public int duration;
        @c_2(a = "height")
        public int height;
        @c_2(a = "width")
        public int width;
        @c_2(a = "framerate")
        public int framerate;
        @c_2(a = "live")
        public boolean live;
        @c_2(a = "mime_type")
        public String mimeType;
        @c_2(a = "hls_info")
        public HlsInfo hlsInfo;
        @c_2(a = "rc_mode")
        public String rcmode;

    }

    public static class StreamProfile {
        @c_2(a = "host")
        String host;
        @c_2(a = "cdn")
        String cdn;
        @c_2(a = "path")
        String path;
        @c_2(a = "format")
        String format;
        @c_2(a = "channels")
        int channels;
        @c_2(a = "bitrate")
        int bitrate;
        @c_2(a = "is_primary")
        boolean isPrimary;
        @c_2(a = "duration")
        int duration;
        @c_2(a = "height")
        int height;
        @c_2(a = "width")
        int width;
        @c_2(a = "framerate")
        int framerate;
        @c_2(a = "live")
        boolean live;
        @c_2(a = "mime_type")
        String mimeType;
    }

    public static class Beacon {
    }

    public static class Ywa {
    }

    public static class Metrics {
        @c_2(a = "isrc")
        String isrc;
        @c_2(a = "pspid")
        String pspid;
        @c_2(a = "plidl")
        String plidl;
        @c_2(a = "beacons")
        Beacon[] beaconses;
        @c_2(a = "comscore6")
        String comscore6;
        @c_2(a = "comscore_cm5")
        String comscoreCm5;
        @c_2(a = "mediametrie")
        String mediametrie;
        @c_2(a = "mmActivityId")
        String mmActivityId;
        @c_2(a = "ywa")
        Ywa[] ywas;
    }

    public static class Meta {
        @c_2(a = "description")
        String description;
        @c_2(a = "title")
        String title;
        @c_2(a = "url")
        String url;
        @c_2(a = "show_name")
        String showName;
        @c_2(a = "live_state")
        String liveState;
        @c_2(a = "publish_time")
        String publishTime;
        @c_2(a = "midroll_adpod_dur")
        long midrollAdpodDur;
        @c_2(a = "thumbnail")
        String thumbnail;
        @c_2(a = "duration")
        int duration;
        @c_2(a = "attribution")
        String attribution;
        @c_2(a = "embed_rights")
        boolean embedRights;
        @c_2(a = "create_date")
        String createDate;
        @c_2(a = "castable")
        boolean castable;
        @c_2(a = "provider")
        Provider provider;
        @c_2(a = "provisioning_source")
        String provisioningSource;
        @c_2(a = "resized_thumbnails")
        ThumbnailDetailsResponse[] resizedThumbnails;
        @c_2(a = "finance_ticker")
        Map<String, Double> financeTicker;
        @c_2(a = "credits")
        Credits credits;
        @c_2(a = "video_markers")
        VideoMarkers videoMarkers;
        @c_2(a = "age_gate")
        String ageGate;
        @c_2(a = "genre")
        String genre;
        @c_2(a = "event_stop")
        long eventStop;
        @c_2(a = "event_start")
        long eventStart;
        @c_2(a = "thumbnail_dimensions")
        ThumbnailDimensions thumbnailDimensions;
    }

    public static class Credits {
        @c_2(a = "featured_artists")
        String featuredArtists;
        @c_2(a = "director")
        String director;
        @c_2(a = "main_artists")
        String mainArtists;
        @c_2(a = "label")
        String label;
    }

    public static class ThumbnailDimensions {
        @c_2(a = "height")
        int height;
        @c_2(a = "width")
        int width;
    }

    public static class Provider {
        @c_2(a = "publisher_id")
        String publisherId;
        @c_2(a = "name")
        String name;
        @c_2(a = "logourl")
        String logourl;
        @c_2(a = "provider_video_id")
        String providerVideoId;
        @c_2(a = "provider_id")
        String providerId;
        @c_2(a = "url")
        String url;
    }

    public static class License {
        @c_2(a = "is_drm")
        boolean isDrm;
        @c_2(a = "title")
        String title;
        @c_2(a = "account_name")
        String accountName;
        @c_2(a = "originating_property")
        String originatingProperty;
        @c_2(a = "salesforce_id")
        String salesforceId;
        @c_2(a = "account_id")
        String accountId;
    }

    @c_2(a = "query")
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
                                l list = object.yvap.adrules.result.b("adList");
                                if (list != null) {
                                    i jsonArray = list.l();
                                    if (jsonArray != null) {
                                        l jsonElement = jsonArray.a(0);
                                        o jsonObject_1 = jsonElement.k();
                                        if (jsonObject_1 != null) {
                                            l key = jsonObject_1.b("key");
                                            if (key != null) {
                                                o keyObject = key.k();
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
    JSONObject getJSONResultFromJsonResult(o input) {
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
        @c_2(a="color")
        public String color;
        @c_2(a="start_time")
        public long startTime;
    }

    public static class VideoMarkers {
        @c_2(a="markers")
        public Marker[] markers;
    }

}
