/*
 * Wraps one Video as a list row and exposes its id, title, image and formatted duration to the
 * view. The action click asks the callback to play the video by id and says whether it is
 * featured, while the entity click does nothing. The featured flag defaults to false and is set
 * only by the four-argument constructor.
 */
package com.yahoo.pineapple.model.viewmodel;

import android.annotation.SuppressLint;
import android.view.View;

import com.google.common.base.Strings;
import com.yahoo.pineapple.app.home.content.ContentListener;
import com.yahoo.pineapple.model.Video;
import com.yahoo.pineapple.model.VideoId;
import com.yahoo.pineapple.util.TimeFormatter;
import com.yahoo.pineapple.util.h.ActionableItem;
import com.yahoo.pineapple.util.h.ViewTypeItem;

import java.net.URI;
import java.util.Objects;

public class VideoViewModel extends ViewTypeItem implements ContentListener, ActionableItem<Video> {

    public interface VideoModelAction {
        void playVideo(VideoId videoId, boolean isFeaturedVideo);
    }

    private final VideoModelAction videoModelAction;
    private final Video video;
    /**
     * Not final, because the four-argument constructor sets it after delegating to the
     * three-argument one.
     */
    private boolean isFeaturedVideo;

    public VideoViewModel(int viewType,
                          final VideoModelAction videoModelAction,
                          final Video video) {
        super(viewType);

        this.videoModelAction = videoModelAction;
        this.video = video;
        this.isFeaturedVideo = false;
    }

    public VideoViewModel(int viewType,
                          final VideoModelAction videoModelAction,
                          final Video video,
                          final boolean isFeaturedVideo) {
        this(viewType, videoModelAction, video);
        // Runs after the delegated constructor has already set the flag to false.
        this.isFeaturedVideo = isFeaturedVideo;
    }

    @Override
    public boolean equals(Object that) {
        if (this == that) return true;
        if (that == null || getClass() != that.getClass()) return false;

        VideoViewModel viewModel = (VideoViewModel) that;
        // The callback is compared by reference, and the view type, video and featured flag must
        // also match.
        return viewTypeId() == viewModel.viewTypeId() && Objects.equals(video, viewModel.video)
                && videoModelAction == viewModel.videoModelAction && isFeaturedVideo == viewModel.isFeaturedVideo;
    }

    @Override
    public int hashCode() {
        int result = viewTypeId();
        // Each field is folded in with prime multipliers. Equal models share all fields, so their
        // hashes match.
        result = result * 31 * 31 + (video != null ? video.hashCode() : 0);
        result = result * 31 + (videoModelAction != null ? videoModelAction.hashCode() : 0);
        result = result * 31 + (isFeaturedVideo ? 1 : 0);
        return result;
    }

    public Video video() {
        return video;
    }

    @Override
    public void onActionClick(final View view) {
        // The id comes from id(), which reads it from the wrapped video at click time.
        videoModelAction.playVideo(id(), isFeaturedVideo);
    }

    public void onEntityClick(final View view) {
        // No op.
    }

    public VideoId id() {
        return video.id();
    }

    @Override
    public String title() {
        // Never returns null: a missing title becomes an empty string.
        return Strings.nullToEmpty(video.title());
    }

    public URI image() {
        return video.image();
    }

    @SuppressLint("DefaultLocale")
    public String duration() {
        // Passes video.duration().getSeconds() to TimeFormatter.formatClock. The annotation
        // silences lint's implicit-locale formatting warning.
        return TimeFormatter.formatClock(video.duration().getSeconds());
    }

}
