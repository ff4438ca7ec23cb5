// Stand-in for ExoPlayer 2 (not served): an HLS source that reads playlists and loads segments but
// decodes nothing. The master playlist is the fork's local text when given, else fetched from the
// URI through the DataSource.Factory (a media playlist given directly is one variant of unknown
// bitrate). Each #EXT-X-STREAM-INF variant becomes a Format (BANDWIDTH, RESOLUTION); the duration
// is the sum of the #EXTINF durations of the first variant's media playlist, fetched through the
// factory (which serves the fork's locally held media playlists), or unset without #EXT-X-ENDLIST
// (live; the playlist is not refreshed). loadMedia fetches, and drops, the segment of the selected
// variant that holds the asked time and reports the load to the listener (data type 1 = media,
// track type 2 = video). Captions: the first #EXT-X-MEDIA TYPE=SUBTITLES rendition is read at
// preparation (a WebVTT file, or a playlist of WebVTT segments; X-TIMESTAMP-MAP is ignored) and its
// cues are shown by time. Byte ranges and encryption are not supported.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Only media segment loads reach the listener; fetching the master, media and subtitle playlists
 * and the WebVTT files reports nothing, whereas the library's HLS source reports its playlist
 * loads to the listener as manifest loads.
 */
public final class HlsMediaSource implements MediaSource {

    private static final long TIME_UNSET = -9223372036854775807L;
    private static final Pattern BANDWIDTH = Pattern.compile("(?:^|,)BANDWIDTH=(\\d+)");
    private static final Pattern RESOLUTION = Pattern.compile("RESOLUTION=(\\d+)x(\\d+)");
    private static final Pattern URI_ATTRIBUTE = Pattern.compile("URI=\"([^\"]*)\"");
    private static final Pattern VTT_TIMING = Pattern.compile("^\\s*(\\S+)\\s+-->\\s+(\\S+)");
    private static final Pattern TAG = Pattern.compile("<[^>]*>");

    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;
    private final Handler eventHandler;
    private final AdaptiveMediaSourceEventListener eventListener;
    private final String localMasterPlaylist;

    private final List<Variant> variants = new ArrayList<>();
    private String manifest;
    private long durationUs;
    private volatile List<TimedCue> timedCues = Collections.emptyList();

    public HlsMediaSource(Uri uri, DataSource.Factory dataSourceFactory, Handler eventHandler,
            AdaptiveMediaSourceEventListener eventListener, String localMasterPlaylist) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
        this.localMasterPlaylist = localMasterPlaylist;
    }

    @Override
    public TrackGroupArray prepareSource() throws IOException {
        variants.clear();
        manifest = localMasterPlaylist != null ? localMasterPlaylist : fetch(uri);
        String[] lines = manifest.split("\r?\n");
        String subtitlesUri = null;
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            if (line.startsWith("#EXT-X-STREAM-INF:")) {
                Matcher bandwidth = BANDWIDTH.matcher(line.substring(18));
                Matcher resolution = RESOLUTION.matcher(line);
                boolean sized = resolution.find();
                while (++i < lines.length && (lines[i].trim().isEmpty() || lines[i].trim().startsWith("#"))) {
                    // the variant's URI is the next line that is not a tag
                }
                if (i < lines.length) {
                    Uri variantUri = resolve(uri, lines[i].trim());
                    variants.add(new Variant(variantUri, new Format(variantUri.toString(),
                            bandwidth.find() ? Integer.parseInt(bandwidth.group(1)) : -1,
                            sized ? Integer.parseInt(resolution.group(1)) : -1,
                            sized ? Integer.parseInt(resolution.group(2)) : -1)));
                }
            } else if (line.startsWith("#EXT-X-MEDIA:") && line.contains("TYPE=SUBTITLES") && subtitlesUri == null) {
                Matcher subtitles = URI_ATTRIBUTE.matcher(line);
                if (subtitles.find()) {
                    subtitlesUri = subtitles.group(1);
                }
            }
        }
        if (variants.isEmpty()) {
            Variant only = new Variant(uri, new Format(uri.toString(), -1, -1, -1));
            only.playlist = new MediaPlaylist(manifest, uri);
            variants.add(only);
        }
        MediaPlaylist first = playlist(variants.get(0));
        durationUs = first.ended ? first.durationUs : TIME_UNSET;
        timedCues = subtitlesUri == null ? Collections.<TimedCue>emptyList() : loadSubtitles(resolve(uri, subtitlesUri));
        Format[] formats = new Format[variants.size()];
        for (int i = 0; i < formats.length; i++) {
            formats[i] = variants.get(i).format;
        }
        return new TrackGroupArray(new TrackGroup(formats));
    }

    @Override
    public long getDurationUs() {
        return durationUs;
    }

    @Override
    public Object getManifest() {
        return manifest;
    }

    @Override
    public long loadMedia(final Format format, final int selectionReason, final Object selectionData, long fromUs)
            throws IOException {
        Variant variant = variants.get(0);
        for (Variant candidate : variants) {
            if (candidate.format == format) {
                variant = candidate;
            }
        }
        MediaPlaylist playlist = playlist(variant);
        int index = 0;
        while (index < playlist.segments.size() && playlist.segmentEndUs.get(index) <= fromUs) {
            index++;
        }
        if (index == playlist.segments.size()) {
            return -1;
        }
        final long startMs = (index == 0 ? 0 : playlist.segmentEndUs.get(index - 1)) / 1000;
        final long endUs = playlist.segmentEndUs.get(index);
        final DataSpec dataSpec = new DataSpec(playlist.segments.get(index), null, 0, 0, -1, null, 0);
        final long startedMs = SystemClock.elapsedRealtime();
        post(() -> eventListener.onLoadStarted(dataSpec, 1, 2, format, selectionReason, selectionData, startMs,
                endUs / 1000, startedMs));
        final long[] bytes = new long[1];
        try {
            read(dataSpec, null, bytes);
        } catch (final IOException e) {
            final long now = SystemClock.elapsedRealtime();
            post(() -> eventListener.onLoadError(dataSpec, 1, 2, format, selectionReason, selectionData, startMs,
                    endUs / 1000, now, now - startedMs, bytes[0], e, false));
            // The error goes straight to the caller on the first failure, whereas the library's
            // loader retries a failed segment load several times before playback fails.
            throw e;
        }
        final long now = SystemClock.elapsedRealtime();
        post(() -> eventListener.onLoadCompleted(dataSpec, 1, 2, format, selectionReason, selectionData, startMs,
                endUs / 1000, now, now - startedMs, bytes[0]));
        return endUs;
    }

    @Override
    public void onDownstreamFormat(final Format format, final int selectionReason, final Object selectionData,
            final long mediaTimeMs) {
        post(() -> eventListener.onDownstreamFormatChanged(2, format, selectionReason, selectionData, mediaTimeMs));
    }

    @Override
    public List<Cue> getCues(long positionUs) {
        List<Cue> cues = new ArrayList<>();
        for (TimedCue timedCue : timedCues) {
            if (timedCue.startUs <= positionUs && positionUs < timedCue.endUs) {
                cues.add(timedCue.cue);
            }
        }
        return cues;
    }

    @Override
    public void releaseSource() {
    }

    private void post(Runnable event) {
        if (eventHandler != null && eventListener != null) {
            eventHandler.post(event);
        }
    }

    private MediaPlaylist playlist(Variant variant) throws IOException {
        if (variant.playlist == null) {
            variant.playlist = new MediaPlaylist(fetch(variant.uri), variant.uri);
        }
        return variant.playlist;
    }

    private List<TimedCue> loadSubtitles(Uri subtitlesUri) throws IOException {
        String text = fetch(subtitlesUri);
        List<TimedCue> cues = new ArrayList<>();
        if (text.startsWith("WEBVTT") || text.startsWith("\uFEFFWEBVTT")) {
            parseWebVtt(text, cues);
        } else {
            for (Uri segment : new MediaPlaylist(text, subtitlesUri).segments) {
                parseWebVtt(fetch(segment), cues);
            }
        }
        return cues;
    }

    private static void parseWebVtt(String text, List<TimedCue> cues) {
        String[] lines = text.split("\r?\n");
        for (int i = 0; i < lines.length; i++) {
            // Anything after the end time on the timing line, such as cue settings, is ignored
            // here, whereas the library's WebVTT parser reads line, position, size and align from
            // those settings.
            Matcher timing = VTT_TIMING.matcher(lines[i]);
            if (!timing.find()) {
                continue;
            }
            StringBuilder cueText = new StringBuilder();
            while (++i < lines.length && !lines[i].trim().isEmpty()) {
                // Every tag is stripped and entities such as &amp; are kept as written, whereas
                // the library's WebVTT parser turns b, i and u tags into styled spans and decodes
                // entities.
                cueText.append(cueText.length() == 0 ? "" : "\n").append(TAG.matcher(lines[i]).replaceAll(""));
            }
            // Layout values unset: Float.MIN_VALUE and Integer.MIN_VALUE.
            cues.add(new TimedCue(parseVttTimeUs(timing.group(1)), parseVttTimeUs(timing.group(2)),
                    new Cue(cueText.toString(), null, Float.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE,
                            Float.MIN_VALUE, Integer.MIN_VALUE, Float.MIN_VALUE)));
        }
    }

    /** "hh:mm:ss.ttt" or "mm:ss.ttt". */
    private static long parseVttTimeUs(String time) {
        String[] parts = time.split(":");
        double seconds = 0;
        for (String part : parts) {
            seconds = seconds * 60 + Double.parseDouble(part);
        }
        return (long) (seconds * 1000000);
    }

    private String fetch(Uri uri) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        read(new DataSpec(uri, null, 0, 0, -1, null, 0), out, new long[1]);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Reads the spec to its end into out (or drops the bytes when out is null), counting into bytes[0]. */
    private void read(DataSpec dataSpec, ByteArrayOutputStream out, long[] bytes) throws IOException {
        DataSource dataSource = dataSourceFactory.createDataSource();
        try {
            dataSource.open(dataSpec);
            byte[] buffer = new byte[16 * 1024];
            int read;
            while ((read = dataSource.read(buffer, 0, buffer.length)) != -1) {
                if (out != null) {
                    out.write(buffer, 0, read);
                }
                bytes[0] += read;
            }
        } finally {
            dataSource.close();
        }
    }

    private static Uri resolve(Uri base, String reference) {
        Uri parsed = Uri.parse(reference);
        if (parsed.getScheme() != null) {
            return parsed;
        }
        return Uri.parse(URI.create(base.toString()).resolve(reference).toString());
    }

    private static final class Variant {
        final Uri uri;
        final Format format;
        MediaPlaylist playlist;

        Variant(Uri uri, Format format) {
            this.uri = uri;
            this.format = format;
        }
    }

    private static final class MediaPlaylist {
        final List<Uri> segments = new ArrayList<>();
        final List<Long> segmentEndUs = new ArrayList<>();
        final boolean ended;
        final long durationUs;

        MediaPlaylist(String text, Uri baseUri) {
            long totalUs = 0;
            long segmentUs = -1;
            boolean endList = false;
            for (String rawLine : text.split("\r?\n")) {
                String line = rawLine.trim();
                if (line.startsWith("#EXTINF:")) {
                    String value = line.substring(8);
                    int comma = value.indexOf(',');
                    segmentUs = (long) (Double.parseDouble(comma < 0 ? value : value.substring(0, comma)) * 1000000);
                } else if (line.startsWith("#EXT-X-ENDLIST")) {
                    endList = true;
                } else if (!line.isEmpty() && !line.startsWith("#") && segmentUs >= 0) {
                    totalUs += segmentUs;
                    segments.add(resolve(baseUri, line));
                    segmentEndUs.add(totalUs);
                    segmentUs = -1;
                }
            }
            ended = endList;
            durationUs = totalUs;
        }
    }

    private static final class TimedCue {
        final long startUs;
        final long endUs;
        final Cue cue;

        TimedCue(long startUs, long endUs, Cue cue) {
            this.startUs = startUs;
            this.endUs = endUs;
            this.cue = cue;
        }
    }
}
