/*
 * Holds the metadata of one video from the video service, read through abstract getters whose
 * values are set through Builder, plus mutable HLS fields attached after construction.
 * Builder.build cleans isrc, title and description and rejects event types outside
 * TYPE_VOD..TYPE_LIVE before calling autoBuild. HLS streams and closed captions given through the
 * setters feed two lazily built, cached outputs: a master playlist text and a map of per-stream
 * media playlists keyed by host plus path. A non-empty cache is returned as is, even if its inputs
 * change later, so the HLS setters must run before the first read of either output. getYVideoAsMap
 * flattens every field, including those HLS outputs, into a map keyed by the Keys constants, and
 * isSameVideoAs matches two videos by id or by streaming URL.
 */
package com.yahoo.mobile.client.android.yvideosdk.data;

import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.yahoo.mobile.client.android.yvideosdk.api.data.VideoResponse;
import com.yahoo.mobile.client.android.yvideosdk.videoads.resources.Configuration;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Data object to represent a video
 *
 * Contains all supported fields for video deserialized from the video service.
 *
 */
public abstract class YVideo implements Parcelable {

    private static final String TAG = YVideo.class.getSimpleName();

    /**
     * Event type. RetentionPolicy.SOURCE keeps this annotation during compile only (not runtime); it is
     * discarded by the compiler.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EventType {}

    /**
     * Event type codes; Builder.build accepts only values from TYPE_VOD to TYPE_LIVE inclusive and
     * throws for anything else.
     */
    public static final int TYPE_VOD = 0;
    public static final int TYPE_LIVE = 1;

    /**
     * Use this to create a new builder with default duration, size and event type.
     */
    public static Builder builder() {
        // Presets duration, width and height to 0 and the event type to TYPE_VOD, so a video built
        // with no other calls still passes the event type check in build; every other field stays
        // unset.
        return new $AutoValue_YVideo.Builder()
                        .duration(0)
                        .width(0)
                        .height(0)
                        .eventType(TYPE_VOD);
    }
    /**
     * ***************************** Video Metadata **********************************
     */
    public abstract String getTitle();

    public abstract String getDescription();

    public abstract String getStreamingUrl();

    public abstract String getCdn();

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract String getThumbnailUrl();

    public abstract String getId();

    public abstract String getPublishTime();

    public abstract int getDuration();

    public abstract String getProviderId();

    public abstract String getProviderName();

    public abstract List<MarkerMetadata> getSegments();

    public abstract JsonObject getPlaylistInstrumentation();

    @EventType
    public abstract int getEventType();

    public abstract String getSpaceId();

    public abstract String getYvapAdBreaks();

    public abstract String getYvapCategory();

    public abstract Map<String, Double> getFinanceTickers();

    public abstract String getYvapAdTargeting();

    public abstract JSONObject getYvapAdResult();

    public abstract String getYvapAdResponse();

    public abstract String getShowName();

    public abstract String getPlaylistId();

    public abstract String getRcMode();

    public abstract Long getMidrollAdoptDur();

    public abstract String getStatusCode();

    public abstract String getStatusMessage();

    public abstract String getLmsId();

    // Whether the video's lmsid is the NFL one
    public boolean isNflVideo() {
        // Calling equals on the constant means a null lmsId gives false instead of throwing.
        return  Configuration.NFL_LMSID.equals(getLmsId());
    }

    // Whether the video's lmsid is the Vevo one
    public boolean isVevoVideo() {
        return  Configuration.VEVO_LMSID.equals(getLmsId());
    }

    // Whether the video's lmsid is the Warner one
    public boolean isWarnerVideo() {
        return  Configuration.WARNER_LMSID.equals(getLmsId());
    }

    public abstract String getIsrc();

    /**
     * Video metadata included in MVID api calls to determine content per user
     */
    public abstract List<String> getFeaturedArtistList();

    public abstract List<String> getDirectorList();

    public abstract List<String> getMainArtistList();

    public abstract List<String> getLabelList();

    public abstract  List<String> getTags();

    public abstract String getLiveState();

    public abstract String getArticleUrl();

    /**
     * ***************************** Video Metadata Helper Methods **********************************
     */
    public String getMvidJsonString() {
        // Delegates to SapiMvidAdapter to turn this video into its MVID JSON object and returns
        // that object's string form.
        return SapiMvidAdapter.fromVideo(this).toMvidJsonObject().toString();
    }

    /**
     * Get a map that represents the video. Used in bundles to send messages where setting HashMap objects are not
     * possible
     *
     * @return Map containing the video fields
     */
    public Map<String, Object> getYVideoAsMap() {
        // The int getters (duration, event type, width, height) are boxed to Integer here, so
        // readers of the map must cast to Integer, not int.
        final Map<String, Object> yVideoMap = new HashMap<>();

        // Put video metadata under its key
        putIfNotNull(yVideoMap, Keys.STATUS_CODE, getStatusCode());
        // Every key below is a non-null constant from Keys, so each field gets an entry and fields
        // whose getter returns null are stored as null values.
        putIfNotNull(yVideoMap, Keys.STATUS_MESSAGE, getStatusMessage());
        putIfNotNull(yVideoMap, Keys.TITLE, getTitle());
        putIfNotNull(yVideoMap, Keys.DESCRIPTION, getDescription());
        putIfNotNull(yVideoMap, Keys.STREAMING_URL, getStreamingUrl());
        putIfNotNull(yVideoMap, Keys.CDN, getCdn());
        putIfNotNull(yVideoMap, Keys.THUMBNAIL_URL, getThumbnailUrl());
        putIfNotNull(yVideoMap, Keys.ID, getId());
        putIfNotNull(yVideoMap, Keys.PUBLISH_TIME, getPublishTime());
        putIfNotNull(yVideoMap, Keys.DURATION, getDuration());
        putIfNotNull(yVideoMap, Keys.LMS_ID, getLmsId());
        putIfNotNull(yVideoMap, Keys.ISRC, getIsrc());
        putIfNotNull(yVideoMap, Keys.FEATURED_ARTISTS, getFeaturedArtistList());
        putIfNotNull(yVideoMap, Keys.DIRECTORS, getDirectorList());
        putIfNotNull(yVideoMap, Keys.MAIN_ARTISTS, getMainArtistList());
        putIfNotNull(yVideoMap, Keys.LABEL, getLabelList());
        putIfNotNull(yVideoMap, Keys.PROVIDER_ID, getProviderId());
        putIfNotNull(yVideoMap, Keys.PROVIDER_NAME, getProviderName());
        putIfNotNull(yVideoMap, Keys.EVENT_TYPE, getEventType());
        putIfNotNull(yVideoMap, Keys.SPACE_ID, getSpaceId());
        putIfNotNull(yVideoMap, Keys.YVAP_AD_BREAKS, getYvapAdBreaks());
        putIfNotNull(yVideoMap, Keys.YVAP_CATEGORY, getYvapCategory());
        putIfNotNull(yVideoMap, Keys.YVAP_AD_TARGETING, getYvapAdTargeting());
        putIfNotNull(yVideoMap, Keys.YVAP_AD_RESULT, getYvapAdResult());
        putIfNotNull(yVideoMap, Keys.YVAP_AD_RESPONSE, getYvapAdResponse());
        // The next four calls read the HLS getters, so building this map also builds and caches
        // the master playlist and the media playlist map as a side effect.
        putIfNotNull(yVideoMap, Keys.HLS_STREAMS, getHlsStreams());
        putIfNotNull(yVideoMap, Keys.HLS_CLOSED_CAPTIONS, getHlsClosedCaptions());
        putIfNotNull(yVideoMap, Keys.HLS_MASTER_PLAYLIST, getHlsMasterPlaylist());
        putIfNotNull(yVideoMap, Keys.HLS_MEDIA_PLAYLIST_CACHE, getHlsMediaPlaylistCache());
        putIfNotNull(yVideoMap, Keys.PLAYLIST_ID, getPlaylistId());
        putIfNotNull(yVideoMap, Keys.PLAYLIST_INSTRUMENTATION, getPlaylistInstrumentation());
        putIfNotNull(yVideoMap, Keys.RC_MODE, getRcMode());
        putIfNotNull(yVideoMap, Keys.LIVE_STATE, getLiveState());
        putIfNotNull(yVideoMap, Keys.SEGMENTS, getSegments());
        putIfNotNull(yVideoMap, Keys.TAGS, getTags());
        putIfNotNull(yVideoMap, Keys.FINANCE_TICKER, getFinanceTickers());
        putIfNotNull(yVideoMap, Keys.ARTICLE_URL, getArticleUrl());
        putIfNotNull(yVideoMap, Keys.WIDTH, getWidth());
        putIfNotNull(yVideoMap, Keys.HEIGHT, getHeight());
        return yVideoMap;
    }

    /**
     * Put (key, value) in map if key is not null
     *
     * @param map   the map of your choice
     * @param key   the key
     * @param value the value
     */
    private void putIfNotNull(Map map, String key, Object value) {
        // Only the key is checked; the value is stored as given, null included.
        if (key != null) {
            map.put(key, value);
        }
    }

    /**
     * Collects field values for the concrete subclass that builder() creates; the getters declared
     * at the bottom let build read back values before they are finished.
     */
    public static abstract class Builder {
        public abstract Builder streamingUrl(String s);

        public abstract Builder cdn(String s);

        public abstract Builder width(int i);

        public abstract Builder height(int i);

        public abstract Builder thumbnailUrl(String s);

        public abstract Builder publishTime(String s);

        public abstract YVideo.Builder duration(int i);

        public abstract Builder providerId(String s);

        public abstract Builder providerName(String s);

        public abstract Builder spaceId(String s);

        public abstract Builder yvapAdBreaks(String s);

        public abstract Builder yvapCategory(String s);

        public abstract Builder yvapAdTargeting(String s);

        public abstract Builder yvapAdResult(JSONObject s);

        public abstract Builder yvapAdResponse(String s);

        public abstract Builder showName(String s);

        public abstract Builder playlistId(String s);

        public abstract Builder rcMode(String s);

        public abstract Builder midrollAdoptDur(Long l);

        public abstract Builder id(String s);

        public abstract Builder title(String title);

        public abstract Builder description(String description);

        public abstract Builder segments(List<MarkerMetadata> segments);

        public abstract Builder playlistInstrumentation(JsonObject playlistInstrumentation);

        public abstract YVideo.Builder eventType(@EventType int typeDef);

        public abstract Builder statusCode(String code);

        public abstract Builder statusMessage(String msg);

        public abstract Builder lmsId(String lmsId);

        public abstract Builder isrc(String json);

        public abstract Builder featuredArtistList(List<String> artists);

        public abstract Builder directorList(List<String> directors);

        public abstract Builder mainArtistList(List<String> mainWritingArtists);

        public abstract Builder labelList(List<String> labels);

        public abstract Builder tags(List<String> tags);

        public abstract Builder liveState(String state);

        public abstract Builder financeTickers(Map<String, Double> tickers);

        public abstract Builder articleUrl(String articleUrl);

        public abstract String getDescription();

        public abstract String getTitle();

        public abstract String getIsrc();

        public abstract int getEventType();

        /**
         * Normalizes isrc, title and description, checks the event type and builds the video.
         */
        public YVideo build() {
            // A null isrc becomes the empty string, so built videos never return null from
            // getIsrc.
            isrc(getIsrc() != null ? getIsrc() : "");
            // Removes every carriage return and line feed rather than turning them into spaces, so
            // a title "Part\r\nTwo" becomes "PartTwo"; a null title stays null.
            title(getTitle() != null ? getTitle().replaceAll("[\n\r]", "") : null);
            description(getDescription() != null ? getDescription().replaceAll("[\n\r]", "") : null);
            // Range check against the two known codes: 0 and 1 pass, while -1 or 2 throw
            // IllegalStateException and no video is built.
            if (getEventType() < TYPE_VOD || getEventType() > TYPE_LIVE) {
                throw new IllegalStateException("Unknown event type!");
            }
            // Called last so the cleaned isrc, title and description written back just above are
            // the values the video is built from.
            return autoBuild();
        }

        // Implemented by the generated builder ($AutoValue_YVideo.Builder).
        public abstract YVideo autoBuild();
    }

    /**
     * HLS related fields
     */
    public VideoResponse.Stream[] getHlsStreams() {
        // Returns the array reference stored by setHlsStreams; it is null until that setter is
        // called.
        return hlsStreams;
    }

    public VideoResponse.ClosedCaption[] getHlsClosedCaptions() {
        return hlsClosedCaptions;
    }

    /**
     * Cache for getHlsMasterPlaylist; an empty string counts as unset and triggers a rebuild.
     */
    private String hlsMasterPlaylist;

    /**
     * Cache for getHlsMediaPlaylistCache, mapping host plus path to a media playlist text; an
     * empty map counts as unset.
     */
    private HashMap hlsMediaPlaylistCache;

    private VideoResponse.Stream[] hlsStreams;

    private VideoResponse.ClosedCaption[] hlsClosedCaptions;


    public String getHlsMasterPlaylist() {
        // Once non-empty, this cached text is returned even if setHlsStreams or
        // setHlsClosedCaptions is called later.
        if (!TextUtils.isEmpty(hlsMasterPlaylist)) {
            return hlsMasterPlaylist;
        } else {
            // The 4096 is only an initial capacity hint; the builder grows past it if needed.
            StringBuilder sb = new StringBuilder(4096);
            sb.append("#EXTM3U\n");
            sb.append("#EXT-X-VERSION:3\n");

            // add closed captions tags
            if (hlsClosedCaptions != null && hlsClosedCaptions.length > 0) {
                for (VideoResponse.ClosedCaption cc : hlsClosedCaptions) {
                    // Only captions whose content type is exactly the HLS playlist MIME type
                    // become subtitle entries; captions of other types are skipped.
                    if
                    (!TextUtils.isEmpty(cc.contentType)
                            && cc.contentType.equals("application/vnd.apple" +
                            ".mpegurl")) {
                        // Each caption is written with the same group id "subs", the name
                        // "English" and DEFAULT=YES; only LANGUAGE and URI come from the caption
                        // itself.
                        sb.append("#EXT-X-MEDIA:" + "TYPE=SUBTITLES,GROUP-ID=\"subs\",NAME=\"English\",DEFAULT=YES," +
                                "FORCED=NO," +
                                "LANGUAGE=\"");
                        sb.append(cc.lang);
                        sb.append("\",URI=\"");
                        sb.append(cc.url);
                        sb.append("\"\n");
                    }
                }
            }

            // add streams tags
            if (hlsStreams != null && hlsStreams.length > 0) {
                for (VideoResponse.Stream s : hlsStreams) {
                    // Every stream line declares SUBTITLES="subs", the group id the caption
                    // entries above use.
                    sb.append("#EXT-X-STREAM-INF:");
                    sb.append("PROGRAM-ID=").append(1).append(",");
                    // Bitrate is scaled by 1000 for BANDWIDTH, so a bitrate of 800 is written as
                    // BANDWIDTH=800000.
                    sb.append("BANDWIDTH=").append(s.bitrate * 1000).append(",");
                    sb.append("SUBTITLES=\"subs\",");

                    sb.append("RESOLUTION=");
                    // A 640 by 360 stream gives RESOLUTION=640x360; the next line is the stream
                    // URI, host and path joined with no separator.
                    sb.append(s.width).append("x").append(s.height).append("\n");
                    sb.append(s.host);
                    sb.append(s.path);

                    sb.append("\n");
                }
            }

            // Stored before returning so later calls, including those from getYVideoAsMap, reuse
            // the text; with no streams and no captions the cached text holds only the two header
            // lines.
            hlsMasterPlaylist = sb.toString();
            return sb.toString();
        }
    }

    public HashMap getHlsMediaPlaylistCache() {
        // An empty map is treated like null and rebuilt, so a map given to
        // setHlsMediaPlaylistCache is kept only if it has entries.
        if (hlsMediaPlaylistCache != null && hlsMediaPlaylistCache.size() > 0) {
            return hlsMediaPlaylistCache;
        } else {
            hlsMediaPlaylistCache = new HashMap<>();
            if (hlsStreams != null && hlsStreams.length > 0) {
                // Only the first stream's hlsInfo is checked; if it is null no playlists are built
                // and an empty map is cached and returned.
                if (hlsStreams[0].hlsInfo != null) {
                    for (VideoResponse.Stream s : hlsStreams) {
                        StringBuilder sb = new StringBuilder(4096);
                        sb.append("#EXTM3U\n");
                        sb.append("#EXT-X-VERSION:3\n");
                        sb.append("#EXT-X-MEDIA-SEQUENCE:").append(s.hlsInfo.startIndex).append("\n");
                        sb.append("#EXT-X-PLAYLIST-TYPE:").append("VOD").append("\n");
                        sb.append("#EXT-X-ALLOW-CACHE:YES").append("\n");
                        // Target duration is floor(segmentDuration + 1), rounded to a long: 6.0
                        // gives 7 and 5.5 gives 6, so it never falls below any regular segment
                        // length.
                        sb.append("#EXT-X-TARGETDURATION:").append(Math.round(Math.floor(s.hlsInfo.segmentDuration + 1))).append("\n");

                        // Emits segments from startIndex up to segmentsCount - 1. With startIndex
                        // 2 and segmentsCount 5, i runs 0 to 2 and writes indices 2, 3 and 4.
                        for (int i = 0; i < s.hlsInfo.segmentsCount - s.hlsInfo.startIndex; i++) {
                            int currentIndex = i + s.hlsInfo.startIndex;
                            // Only the final index, segmentsCount - 1, uses lastSegmentDuration;
                            // in the example above index 4 gets it and indices 2 and 3 get
                            // segmentDuration.
                            double segmentDur = currentIndex < (s.hlsInfo.segmentsCount - 1) ? s.hlsInfo.segmentDuration : s
                                    .hlsInfo.lastSegmentDuration;
                            sb.append("#EXTINF:").append(segmentDur).append(",").append("\n");
                            // Swaps the first "_xx.ts" in the template for the index, so index 3
                            // gives "_3.ts"; replaceFirst reads its first argument as a regular
                            // expression, so the dot matches any character.
                            String currentUrl = s.hlsInfo.tsUrl.replaceFirst("_xx.ts", "_" + currentIndex + ".ts");
                            sb.append(currentUrl).append("&num=").append(currentIndex).append("&yh=1").append("\n");
                        }
                        sb.append("#EXT-X-ENDLIST");
                        // The key is host plus path, the same string getHlsMasterPlaylist writes
                        // as the URI for this stream, so each master entry can be looked up here;
                        // streams sharing host and path overwrite each other.
                        hlsMediaPlaylistCache.put(s.host + s.path, sb.toString());
                    }
                }

            }

            return hlsMediaPlaylistCache;
        }
    }

    /**
     * These setters return this for chaining and do not clear the cached playlists, so they must
     * be called before the first read of getHlsMasterPlaylist or getHlsMediaPlaylistCache for the
     * new data to appear.
     */
    public YVideo setHlsClosedCaptions(VideoResponse.ClosedCaption[] ccs) {
        this.hlsClosedCaptions = ccs;
        return this;
    }

    public YVideo setHlsStreams(VideoResponse.Stream[] s) {
        this.hlsStreams = s;
        return this;
    }

    public YVideo setHlsMasterPlaylist(String s) {
        this.hlsMasterPlaylist = s;
        return this;
    }

    public YVideo setHlsMediaPlaylistCache(HashMap cache) {
        this.hlsMediaPlaylistCache = cache;
        return this;
    }

    /**
     * Util class to hold map keys
     */
    public interface Keys {
        /**
         * Key strings under which getYVideoAsMap stores each field; code reading that map must use
         * these same constants.
         */
        String STATUS_CODE = "status_code";
        String STATUS_MESSAGE = "status_message";
        String TITLE = "title";
        String DESCRIPTION = "description";
        String STREAMING_URL = "streaming_url";
        String CDN = "cdn";
        String THUMBNAIL_URL = "thumbnail_url";
        String ID = "id";
        String PUBLISH_TIME = "publish_time";
        String DURATION = "duration";
        String LMS_ID = "lmsId";
        String ISRC = "isrc";
        String FEATURED_ARTISTS = "featured_artists";
        String DIRECTORS = "directors";
        String MAIN_ARTISTS = "main_artists";
        String LABEL = "label";
        String PROVIDER_ID = "provider_id";
        String PROVIDER_NAME = "name";
        String EVENT_TYPE = "event_type";
        String SPACE_ID = "spaceId";
        String YVAP_AD_BREAKS = "yvap_ad_breaks";
        String YVAP_CATEGORY = "yvap_category";
        String YVAP_AD_TARGETING = "yvap_ad_targeting";
        String YVAP_AD_RESULT = "yvap_ad_result";
        String YVAP_AD_RESPONSE = "yvap_adresponse";
        String HLS_STREAMS = "hls_streams";
        String HLS_CLOSED_CAPTIONS = "hls_closed_captions";
        String HLS_MASTER_PLAYLIST = "hls_master_playlist";
        String HLS_MEDIA_PLAYLIST_CACHE = "hls_media_playlist_cache";
        String PLAYLIST_ID = "playlist_identifier";
        String PLAYLIST_INSTRUMENTATION = "playlist_instrumentation";
        String RC_MODE = "rc_mode";
        String LIVE_STATE = "live_state";
        String SEGMENTS = "video_segments";
        String TAGS = "tags";
        String FINANCE_TICKER = "finance_ticker";
        String ARTICLE_URL = "article_url";
        String WIDTH = "width";
        String HEIGHT = "height";
    }

    public boolean isSameVideoAs(YVideo other) {
        // The same reference, or null passed as this when other is also this, is always the same
        // video.
        if (this == other) {
            return true;
        }

        if (other == null) {
            return false;
        }

        // Two videos match if their ids are both non-empty and equal, or their streaming URLs are
        // both non-empty and equal. Different ids with the same URL still match, while two
        // distinct videos with empty ids and empty URLs never match.
        return (!TextUtils.isEmpty(other.getId()) && !TextUtils.isEmpty(getId()) && other.getId().equals(getId())) ||
                (!TextUtils.isEmpty(other.getStreamingUrl()) && !TextUtils.isEmpty(getStreamingUrl())
                        && other.getStreamingUrl().equals(getStreamingUrl()));
    }
}
