// Stand-in for ExoPlayer 2 (not served): reads a resource from the SimpleCache when it holds it
// (key: the spec's key, else its URI), else from the upstream source; an upstream read that starts
// at byte 0 is copied to a file that joins the cache once read to its end (a resource larger than
// maxCacheFileSize is still kept whole, in one file). Flags are not used.
package com.google.android.exoplayer2.upstream.cache;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public final class CacheDataSource implements DataSource {

    private final SimpleCache cache;
    private final DataSource upstream;

    private String key;
    private Uri uri;
    private RandomAccessFile cachedFile;
    private long cachedRemaining;
    private boolean upstreamOpen;
    private File tempFile;
    private OutputStream tempOut;
    private boolean readToEnd;

    public CacheDataSource(SimpleCache cache, DataSource upstream, int flags, long maxCacheFileSize) {
        this.cache = cache;
        this.upstream = upstream;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        uri = dataSpec.uri;
        key = dataSpec.key != null ? dataSpec.key : dataSpec.uri.toString();
        readToEnd = false;
        File file = cache.get(key);
        if (file != null && dataSpec.position <= file.length()) {
            cachedFile = new RandomAccessFile(file, "r");
            cachedFile.seek(dataSpec.position);
            long available = file.length() - dataSpec.position;
            cachedRemaining = dataSpec.length == -1 ? available : Math.min(dataSpec.length, available);
            return cachedRemaining;
        }
        long length = upstream.open(dataSpec);
        upstreamOpen = true;
        // Only a read from byte 0 with no length limit is copied here; ExoPlayer's CacheDataSource
        // also caches the spans of a ranged read at any position.
        if (dataSpec.position == 0 && dataSpec.length == -1) {
            tempFile = cache.createTempFile();
            tempOut = new FileOutputStream(tempFile);
        }
        return length;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        if (cachedFile != null) {
            if (cachedRemaining == 0) {
                return -1;
            }
            int read = cachedFile.read(buffer, offset, (int) Math.min(readLength, cachedRemaining));
            if (read > 0) {
                cachedRemaining -= read;
            }
            return read;
        }
        int read = upstream.read(buffer, offset, readLength);
        if (read == -1) {
            readToEnd = true;
        } else if (tempOut != null && read > 0) {
            tempOut.write(buffer, offset, read);
        }
        return read;
    }

    @Override
    public Uri getUri() {
        return cachedFile != null ? uri : upstream.getUri();
    }

    @Override
    public void close() throws IOException {
        if (cachedFile != null) {
            cachedFile.close();
            cachedFile = null;
        }
        try {
            if (upstreamOpen) {
                upstreamOpen = false;
                upstream.close();
            }
        } finally {
            if (tempOut != null) {
                tempOut.close();
                tempOut = null;
                // A read closed before its end loses its copied bytes here, whereas ExoPlayer's
                // cache sink commits the span written so far.
                if (readToEnd) {
                    cache.commit(key, tempFile);
                } else {
                    tempFile.delete();
                }
                tempFile = null;
            }
        }
    }
}
