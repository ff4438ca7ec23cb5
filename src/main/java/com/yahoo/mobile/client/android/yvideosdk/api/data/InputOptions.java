/*
 * Describes what a video player should load and how to show it: a uuid, stream url, uuid list,
 * metadata list or channel, plus scale types, mime type, location and playback flags. Callers
 * start from builder(), which presets defaults, then chain setters and call build. build first
 * lets autoBuild in the concrete class reject unset required properties, then checks that some
 * content source and a non-empty experience name are present. The helper methods derive ids and
 * scale values only through the abstract getters.
 */
package com.yahoo.mobile.client.android.yvideosdk.api.data;

import android.location.Location;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.yvideosdk.YVideoMetadata;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdkOptions;
import com.yahoo.mobile.client.android.yvideosdk.ui.widget.ScalableViewUtils;

import java.util.List;

public abstract class InputOptions {
    private static final String TAG = InputOptions.class.getSimpleName();

    public abstract ImageView.ScaleType getVideoScaleType();

    public abstract ImageView.ScaleType getImageScaleType();

    public abstract int getRawVideoScaleType();

    public abstract int getRawImageScaleType();

    public abstract String getVideoUUid();

    public abstract String getExperienceName();

    public abstract String getVideoUrl();

    public abstract String getPosterUrl();

    public abstract Location getLocation();

    public abstract int getMimeType();

    public abstract String getChannelId();

    public abstract String getChannelAlias();

    public abstract List<String> getVideoUUidList();

    public abstract List<YVideoMetadata> getVideoMetadataList();

    public abstract String getLightboxVideosMode();

    public abstract boolean getIsVertical();

    public abstract boolean isContinuousPlayEnabled();

    /**
     * Presets six of the seven required properties, leaving experienceName as the one a caller
     * must supply; without these presets autoBuild would throw for each of them. Mime type 1 and
     * the related-videos lightbox mode apply unless overridden.
     */
    public static Builder builder() {
        return new AutoValue_InputOptions.Builder()
                .mimeType(1)
                .continuousPlayEnabled(false)
                .isVertical(false)
                .rawVideoScaleType(0)
                .rawImageScaleType(0)
                .lightboxVideosMode("related-videos");
    }

    /**
     * A set ScaleType is converted and wins over the raw int; the raw value, 0 by default from
     * builder(), is returned only when no ScaleType was given.
     */
    public int getMeasuredVideoScaleType() {
        return getVideoScaleType() == null ? getRawVideoScaleType()
                : ScalableViewUtils.convertImageScaleType(getVideoScaleType());
    }

    public int getMeasuredImageScaleType() {
        return getImageScaleType() == null ? getRawImageScaleType()
                : ScalableViewUtils.convertImageScaleType(getImageScaleType());
    }

    /**
     * Falls back to the stream url when the uuid is null or empty, so the result is null if
     * neither was set.
     */
    public String getVideoId() {
        if (!TextUtils.isEmpty(getVideoUUid())) {
            return getVideoUUid();
        } else {
            return getVideoUrl();
        }
    }

    /**
     * Tries four sources in order and returns the first found: uuid, url, the first entry of the
     * uuid list, then the video id of the first metadata entry. With none of them it returns an
     * empty string rather than null. For example, with no uuid or url and a list ["a", "b"], the
     * result is "a".
     */
    public String getUniqueId() {
        String id = "";
        if (!TextUtils.isEmpty(getVideoUUid())) {
            id = getVideoUUid();
        } else if (!TextUtils.isEmpty(getVideoUrl())) {
            id = getVideoUrl();
        } else if (getVideoUUidList() != null && !getVideoUUidList().isEmpty()) {
            id = getVideoUUidList().get(0);
        } else if (getVideoMetadataList() != null && !getVideoMetadataList().isEmpty()) {
            id = getVideoMetadataList().get(0).getVideoInfo().getVideoId();
        }
        return id;
    }

    /**
     * Lists only the fields that are set, each prefixed by a space; continuousPlay is always added
     * last, so options with nothing else set print " continuousPlay: false".
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        if (!TextUtils.isEmpty(getVideoUUid())) {
            builder.append(" videoUUid: " + getVideoUUid());
        }

        if (!TextUtils.isEmpty(getVideoUrl())) {
            builder.append(" videoUrl: " + getVideoUrl());
        }

        if (!TextUtils.isEmpty(getPosterUrl())) {
            builder.append(" posterUrl: " + getPosterUrl());
        }

        if (!TextUtils.isEmpty(getChannelId())) {
            builder.append(" channelId: " + getChannelId());
        }

        if (!TextUtils.isEmpty(getChannelAlias())) {
            builder.append(" channelAlias: " + getChannelAlias());
        }

        // Checked for null rather than emptiness, so an empty experience name is still printed.
        if (getExperienceName() != null) {
            builder.append(" experienceName " + getExperienceName());
        }

        if (getLocation() != null) {
            builder.append(" location: " + getLocation().toString());
        }

        if (getVideoScaleType() != null) {
            builder.append(" videoScaleType: " + getVideoScaleType().toString());
        }

        if (getImageScaleType() != null) {
            builder.append(" imageScaleType: " + getImageScaleType().toString());
        }

        builder.append(" continuousPlay: " + isContinuousPlayEnabled());

        return builder.toString();
    }

    public static abstract class Builder {
        public abstract Builder videoScaleType(ImageView.ScaleType scaleType);

        public abstract Builder imageScaleType(ImageView.ScaleType scaleType);

        public abstract Builder rawVideoScaleType(int scaleType);

        public abstract Builder rawImageScaleType(int scaleType);

        public abstract Builder videoUUid(String uuid);

        public abstract Builder experienceName(String experienceName);

        public abstract Builder videoUrl(String url);

        public abstract Builder posterUrl(String url);

        public abstract Builder location(Location location);

        public abstract Builder mimeType(int mimeType);

        public abstract Builder channelId(String channelId);

        public abstract Builder channelAlias(String channelAlias);

        public abstract Builder videoUUidList(List<String> videoUUidList);

        public abstract Builder videoMetadataList(List<YVideoMetadata> videoMetadataList);

        public abstract Builder lightboxVideosMode(String lightboxVideosMode);

        public abstract Builder isVertical(boolean isVertical);

        public abstract Builder continuousPlayEnabled(boolean continuousPlayEnabled);

        /**
         * autoBuild throws IllegalStateException for an unset required property before these
         * checks run. A failed check in assertMandatoryFields throws only outside production; in
         * production the incomplete options are logged and still returned.
         */
        public InputOptions build() {
            InputOptions options = autoBuild();
            assertMandatoryFields(options);
            return options;
        }

        abstract InputOptions autoBuild();


        /**
         * Needs at least one of five content sources; getVideoId covers both the uuid and the url.
         * The experience-name check catches an empty string, since autoBuild already rejects null.
         */
        private void assertMandatoryFields(InputOptions options) {
            if (TextUtils.isEmpty(options.getVideoId()) && TextUtils.isEmpty(options.getChannelId())
                    && TextUtils.isEmpty(options.getChannelAlias()) && (options.getVideoMetadataList() == null
                    || options.getVideoMetadataList().isEmpty())
                    && (options.getVideoUUidList() == null || options.getVideoUUidList().isEmpty())) {
                failWith("Either uuid or streaming url or channel-id or channelAlias or a metaData list is required");
            }

            if (TextUtils.isEmpty(options.getExperienceName())) {
                failWith("ExperienceName is required");
            }
        }

        /**
         * Builds the message from the site and device type in the config returned by
         * YVideoSdk.getInstance(). Throws RuntimeException when that config is not production;
         * otherwise it logs the message as an error and returns normally.
         */
        void failWith(String reason) {
            YVideoSdkOptions sdkOptions = YVideoSdk.getInstance().getConfig();
            String message = String.format("Failed to load video with reason=%s for siteId=%s and devType=%s",
                    reason, sdkOptions.getSite(), sdkOptions.getDevType());
            if (!sdkOptions.isProduction()) {
                throw new RuntimeException(message);
            }
            Log.e(TAG, message);
        }
    }
}
