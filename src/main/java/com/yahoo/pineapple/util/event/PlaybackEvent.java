/*
 * Groups media playback messages under PlaybackEvent, an abstract subclass of Event, so a consumer
 * of Event objects can single out playback messages with one instanceof check. Paused, Ended and
 * Started report state by type alone. Progress, Speed, Volume and Playback carry a video
 * identifier, a numeric value or both.
 */
package com.yahoo.pineapple.util.event;

import com.yahoo.pineapple.model.VideoId;

public abstract class PlaybackEvent extends Event {

    public static class Paused extends PlaybackEvent {
    }

    public static class Ended extends PlaybackEvent {
    }

    public static class Started extends PlaybackEvent {
    }

    /**
     * Seek extends Event rather than PlaybackEvent, so an instanceof PlaybackEvent test is false
     * for it. Its fields are public and not final, so any holder can change them after
     * construction.
     */
    public static class Seek extends Event {
        public int fromSeconds;
        public int toSeconds;
        public String source;
        public String reason;
        public boolean userInitiated;

        public Seek(int fromSeconds, int toSeconds, String source, String reason, boolean userInitiated) {
            this.fromSeconds = fromSeconds;
            this.toSeconds = toSeconds;
            this.source = source;
            this.reason = reason;
            this.userInitiated = userInitiated;
        }
    }

    public static class Progress extends PlaybackEvent {
        private final VideoId videoId;
        private double position;
        private boolean playing;

        public Progress(final VideoId videoId, final double position, final boolean playing) {
            this.videoId = videoId;
            this.position = position;
            this.playing = playing;
        }

        public VideoId getVideoId() {
            return videoId;
        }

        public double getPosition() {
            return position;
        }

        public boolean isPlaying() {
            return playing;
        }
    }

    public static class Speed extends PlaybackEvent {
        private final double speed;
        private String label;

        public Speed(final double speed, final String label) {
            this.speed = speed;
            this.label = label;
        }

        public double getSpeed() {
            return speed;
        }

        public String getLabel() {
            return label;
        }
    }

    public static class Volume extends PlaybackEvent {
        private final double level;
        private String label;

        public Volume(final double level, final String label) {
            this.level = level;
            this.label = label;
        }

        public double getLevel() {
            return level;
        }

        public String getLabel() {
            return label;
        }
    }

    public static class Playback extends PlaybackEvent {
        private final VideoId videoId;
        private double position;
        private String source;
        private boolean autoPlay = false;

        /**
         * Every other constructor chains to this one, so position starts at 0.0 and autoPlay at
         * false, and source stays null unless the three-argument form is used. For example, new
         * Playback(id, true) gives position 0.0, source null and autoPlay true.
         */
        public Playback(final VideoId videoId) {
            this.videoId = videoId;
            position = 0.0;
        }

        public Playback(final VideoId videoId, boolean autoPlay) {
            this(videoId);
            this.autoPlay = autoPlay;
        }

        /**
         * position is set after the chained call, overwriting the 0.0 default; autoPlay keeps its
         * false default in this form.
         */
        public Playback(final VideoId videoId, final double position, String source) {
            this(videoId);
            this.position = position;
            this.source = source;
        }

        public VideoId getVideoId() {
            return videoId;
        }

        public double getPosition() {
            return position;
        }

        public String getSource() {
            return source;
        }

        public boolean isAutoPlay() {
            return autoPlay;
        }
    }
}
