// Stand-in for ExoPlayer 2 (not served): a progressive (single file) source that decodes nothing.
// Its duration can't be decoded, so the plain rule is: the file must be MP4, and the duration is
// read from its header ('moov'/'mvhd' timescale and duration; boxes before 'moov' are skipped, a
// large one by reopening the DataSource past it); the video size is the 'tkhd' size of the 'vide'
// track; the bitrate is the file's length over its duration. Any other file fails with an
// IOException, as an unrecognized format does in the real player (reported to onLoadError and as
// a player error). loadMedia reads the file on from the asked time (byte offset by proportion of
// the duration) in 256 KiB steps through one open DataSource, so a read from the start runs to
// the end of the file in one request (which lets a CacheDataSource keep it).
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

public final class ExtractorMediaSource implements MediaSource {

    private static final int STEP_BYTES = 256 * 1024;
    private static final int MAX_SKIP_BY_READING = 64 * 1024;
    private static final int MAX_MOOV_BYTES = 16 * 1024 * 1024;

    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;
    private final Handler eventHandler;
    private final EventListener eventListener;

    private long durationUs;
    private long contentLength;
    private Format format;
    // Header parse results.
    private long timescale;
    private long duration;
    private int videoWidth;
    private int videoHeight;
    // The open media read.
    private DataSource reading;
    private long readPosition;
    private long readEndUs = -1;

    public interface EventListener {
        void onLoadError(IOException error);
    }

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory,
            DefaultExtractorsFactory extractorsFactory, Handler eventHandler, EventListener eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    @Override
    public TrackGroupArray prepareSource() throws IOException {
        try {
            readHeader();
        } catch (IOException e) {
            notifyError(e);
            throw e;
        }
        durationUs = duration * 1000000 / timescale;
        int bitrate = contentLength > 0 ? (int) (contentLength * 8e6 / durationUs) : -1;
        format = new Format(uri.toString(), bitrate, videoWidth, videoHeight);
        return new TrackGroupArray(new TrackGroup(format));
    }

    @Override
    public long getDurationUs() {
        return durationUs;
    }

    @Override
    public Object getManifest() {
        return null;
    }

    @Override
    public long loadMedia(Format format, int selectionReason, Object selectionData, long fromUs) throws IOException {
        if (fromUs >= durationUs) {
            releaseSource();
            return -1;
        }
        try {
            if (reading == null || fromUs != readEndUs) {
                releaseSource();
                long position = contentLength > 0 ? (long) ((double) fromUs / durationUs * contentLength) : 0;
                reading = dataSourceFactory.createDataSource();
                reading.open(new DataSpec(uri, null, position, position, -1, null, 0));
                readPosition = position;
            }
            byte[] buffer = new byte[16 * 1024];
            long stepEnd = contentLength > 0 ? readPosition + STEP_BYTES : Long.MAX_VALUE;
            while (readPosition < stepEnd) {
                int read = reading.read(buffer, 0, (int) Math.min(buffer.length, stepEnd - readPosition));
                if (read == -1) {
                    releaseSource();
                    return durationUs;
                }
                readPosition += read;
            }
            readEndUs = Math.min(durationUs, (long) ((double) readPosition / contentLength * durationUs));
            return readEndUs;
        } catch (IOException e) {
            releaseSource();
            notifyError(e);
            throw e;
        }
    }

    @Override
    public void onDownstreamFormat(Format format, int selectionReason, Object selectionData, long mediaTimeMs) {
    }

    @Override
    public List<Cue> getCues(long positionUs) {
        return Collections.emptyList();
    }

    @Override
    public void releaseSource() {
        if (reading != null) {
            DataSource open = reading;
            reading = null;
            readEndUs = -1;
            try {
                open.close();
            } catch (IOException e) {
                // the read is over either way
            }
        }
    }

    private void notifyError(final IOException e) {
        if (eventHandler != null && eventListener != null) {
            eventHandler.post(() -> eventListener.onLoadError(e));
        }
    }

    /** Reads the top-level boxes up to 'moov' and parses it. */
    private void readHeader() throws IOException {
        timescale = 0;
        videoWidth = -1;
        videoHeight = -1;
        DataSource dataSource = dataSourceFactory.createDataSource();
        try {
            contentLength = dataSource.open(new DataSpec(uri, null, 0, 0, -1, null, 0));
            long position = 0;
            byte[] header = new byte[16];
            while (readFully(dataSource, header, 0, 8)) {
                long size = ByteBuffer.wrap(header, 0, 4).getInt() & 0xFFFFFFFFL;
                String type = new String(header, 4, 4, StandardCharsets.ISO_8859_1);
                int headerSize = 8;
                if (size == 1) {
                    if (!readFully(dataSource, header, 8, 8)) {
                        break;
                    }
                    size = ByteBuffer.wrap(header, 8, 8).getLong();
                    headerSize = 16;
                }
                long payload = size == 0 ? Long.MAX_VALUE : size - headerSize;
                if (type.equals("moov")) {
                    if (payload > MAX_MOOV_BYTES) {
                        throw new IOException("MP4 'moov' box too large in " + uri);
                    }
                    byte[] moov = new byte[(int) payload];
                    if (!readFully(dataSource, moov, 0, moov.length)) {
                        throw new IOException("Truncated MP4 'moov' box in " + uri);
                    }
                    parseContainer(ByteBuffer.wrap(moov), false);
                    break;
                }
                if (size == 0 || payload < 0) {
                    break;
                }
                position += size;
                if (payload <= MAX_SKIP_BY_READING) {
                    byte[] skipped = new byte[(int) payload];
                    if (!readFully(dataSource, skipped, 0, skipped.length)) {
                        break;
                    }
                } else {
                    dataSource.close();
                    dataSource = dataSourceFactory.createDataSource();
                    dataSource.open(new DataSpec(uri, null, position, position, -1, null, 0));
                }
            }
        } finally {
            dataSource.close();
        }
        if (timescale <= 0 || duration <= 0) {
            throw new IOException("No MP4 'moov'/'mvhd' duration in " + uri
                    + " (the ExoPlayer stand-in reads only MP4 headers)");
        }
    }

    /** Parses the child boxes of moov, trak or mdia; video tells whether the trak is a 'vide' track. */
    private boolean parseContainer(ByteBuffer boxes, boolean inTrak) {
        boolean video = false;
        int trakWidth = -1;
        int trakHeight = -1;
        while (boxes.remaining() >= 8) {
            int start = boxes.position();
            long size = boxes.getInt() & 0xFFFFFFFFL;
            byte[] typeBytes = new byte[4];
            boxes.get(typeBytes);
            String type = new String(typeBytes, StandardCharsets.ISO_8859_1);
            if (size < 8 || start + size > boxes.limit()) {
                break;
            }
            ByteBuffer body = ByteBuffer.wrap(boxes.array(), boxes.arrayOffset() + start + 8, (int) size - 8).slice();
            if (type.equals("mvhd")) {
                int version = body.get(0);
                timescale = body.getInt(version == 1 ? 20 : 12) & 0xFFFFFFFFL;
                duration = version == 1 ? body.getLong(24) : body.getInt(16) & 0xFFFFFFFFL;
            } else if (type.equals("tkhd") && body.limit() >= 8) {
                trakWidth = body.getInt(body.limit() - 8) >>> 16;
                trakHeight = body.getInt(body.limit() - 4) >>> 16;
            } else if (type.equals("hdlr") && body.limit() >= 12) {
                video |= new String(typeBytes(body, 8), StandardCharsets.ISO_8859_1).equals("vide");
            } else if (type.equals("trak")) {
                parseContainer(body, true);
            } else if (type.equals("mdia")) {
                video |= parseContainer(body, true);
            }
            boxes.position(start + (int) size);
        }
        if (inTrak && video && trakWidth > 0) {
            videoWidth = trakWidth;
            videoHeight = trakHeight;
        }
        return video;
    }

    private static byte[] typeBytes(ByteBuffer body, int offset) {
        byte[] bytes = new byte[4];
        for (int i = 0; i < 4; i++) {
            bytes[i] = body.get(offset + i);
        }
        return bytes;
    }

    /** Reads length bytes; false when the data ends first. */
    private static boolean readFully(DataSource dataSource, byte[] buffer, int offset, int length) throws IOException {
        while (length > 0) {
            int read = dataSource.read(buffer, offset, length);
            if (read == -1) {
                return false;
            }
            offset += read;
            length -= read;
        }
        return true;
    }
}
