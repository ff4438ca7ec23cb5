/*
 * Holds one immutable set of video-player input options and its builder. The Builder collects
 * values through chained setters. autoBuild checks that every required property was set and passes
 * all of them to the private constructor. The resulting object exposes them through the
 * InputOptions getters. equals and hashCode cover all seventeen properties, so two instances with
 * the same values match and hash alike, and Builder(InputOptions) reads every property of an
 * instance back into a builder so that a changed copy can be built.
 */
package com.yahoo.mobile.client.android.yvideosdk.api.data;

import android.location.Location;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.yvideosdk.YVideoMetadata;

import java.util.List;

/**
 * Concrete InputOptions whose getters each return a field fixed at construction; there are no
 * setters, so an instance changes only if one of its list objects is changed from outside.
 */
final class AutoValue_InputOptions extends InputOptions {
    private final ImageView.ScaleType videoScaleType;
    private final ImageView.ScaleType imageScaleType;
    private final int rawVideoScaleType;
    private final int rawImageScaleType;
    private final String videoUUid;
    private final String experienceName;
    private final String videoUrl;
    private final String posterUrl;
    private final Location location;
    private final int mimeType;
    private final String channelId;
    private final String channelAlias;
    /**
     * Both lists are kept by reference, so a caller that changes the list it passed to the builder
     * also changes what getVideoUUidList and getVideoMetadataList return.
     */
    private final List<String> videoUUidList;
    private final List<YVideoMetadata> videoMetadataList;
    private final String lightboxVideosMode;
    private final boolean isVertical;
    private final boolean continuousPlayEnabled;

    /**
     * Private, so instances come only from Builder.autoBuild. That method has already rejected
     * null for the seven required properties, so the boxed Integer and Boolean values it passes
     * cannot be null when they unbox into these primitive parameters.
     */
    private AutoValue_InputOptions(
            final ImageView.ScaleType videoScaleType,
            final ImageView.ScaleType imageScaleType,
            final int rawVideoScaleType,
            final int rawImageScaleType,
            final String videoUUid,
            final String experienceName,
            final String videoUrl,
            final String posterUrl,
            final Location location,
            final int mimeType,
            final String channelId,
            final String channelAlias,
            final List<String> videoUUidList,
            final List<YVideoMetadata> videoMetadataList,
            final String lightboxVideosMode,
            final boolean isVertical,
            final boolean continuousPlayEnabled) {
        this.videoScaleType = videoScaleType;
        this.imageScaleType = imageScaleType;
        this.rawVideoScaleType = rawVideoScaleType;
        this.rawImageScaleType = rawImageScaleType;
        this.videoUUid = videoUUid;
        this.experienceName = experienceName;
        this.videoUrl = videoUrl;
        this.posterUrl = posterUrl;
        this.location = location;
        this.mimeType = mimeType;
        this.channelId = channelId;
        this.channelAlias = channelAlias;
        this.videoUUidList = videoUUidList;
        this.videoMetadataList = videoMetadataList;
        this.lightboxVideosMode = lightboxVideosMode;
        this.isVertical = isVertical;
        this.continuousPlayEnabled = continuousPlayEnabled;
    }

    @Override
    public ImageView.ScaleType getVideoScaleType() {
        return videoScaleType;
    }

    @Override
    public ImageView.ScaleType getImageScaleType() {
        return imageScaleType;
    }

    @Override
    public int getRawVideoScaleType() {
        return rawVideoScaleType;
    }

    @Override
    public int getRawImageScaleType() {
        return rawImageScaleType;
    }

    @Override
    public String getVideoUUid() {
        return videoUUid;
    }

    @Override
    public String getExperienceName() {
        return experienceName;
    }

    @Override
    public String getVideoUrl() {
        return videoUrl;
    }

    @Override
    public String getPosterUrl() {
        return posterUrl;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public int getMimeType() {
        return mimeType;
    }

    @Override
    public String getChannelId() {
        return channelId;
    }

    @Override
    public String getChannelAlias() {
        return channelAlias;
    }

    @Override
    public List<String> getVideoUUidList() {
        return videoUUidList;
    }

    @Override
    public List<YVideoMetadata> getVideoMetadataList() {
        return videoMetadataList;
    }

    @Override
    public String getLightboxVideosMode() {
        return lightboxVideosMode;
    }

    @Override
    public boolean getIsVertical() {
        return isVertical;
    }

    @Override
    public boolean isContinuousPlayEnabled() {
        return continuousPlayEnabled;
    }

    /**
     * Accepts any InputOptions, not only this class, and compares through the other object's
     * getters. Nullable fields use a null-safe check in which two nulls count as equal.
     * experienceName and lightboxVideosMode call equals directly because autoBuild never lets them
     * be null. Lists match when List.equals finds the same elements in the same order.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof InputOptions) {
            InputOptions that = (InputOptions) o;
            return (this.videoScaleType == null ? that.getVideoScaleType() == null
                    : this.videoScaleType.equals(that.getVideoScaleType()))
                    && (this.imageScaleType == null ? that.getImageScaleType() == null
                    : this.imageScaleType.equals(that.getImageScaleType()))
                    && this.rawVideoScaleType == that.getRawVideoScaleType()
                    && this.rawImageScaleType == that.getRawImageScaleType()
                    && (this.videoUUid == null ? that.getVideoUUid() == null
                    : this.videoUUid.equals(that.getVideoUUid()))
                    && this.experienceName.equals(that.getExperienceName())
                    && (this.videoUrl == null ? that.getVideoUrl() == null
                    : this.videoUrl.equals(that.getVideoUrl()))
                    && (this.posterUrl == null ? that.getPosterUrl() == null
                    : this.posterUrl.equals(that.getPosterUrl()))
                    && (this.location == null ? that.getLocation() == null
                    : this.location.equals(that.getLocation()))
                    && this.mimeType == that.getMimeType()
                    && (this.channelId == null ? that.getChannelId() == null
                    : this.channelId.equals(that.getChannelId()))
                    && (this.channelAlias == null ? that.getChannelAlias() == null
                    : this.channelAlias.equals(that.getChannelAlias()))
                    && (this.videoUUidList == null ? that.getVideoUUidList() == null
                    : this.videoUUidList.equals(that.getVideoUUidList()))
                    && (this.videoMetadataList == null ? that.getVideoMetadataList() == null
                    : this.videoMetadataList.equals(that.getVideoMetadataList()))
                    && this.lightboxVideosMode.equals(that.getLightboxVideosMode())
                    && this.isVertical == that.getIsVertical()
                    && this.continuousPlayEnabled == that.isContinuousPlayEnabled();
        }
        return false;
    }

    /**
     * Folds the fields in the same order as equals: multiply by 1000003, then XOR in the field's
     * hash, using 0 for null and 1231 or 1237 for true or false. Int overflow wraps silently, so
     * with a null videoScaleType, h after the second multiply is 1000003 * 1000003 = 1000006000009
     * reduced to an int, -721379959. Because the same fields feed both methods, equal instances
     * give equal hashes.
     */
    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= (videoScaleType == null) ? 0 : videoScaleType.hashCode();
        h *= 1000003;
        h ^= (imageScaleType == null) ? 0 : imageScaleType.hashCode();
        h *= 1000003;
        h ^= rawVideoScaleType;
        h *= 1000003;
        h ^= rawImageScaleType;
        h *= 1000003;
        h ^= (videoUUid == null) ? 0 : videoUUid.hashCode();
        h *= 1000003;
        h ^= experienceName.hashCode();
        h *= 1000003;
        h ^= (videoUrl == null) ? 0 : videoUrl.hashCode();
        h *= 1000003;
        h ^= (posterUrl == null) ? 0 : posterUrl.hashCode();
        h *= 1000003;
        h ^= (location == null) ? 0 : location.hashCode();
        h *= 1000003;
        h ^= mimeType;
        h *= 1000003;
        h ^= (channelId == null) ? 0 : channelId.hashCode();
        h *= 1000003;
        h ^= (channelAlias == null) ? 0 : channelAlias.hashCode();
        h *= 1000003;
        h ^= (videoUUidList == null) ? 0 : videoUUidList.hashCode();
        h *= 1000003;
        h ^= (videoMetadataList == null) ? 0 : videoMetadataList.hashCode();
        h *= 1000003;
        h ^= lightboxVideosMode.hashCode();
        h *= 1000003;
        h ^= isVertical ? 1231 : 1237;
        h *= 1000003;
        h ^= continuousPlayEnabled ? 1231 : 1237;
        return h;
    }

    /**
     * Each setter stores one value and returns this for chaining; calling the same setter again
     * overwrites the earlier value.
     */
    static final class Builder extends InputOptions.Builder {
        private ImageView.ScaleType videoScaleType;
        private ImageView.ScaleType imageScaleType;
        /**
         * Primitive properties are held boxed so that null can mean never set, which autoBuild
         * reports as missing; an explicit 0 or false counts as set.
         */
        private Integer rawVideoScaleType;
        private Integer rawImageScaleType;
        private String videoUUid;
        private String experienceName;
        private String videoUrl;
        private String posterUrl;
        private Location location;
        private Integer mimeType;
        private String channelId;
        private String channelAlias;
        private List<String> videoUUidList;
        private List<YVideoMetadata> videoMetadataList;
        private String lightboxVideosMode;
        private Boolean isVertical;
        private Boolean continuousPlayEnabled;
        Builder() {
        }
        /**
         * Copies every property of source, so calling autoBuild on an unchanged copy yields an
         * instance equal to source; the two lists are shared with source, not duplicated.
         */
        Builder(InputOptions source) {
            this.videoScaleType = source.getVideoScaleType();
            this.imageScaleType = source.getImageScaleType();
            this.rawVideoScaleType = source.getRawVideoScaleType();
            this.rawImageScaleType = source.getRawImageScaleType();
            this.videoUUid = source.getVideoUUid();
            this.experienceName = source.getExperienceName();
            this.videoUrl = source.getVideoUrl();
            this.posterUrl = source.getPosterUrl();
            this.location = source.getLocation();
            this.mimeType = source.getMimeType();
            this.channelId = source.getChannelId();
            this.channelAlias = source.getChannelAlias();
            this.videoUUidList = source.getVideoUUidList();
            this.videoMetadataList = source.getVideoMetadataList();
            this.lightboxVideosMode = source.getLightboxVideosMode();
            this.isVertical = source.getIsVertical();
            this.continuousPlayEnabled = source.isContinuousPlayEnabled();
        }
        @Override
        public InputOptions.Builder videoScaleType(ImageView.ScaleType videoScaleType) {
            this.videoScaleType = videoScaleType;
            return this;
        }
        @Override
        public InputOptions.Builder imageScaleType(ImageView.ScaleType imageScaleType) {
            this.imageScaleType = imageScaleType;
            return this;
        }
        @Override
        public InputOptions.Builder rawVideoScaleType(int rawVideoScaleType) {
            this.rawVideoScaleType = rawVideoScaleType;
            return this;
        }
        @Override
        public InputOptions.Builder rawImageScaleType(int rawImageScaleType) {
            this.rawImageScaleType = rawImageScaleType;
            return this;
        }
        @Override
        public InputOptions.Builder videoUUid(String videoUUid) {
            this.videoUUid = videoUUid;
            return this;
        }
        @Override
        public InputOptions.Builder experienceName(String experienceName) {
            this.experienceName = experienceName;
            return this;
        }
        @Override
        public InputOptions.Builder videoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
            return this;
        }
        @Override
        public InputOptions.Builder posterUrl(String posterUrl) {
            this.posterUrl = posterUrl;
            return this;
        }
        @Override
        public InputOptions.Builder location(Location location) {
            this.location = location;
            return this;
        }
        @Override
        public InputOptions.Builder mimeType(int mimeType) {
            this.mimeType = mimeType;
            return this;
        }
        @Override
        public InputOptions.Builder channelId(String channelId) {
            this.channelId = channelId;
            return this;
        }
        @Override
        public InputOptions.Builder channelAlias(String channelAlias) {
            this.channelAlias = channelAlias;
            return this;
        }
        @Override
        public InputOptions.Builder videoUUidList(List<String> videoUUidList) {
            this.videoUUidList = videoUUidList;
            return this;
        }
        @Override
        public InputOptions.Builder videoMetadataList(List<YVideoMetadata> videoMetadataList) {
            this.videoMetadataList = videoMetadataList;
            return this;
        }
        @Override
        public InputOptions.Builder lightboxVideosMode(String lightboxVideosMode) {
            this.lightboxVideosMode = lightboxVideosMode;
            return this;
        }
        @Override
        public InputOptions.Builder isVertical(boolean isVertical) {
            this.isVertical = isVertical;
            return this;
        }
        @Override
        public InputOptions.Builder continuousPlayEnabled(boolean continuousPlayEnabled) {
            this.continuousPlayEnabled = continuousPlayEnabled;
            return this;
        }
        /**
         * Checks the seven required properties and throws IllegalStateException naming each one
         * that is still null. For example, an unset experience name gives "Missing required
         * properties: experienceName". InputOptions.builder presets the other six, so in normal
         * use only experienceName can be missing, unless experienceName(null) or
         * lightboxVideosMode(null) was called.
         */
        @Override
        public InputOptions autoBuild() {
            // Each missing name is appended with a leading space, so the message reads as a
            // space-separated list after the colon.
            String missing = "";
            if (this.rawVideoScaleType == null) {
                missing += " rawVideoScaleType";
            }
            if (this.rawImageScaleType == null) {
                missing += " rawImageScaleType";
            }
            if (this.experienceName == null) {
                missing += " experienceName";
            }
            if (this.mimeType == null) {
                missing += " mimeType";
            }
            if (this.lightboxVideosMode == null) {
                missing += " lightboxVideosMode";
            }
            if (this.isVertical == null) {
                missing += " isVertical";
            }
            if (this.continuousPlayEnabled == null) {
                missing += " continuousPlayEnabled";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoValue_InputOptions(
                    this.videoScaleType,
                    this.imageScaleType,
                    this.rawVideoScaleType,
                    this.rawImageScaleType,
                    this.videoUUid,
                    this.experienceName,
                    this.videoUrl,
                    this.posterUrl,
                    this.location,
                    this.mimeType,
                    this.channelId,
                    this.channelAlias,
                    this.videoUUidList,
                    this.videoMetadataList,
                    this.lightboxVideosMode,
                    this.isVertical,
                    this.continuousPlayEnabled);
        }
    }
}
