/*
 * Holds one video's metadata (status, text, URLs, credits, ad data, playlist data, tags, tickers
 * and frame size) in 37 final fields and gives it value behaviour. The getters return the fields,
 * equals and hashCode both walk every property in the same order, and toString prints them all.
 * Instances are assembled through the nested Builder, which collects properties in mutable fields
 * and can be seeded from an existing YVideo to make an altered copy. Builder.autoBuild checks that
 * the four int properties were set, then passes every value in constructor order to new
 * AutoValue_YVideo. Lists, the map and the JSON objects are stored by reference, never copied.
 */
package com.yahoo.mobile.client.android.yvideosdk.data;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Abstract YVideo implementation whose state is fixed once the constructor returns. Only the
 * references are final; the lists, map and JSON objects they point to can still change through
 * whoever else holds them.
 */
abstract class $AutoValue_YVideo extends YVideo {

    private final String statusCode;
    private final String statusMessage;
    private final String title;
    private final String description;
    private final String streamingUrl;
    private final String cdn;
    private final String thumbnailUrl;
    /**
     * A primitive int has no unset state, so absence is tracked only in the Builder's boxed
     * Integer; once built, an unsupplied duration cannot occur because autoBuild refuses it.
     */
    private final int duration;
    private final String id;
    private final String isrc;
    private final List<String> featuredArtistList;
    private final List<String> directorList;
    private final List<String> mainArtistList;
    private final List<String> labelList;
    private final String showName;
    private final String lmsId;
    private final String providerId;
    private final String providerName;
    private final int eventType;
    private final String publishTime;
    /**
     * Boxed Long, so unlike the four int properties it may be null and is not required by
     * autoBuild.
     */
    private final Long midrollAdoptDur;
    private final String spaceId;
    private final String yvapAdBreaks;
    private final String yvapCategory;
    private final String yvapAdTargeting;
    private final String yvapAdResponse;
    /**
     * org.json's JSONObject keeps Object's equals and hashCode, so two results with identical
     * content compare unequal here unless they are the same instance.
     */
    private final JSONObject yvapAdResult;
    private final String playlistId;
    /**
     * Gson's JsonObject compares its members, so equal-content instrumentation objects do count as
     * equal in equals and hashCode.
     */
    private final JsonObject playlistInstrumentation;
    private final String rcMode;
    private final List<MarkerMetadata> segments;
    private final String liveState;
    private final List<String> tags;
    /**
     * Compared by the Map contract, so two maps with the same ticker keys and Double values are
     * equal regardless of their implementation class.
     */
    private final Map<String, Double> financeTickers;
    private final String articleUrl;
    private final int width;
    private final int height;

    /**
     * Takes every property in field order and stores each as given, with no null checks or
     * defensive copies. Callers, such as Builder.autoBuild, must keep exactly this argument order.
     * Many neighbouring parameters are String, so swapping two of them still compiles and silently
     * stores values in the wrong properties.
     */
    $AutoValue_YVideo(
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
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.title = title;
        this.description = description;
        this.streamingUrl = streamingUrl;
        this.cdn = cdn;
        this.thumbnailUrl = thumbnailUrl;
        // The int arrives already unboxed; autoBuild has checked that its Integer was non-null
        // before calling, so no NullPointerException arises here.
        this.duration = duration;
        this.id = id;
        this.isrc = isrc;
        // The caller's list object itself is kept. Later edits to it show up in
        // getFeaturedArtistList and change the results of equals and hashCode on this instance.
        this.featuredArtistList = featuredArtistList;
        this.directorList = directorList;
        this.mainArtistList = mainArtistList;
        this.labelList = labelList;
        this.showName = showName;
        this.lmsId = lmsId;
        this.providerId = providerId;
        this.providerName = providerName;
        this.eventType = eventType;
        this.publishTime = publishTime;
        this.midrollAdoptDur = midrollAdoptDur;
        this.spaceId = spaceId;
        this.yvapAdBreaks = yvapAdBreaks;
        this.yvapCategory = yvapCategory;
        this.yvapAdTargeting = yvapAdTargeting;
        this.yvapAdResponse = yvapAdResponse;
        this.yvapAdResult = yvapAdResult;
        this.playlistId = playlistId;
        this.playlistInstrumentation = playlistInstrumentation;
        this.rcMode = rcMode;
        this.segments = segments;
        this.liveState = liveState;
        this.tags = tags;
        this.financeTickers = financeTickers;
        this.articleUrl = articleUrl;
        this.width = width;
        this.height = height;
    }

    /**
     * Getters return the stored field directly; reference properties may be null because neither
     * the constructor nor autoBuild rejects null for them.
     */
    @Override
    public String getStatusCode() {
        return statusCode;
    }

    @Override
    public String getStatusMessage() {
        return statusMessage;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getStreamingUrl() {
        return streamingUrl;
    }

    @Override
    public String getCdn() {
        return cdn;
    }

    @Override
    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getIsrc() {
        return isrc;
    }

    /**
     * Returns the same list instance that was passed in, so a caller that mutates it changes this
     * video's state too, when the list is mutable.
     */
    @Override
    public List<String> getFeaturedArtistList() {
        return featuredArtistList;
    }

    @Override
    public List<String> getDirectorList() {
        return directorList;
    }

    @Override
    public List<String> getMainArtistList() {
        return mainArtistList;
    }

    @Override
    public List<String> getLabelList() {
        return labelList;
    }

    @Override
    public String getShowName() {
        return showName;
    }

    @Override
    public String getLmsId() {
        return lmsId;
    }

    @Override
    public String getProviderId() {
        return providerId;
    }

    @Override
    public String getProviderName() {
        return providerName;
    }

    @Override
    public int getEventType() {
        return eventType;
    }

    @Override
    public String getPublishTime() {
        return publishTime;
    }

    /**
     * May return null, since this property is optional; callers that unbox it must check first.
     */
    @Override
    public Long getMidrollAdoptDur() {
        return midrollAdoptDur;
    }

    @Override
    public String getSpaceId() {
        return spaceId;
    }

    @Override
    public String getYvapAdBreaks() {
        return yvapAdBreaks;
    }

    @Override
    public String getYvapCategory() {
        return yvapCategory;
    }

    @Override
    public String getYvapAdTargeting() {
        return yvapAdTargeting;
    }

    @Override
    public String getYvapAdResponse() {
        return yvapAdResponse;
    }

    /**
     * Returns the live JSONObject, so edits made through it alter this video without changing how
     * equals treats it, given identity comparison.
     */
    @Override
    public JSONObject getYvapAdResult() {
        return yvapAdResult;
    }

    @Override
    public String getPlaylistId() {
        return playlistId;
    }

    @Override
    public JsonObject getPlaylistInstrumentation() {
        return playlistInstrumentation;
    }

    @Override
    public String getRcMode() {
        return rcMode;
    }

    @Override
    public List<MarkerMetadata> getSegments() {
        return segments;
    }

    @Override
    public String getLiveState() {
        return liveState;
    }

    @Override
    public List<String> getTags() {
        return tags;
    }

    @Override
    public Map<String, Double> getFinanceTickers() {
        return financeTickers;
    }

    @Override
    public String getArticleUrl() {
        return articleUrl;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    /**
     * Concatenates every property as name=value in field order, separated by ", ". A null
     * reference prints as "null" through string concatenation, and lists and maps use their own
     * toString, so large descriptions or ad responses make the output long.
     */
    @Override
    public String toString() {
        return "YVideo{"
            + "statusCode=" + statusCode
            + ", "
            + "statusMessage=" + statusMessage
            + ", "
            + "title=" + title
            + ", "
            + "description=" + description
            + ", "
            + "streamingUrl=" + streamingUrl
            + ", "
            + "cdn=" + cdn
            + ", "
            + "thumbnailUrl=" + thumbnailUrl
            + ", "
            + "duration=" + duration
            + ", "
            + "id=" + id
            + ", "
            + "isrc=" + isrc
            + ", "
            + "featuredArtistList=" + featuredArtistList
            + ", "
            + "directorList=" + directorList
            + ", "
            + "mainArtistList=" + mainArtistList
            + ", "
            + "labelList=" + labelList
            + ", "
            + "showName=" + showName
            + ", "
            + "lmsId=" + lmsId
            + ", "
            + "providerId=" + providerId
            + ", "
            + "providerName=" + providerName
            + ", "
            + "eventType=" + eventType
            + ", "
            + "publishTime=" + publishTime
            + ", "
            + "midrollAdoptDur=" + midrollAdoptDur
            + ", "
            + "spaceId=" + spaceId
            + ", "
            + "yvapAdBreaks=" + yvapAdBreaks
            + ", "
            + "yvapCategory=" + yvapCategory
            + ", "
            + "yvapAdTargeting=" + yvapAdTargeting
            + ", "
            + "yvapAdResponse=" + yvapAdResponse
            + ", "
            + "yvapAdResult=" + yvapAdResult
            + ", "
            + "playlistId=" + playlistId
            + ", "
            + "playlistInstrumentation=" + playlistInstrumentation
            + ", "
            + "rcMode=" + rcMode
            + ", "
            + "segments=" + segments
            + ", "
            + "liveState=" + liveState
            + ", "
            + "tags=" + tags
            + ", "
            + "financeTickers=" + financeTickers
            + ", "
            + "articleUrl=" + articleUrl
            + ", "
            + "width=" + width
            + ", "
            + "height=" + height
            + "}";
    }

    /**
     * Accepts any YVideo, not only this class, and reads the other side only through its getters,
     * so a different YVideo implementation with the same values is equal. Reference properties use
     * a null-safe test: both null, or this field's equals with the other value. Int properties use
     * ==, and && stops at the first mismatch.
     */
    @Override
    public boolean equals(Object o) {
        // Identity shortcut skips all 37 comparisons when an object is compared with itself.
        if (o == this) {
            return true;
        }
        // instanceof is false for null, so equals(null) falls through to return false without any
        // field access.
        if (o instanceof YVideo) {
            YVideo that = (YVideo) o;
            // The comparison order matches the field order, so the cheaper status and text checks
            // run before the list, map and JSON comparisons.
            return ((this.statusCode == null) ? (that.getStatusCode() == null) : this.statusCode.equals(that.getStatusCode()))
                 && ((this.statusMessage == null) ? (that.getStatusMessage() == null) : this.statusMessage.equals(that.getStatusMessage()))
                 && ((this.title == null) ? (that.getTitle() == null) : this.title.equals(that.getTitle()))
                 && ((this.description == null) ? (that.getDescription() == null) : this.description.equals(that.getDescription()))
                 && ((this.streamingUrl == null) ? (that.getStreamingUrl() == null) : this.streamingUrl.equals(that.getStreamingUrl()))
                 && ((this.cdn == null) ? (that.getCdn() == null) : this.cdn.equals(that.getCdn()))
                 && ((this.thumbnailUrl == null) ? (that.getThumbnailUrl() == null) : this.thumbnailUrl.equals(that.getThumbnailUrl()))
                 && this.duration == that.getDuration()
                 && ((this.id == null) ? (that.getId() == null) : this.id.equals(that.getId()))
                 && ((this.isrc == null) ? (that.getIsrc() == null) : this.isrc.equals(that.getIsrc()))
                 && ((this.featuredArtistList == null) ? (that.getFeaturedArtistList() == null) : this.featuredArtistList.equals(that.getFeaturedArtistList()))
                 && ((this.directorList == null) ? (that.getDirectorList() == null) : this.directorList.equals(that.getDirectorList()))
                 && ((this.mainArtistList == null) ? (that.getMainArtistList() == null) : this.mainArtistList.equals(that.getMainArtistList()))
                 && ((this.labelList == null) ? (that.getLabelList() == null) : this.labelList.equals(that.getLabelList()))
                 && ((this.showName == null) ? (that.getShowName() == null) : this.showName.equals(that.getShowName()))
                 && ((this.lmsId == null) ? (that.getLmsId() == null) : this.lmsId.equals(that.getLmsId()))
                 && ((this.providerId == null) ? (that.getProviderId() == null) : this.providerId.equals(that.getProviderId()))
                 && ((this.providerName == null) ? (that.getProviderName() == null) : this.providerName.equals(that.getProviderName()))
                 && this.eventType == that.getEventType()
                 && ((this.publishTime == null) ? (that.getPublishTime() == null) : this.publishTime.equals(that.getPublishTime()))
                 && ((this.midrollAdoptDur == null) ? (that.getMidrollAdoptDur() == null) : this.midrollAdoptDur.equals(that.getMidrollAdoptDur()))
                 && ((this.spaceId == null) ? (that.getSpaceId() == null) : this.spaceId.equals(that.getSpaceId()))
                 && ((this.yvapAdBreaks == null) ? (that.getYvapAdBreaks() == null) : this.yvapAdBreaks.equals(that.getYvapAdBreaks()))
                 && ((this.yvapCategory == null) ? (that.getYvapCategory() == null) : this.yvapCategory.equals(that.getYvapCategory()))
                 && ((this.yvapAdTargeting == null) ? (that.getYvapAdTargeting() == null) : this.yvapAdTargeting.equals(that.getYvapAdTargeting()))
                 && ((this.yvapAdResponse == null) ? (that.getYvapAdResponse() == null) : this.yvapAdResponse.equals(that.getYvapAdResponse()))
                 && ((this.yvapAdResult == null) ? (that.getYvapAdResult() == null) : this.yvapAdResult.equals(that.getYvapAdResult()))
                 && ((this.playlistId == null) ? (that.getPlaylistId() == null) : this.playlistId.equals(that.getPlaylistId()))
                 && ((this.playlistInstrumentation == null) ? (that.getPlaylistInstrumentation() == null) : this.playlistInstrumentation.equals(that.getPlaylistInstrumentation()))
                 && ((this.rcMode == null) ? (that.getRcMode() == null) : this.rcMode.equals(that.getRcMode()))
                 && ((this.segments == null) ? (that.getSegments() == null) : this.segments.equals(that.getSegments()))
                 && ((this.liveState == null) ? (that.getLiveState() == null) : this.liveState.equals(that.getLiveState()))
                 && ((this.tags == null) ? (that.getTags() == null) : this.tags.equals(that.getTags()))
                 && ((this.financeTickers == null) ? (that.getFinanceTickers() == null) : this.financeTickers.equals(that.getFinanceTickers()))
                 && ((this.articleUrl == null) ? (that.getArticleUrl() == null) : this.articleUrl.equals(that.getArticleUrl()))
                 && this.width == that.getWidth()
                 && this.height == that.getHeight();
        }
        return false;
    }

    /**
     * Folds the properties in the same order as equals: start at 1, and for each property multiply
     * by 1000003, then XOR in its hash (0 for null, the raw value for an int). Int overflow simply
     * wraps. Because each property uses the same equality notion here as in equals, equal
     * instances get equal hashes.
     */
    @Override
    public int hashCode() {
        int h = 1;
        // After this multiply h is 1000003; a null statusCode then XORs in 0, leaving it 1000003
        // before the next multiply.
        h *= 1000003;
        h ^= (statusCode == null) ? 0 : this.statusCode.hashCode();
        h *= 1000003;
        h ^= (statusMessage == null) ? 0 : this.statusMessage.hashCode();
        h *= 1000003;
        h ^= (title == null) ? 0 : this.title.hashCode();
        h *= 1000003;
        h ^= (description == null) ? 0 : this.description.hashCode();
        h *= 1000003;
        h ^= (streamingUrl == null) ? 0 : this.streamingUrl.hashCode();
        h *= 1000003;
        h ^= (cdn == null) ? 0 : this.cdn.hashCode();
        h *= 1000003;
        h ^= (thumbnailUrl == null) ? 0 : this.thumbnailUrl.hashCode();
        h *= 1000003;
        // An int is XORed in directly, so a duration of 0 leaves h unchanged, just as a null
        // reference property would.
        h ^= this.duration;
        h *= 1000003;
        h ^= (id == null) ? 0 : this.id.hashCode();
        h *= 1000003;
        h ^= (isrc == null) ? 0 : this.isrc.hashCode();
        h *= 1000003;
        h ^= (featuredArtistList == null) ? 0 : this.featuredArtistList.hashCode();
        h *= 1000003;
        h ^= (directorList == null) ? 0 : this.directorList.hashCode();
        h *= 1000003;
        h ^= (mainArtistList == null) ? 0 : this.mainArtistList.hashCode();
        h *= 1000003;
        h ^= (labelList == null) ? 0 : this.labelList.hashCode();
        h *= 1000003;
        h ^= (showName == null) ? 0 : this.showName.hashCode();
        h *= 1000003;
        h ^= (lmsId == null) ? 0 : this.lmsId.hashCode();
        h *= 1000003;
        h ^= (providerId == null) ? 0 : this.providerId.hashCode();
        h *= 1000003;
        h ^= (providerName == null) ? 0 : this.providerName.hashCode();
        h *= 1000003;
        h ^= this.eventType;
        h *= 1000003;
        h ^= (publishTime == null) ? 0 : this.publishTime.hashCode();
        h *= 1000003;
        h ^= (midrollAdoptDur == null) ? 0 : this.midrollAdoptDur.hashCode();
        h *= 1000003;
        h ^= (spaceId == null) ? 0 : this.spaceId.hashCode();
        h *= 1000003;
        h ^= (yvapAdBreaks == null) ? 0 : this.yvapAdBreaks.hashCode();
        h *= 1000003;
        h ^= (yvapCategory == null) ? 0 : this.yvapCategory.hashCode();
        h *= 1000003;
        h ^= (yvapAdTargeting == null) ? 0 : this.yvapAdTargeting.hashCode();
        h *= 1000003;
        h ^= (yvapAdResponse == null) ? 0 : this.yvapAdResponse.hashCode();
        h *= 1000003;
        // JSONObject supplies Object's identity hash, in step with its identity-based equals, so
        // two equal-looking ad results normally hash differently.
        h ^= (yvapAdResult == null) ? 0 : this.yvapAdResult.hashCode();
        h *= 1000003;
        h ^= (playlistId == null) ? 0 : this.playlistId.hashCode();
        h *= 1000003;
        h ^= (playlistInstrumentation == null) ? 0 : this.playlistInstrumentation.hashCode();
        h *= 1000003;
        h ^= (rcMode == null) ? 0 : this.rcMode.hashCode();
        h *= 1000003;
        h ^= (segments == null) ? 0 : this.segments.hashCode();
        h *= 1000003;
        h ^= (liveState == null) ? 0 : this.liveState.hashCode();
        h *= 1000003;
        h ^= (tags == null) ? 0 : this.tags.hashCode();
        h *= 1000003;
        h ^= (financeTickers == null) ? 0 : this.financeTickers.hashCode();
        h *= 1000003;
        h ^= (articleUrl == null) ? 0 : this.articleUrl.hashCode();
        h *= 1000003;
        h ^= this.width;
        h *= 1000003;
        h ^= this.height;
        // The result depends on the current contents of the stored lists and map, so mutating them
        // after the object is placed in a hash-based collection can strand it there.
        return h;
    }

    /**
     * Mutable collector for YVideo properties. The four int properties are held as Integer so null
     * can mean "not yet set" and autoBuild can report them. Setters overwrite earlier values,
     * return this for chaining and validate nothing. Checks happen only in autoBuild.
     */
    static final class Builder extends YVideo.Builder {
        private String statusCode;
        private String statusMessage;
        private String title;
        private String description;
        private String streamingUrl;
        private String cdn;
        private String thumbnailUrl;
        /**
         * Null until duration(int) is called or the copy constructor runs; autoBuild treats null
         * as missing.
         */
        private Integer duration;
        private String id;
        private String isrc;
        private List<String> featuredArtistList;
        private List<String> directorList;
        private List<String> mainArtistList;
        private List<String> labelList;
        private String showName;
        private String lmsId;
        private String providerId;
        private String providerName;
        private Integer eventType;
        private String publishTime;
        private Long midrollAdoptDur;
        private String spaceId;
        private String yvapAdBreaks;
        private String yvapCategory;
        private String yvapAdTargeting;
        private String yvapAdResponse;
        private JSONObject yvapAdResult;
        private String playlistId;
        private JsonObject playlistInstrumentation;
        private String rcMode;
        private List<MarkerMetadata> segments;
        private String liveState;
        private List<String> tags;
        private Map<String, Double> financeTickers;
        private String articleUrl;
        private Integer width;
        private Integer height;
        /**
         * Leaves every field null, so all four required int properties must be set before
         * autoBuild succeeds.
         */
        Builder() {
        }
        /**
         * Copies every property from source through its getters, boxing the four ints. A builder
         * seeded from an existing YVideo therefore passes autoBuild's required check with no
         * further calls. Lists, map and JSON objects are shared with source, not copied.
         */
        Builder(YVideo source) {
            this.statusCode = source.getStatusCode();
            this.statusMessage = source.getStatusMessage();
            this.title = source.getTitle();
            this.description = source.getDescription();
            this.streamingUrl = source.getStreamingUrl();
            this.cdn = source.getCdn();
            this.thumbnailUrl = source.getThumbnailUrl();
            // Auto-boxes the int, marking duration as set even when its value is 0.
            this.duration = source.getDuration();
            this.id = source.getId();
            this.isrc = source.getIsrc();
            this.featuredArtistList = source.getFeaturedArtistList();
            this.directorList = source.getDirectorList();
            this.mainArtistList = source.getMainArtistList();
            this.labelList = source.getLabelList();
            this.showName = source.getShowName();
            this.lmsId = source.getLmsId();
            this.providerId = source.getProviderId();
            this.providerName = source.getProviderName();
            this.eventType = source.getEventType();
            this.publishTime = source.getPublishTime();
            this.midrollAdoptDur = source.getMidrollAdoptDur();
            this.spaceId = source.getSpaceId();
            this.yvapAdBreaks = source.getYvapAdBreaks();
            this.yvapCategory = source.getYvapCategory();
            this.yvapAdTargeting = source.getYvapAdTargeting();
            this.yvapAdResponse = source.getYvapAdResponse();
            this.yvapAdResult = source.getYvapAdResult();
            this.playlistId = source.getPlaylistId();
            this.playlistInstrumentation = source.getPlaylistInstrumentation();
            this.rcMode = source.getRcMode();
            this.segments = source.getSegments();
            this.liveState = source.getLiveState();
            this.tags = source.getTags();
            this.financeTickers = source.getFinanceTickers();
            this.articleUrl = source.getArticleUrl();
            this.width = source.getWidth();
            this.height = source.getHeight();
        }
        @Override
        public YVideo.Builder statusCode(String statusCode) {
            this.statusCode = statusCode;
            return this;
        }
        @Override
        public YVideo.Builder statusMessage(String statusMessage) {
            this.statusMessage = statusMessage;
            return this;
        }
        @Override
        public YVideo.Builder title(String title) {
            this.title = title;
            return this;
        }
        /**
         * Returns the pending title, or null if none was set; unlike getEventType, an unset value
         * is not an error because title is a nullable reference.
         */
        @Override
        public String getTitle() {
            return this.title;
        }
        @Override
        public YVideo.Builder description(String description) {
            this.description = description;
            return this;
        }
        /**
         * Same as getTitle: the current pending value, null when never set or explicitly set to
         * null.
         */
        @Override
        public String getDescription() {
            return this.description;
        }
        @Override
        public YVideo.Builder streamingUrl(String streamingUrl) {
            this.streamingUrl = streamingUrl;
            return this;
        }
        @Override
        public YVideo.Builder cdn(String cdn) {
            this.cdn = cdn;
            return this;
        }
        @Override
        public YVideo.Builder thumbnailUrl(String thumbnailUrl) {
            this.thumbnailUrl = thumbnailUrl;
            return this;
        }
        /**
         * Stores the value boxed, with no range check, so negative or zero durations are accepted.
         */
        @Override
        public YVideo.Builder duration(int duration) {
            this.duration = duration;
            return this;
        }
        @Override
        public YVideo.Builder id(String id) {
            this.id = id;
            return this;
        }
        @Override
        public YVideo.Builder isrc(String isrc) {
            this.isrc = isrc;
            return this;
        }
        /**
         * Reads back the pending isrc without side effects; null means unset or explicitly
         * cleared.
         */
        @Override
        public String getIsrc() {
            return this.isrc;
        }
        @Override
        public YVideo.Builder featuredArtistList(List<String> featuredArtistList) {
            this.featuredArtistList = featuredArtistList;
            return this;
        }
        @Override
        public YVideo.Builder directorList(List<String> directorList) {
            this.directorList = directorList;
            return this;
        }
        @Override
        public YVideo.Builder mainArtistList(List<String> mainArtistList) {
            this.mainArtistList = mainArtistList;
            return this;
        }
        @Override
        public YVideo.Builder labelList(List<String> labelList) {
            this.labelList = labelList;
            return this;
        }
        @Override
        public YVideo.Builder showName(String showName) {
            this.showName = showName;
            return this;
        }
        @Override
        public YVideo.Builder lmsId(String lmsId) {
            this.lmsId = lmsId;
            return this;
        }
        @Override
        public YVideo.Builder providerId(String providerId) {
            this.providerId = providerId;
            return this;
        }
        @Override
        public YVideo.Builder providerName(String providerName) {
            this.providerName = providerName;
            return this;
        }
        /**
         * Boxing the argument is what turns eventType from missing to present for autoBuild and
         * getEventType.
         */
        @Override
        public YVideo.Builder eventType(int eventType) {
            this.eventType = eventType;
            return this;
        }
        /**
         * An int getter cannot return null, so an unset eventType is reported as
         * IllegalStateException rather than a default such as 0. Once set, the stored Integer is
         * unboxed and returned.
         */
        @Override
        public int getEventType() {
            if (eventType == null) {
                throw new IllegalStateException("Property \"eventType\" has not been set");
            }
            return eventType;
        }
        @Override
        public YVideo.Builder publishTime(String publishTime) {
            this.publishTime = publishTime;
            return this;
        }
        /**
         * Accepts null, which clears a previously set value; autoBuild does not object, since this
         * property is optional.
         */
        @Override
        public YVideo.Builder midrollAdoptDur(Long midrollAdoptDur) {
            this.midrollAdoptDur = midrollAdoptDur;
            return this;
        }
        @Override
        public YVideo.Builder spaceId(String spaceId) {
            this.spaceId = spaceId;
            return this;
        }
        @Override
        public YVideo.Builder yvapAdBreaks(String yvapAdBreaks) {
            this.yvapAdBreaks = yvapAdBreaks;
            return this;
        }
        @Override
        public YVideo.Builder yvapCategory(String yvapCategory) {
            this.yvapCategory = yvapCategory;
            return this;
        }
        @Override
        public YVideo.Builder yvapAdTargeting(String yvapAdTargeting) {
            this.yvapAdTargeting = yvapAdTargeting;
            return this;
        }
        @Override
        public YVideo.Builder yvapAdResponse(String yvapAdResponse) {
            this.yvapAdResponse = yvapAdResponse;
            return this;
        }
        @Override
        public YVideo.Builder yvapAdResult(JSONObject yvapAdResult) {
            this.yvapAdResult = yvapAdResult;
            return this;
        }
        @Override
        public YVideo.Builder playlistId(String playlistId) {
            this.playlistId = playlistId;
            return this;
        }
        @Override
        public YVideo.Builder playlistInstrumentation(JsonObject playlistInstrumentation) {
            this.playlistInstrumentation = playlistInstrumentation;
            return this;
        }
        @Override
        public YVideo.Builder rcMode(String rcMode) {
            this.rcMode = rcMode;
            return this;
        }
        /**
         * Keeps the caller's list; the built YVideo will share it, so later edits to the list
         * reach the built object as well.
         */
        @Override
        public YVideo.Builder segments(List<MarkerMetadata> segments) {
            this.segments = segments;
            return this;
        }
        @Override
        public YVideo.Builder liveState(String liveState) {
            this.liveState = liveState;
            return this;
        }
        @Override
        public YVideo.Builder tags(List<String> tags) {
            this.tags = tags;
            return this;
        }
        /**
         * The map is kept by reference, like the lists; nothing checks its keys or its Double
         * values.
         */
        @Override
        public YVideo.Builder financeTickers(Map<String, Double> financeTickers) {
            this.financeTickers = financeTickers;
            return this;
        }
        @Override
        public YVideo.Builder articleUrl(String articleUrl) {
            this.articleUrl = articleUrl;
            return this;
        }
        /**
         * Width and height are both required by autoBuild; setting only one of them still fails
         * the build.
         */
        @Override
        public YVideo.Builder width(int width) {
            this.width = width;
            return this;
        }
        @Override
        public YVideo.Builder height(int height) {
            this.height = height;
            return this;
        }
        /**
         * Collects the names of every unset required property before failing, so one exception
         * reports them all. For example, if duration and height are unset, missing goes from "" to
         * " duration" to " duration height". The message is then "Missing required properties:
         * duration height".
         */
        @Override
        public YVideo autoBuild() {
            // Each appended name carries its own leading space, so the message needs no separator
            // after the colon.
            String missing = "";
            if (this.duration == null) {
                missing += " duration";
            }
            if (this.eventType == null) {
                missing += " eventType";
            }
            if (this.width == null) {
                missing += " width";
            }
            if (this.height == null) {
                missing += " height";
            }
            // Only the four int properties are checked; every reference property, including title
            // and id, may reach the constructor as null.
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Arguments are passed in the constructor's parameter order. The Integer fields
            // auto-unbox to int here, which cannot fail because the check above proved them
            // non-null.
            return new AutoValue_YVideo(
                this.statusCode,
                this.statusMessage,
                this.title,
                this.description,
                this.streamingUrl,
                this.cdn,
                this.thumbnailUrl,
                this.duration,
                this.id,
                this.isrc,
                this.featuredArtistList,
                this.directorList,
                this.mainArtistList,
                this.labelList,
                this.showName,
                this.lmsId,
                this.providerId,
                this.providerName,
                this.eventType,
                this.publishTime,
                this.midrollAdoptDur,
                this.spaceId,
                this.yvapAdBreaks,
                this.yvapCategory,
                this.yvapAdTargeting,
                this.yvapAdResponse,
                this.yvapAdResult,
                this.playlistId,
                this.playlistInstrumentation,
                this.rcMode,
                this.segments,
                this.liveState,
                this.tags,
                this.financeTickers,
                this.articleUrl,
                this.width,
                this.height);
        }
    }

}
