// Stand-in for ExoPlayer 2's OkHttp extension (not served): makes DataSources that read over HTTP
// with the given OkHttpClient (GET, or POST with the spec's body; a Range header for a position or
// length; the user agent and, when given, the Cache-Control header), telling the transfer listener
// of each transfer. The fork's fifth argument maps playlist URLs to playlist texts held locally:
// a URL found there is read from the map, with no request and no transfer reported.
package com.google.android.exoplayer2.ext.okhttp;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import okhttp3.CacheControl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Each DataSource made here serves one DataSpec at a time: open takes either the local playlist
 * text or an HTTP response and sets bytesRemaining (-1 when the length is unknown), read counts it
 * down and returns -1 once it reaches zero, and close releases the response and reports the end of
 * a transfer that open started.
 */
public final class OkHttpDataSourceFactory implements DataSource.Factory {

    private final OkHttpClient client;
    private final String userAgent;
    private final TransferListener<? super DataSource> listener;
    private final CacheControl cacheControl;
    private final Map<String, String> localMediaPlaylists;

    public OkHttpDataSourceFactory(OkHttpClient client, String userAgent, TransferListener<? super DataSource> listener,
            CacheControl cacheControl, Map<String, String> localMediaPlaylists) {
        this.client = client;
        this.userAgent = userAgent;
        this.listener = listener;
        this.cacheControl = cacheControl;
        this.localMediaPlaylists = localMediaPlaylists;
    }

    @Override
    public DataSource createDataSource() {
        return new OkHttpDataSource();
    }

    private final class OkHttpDataSource implements DataSource {

        private Uri uri;
        private Response response;
        private InputStream stream;
        private long bytesRemaining;
        private boolean transferring;

        @Override
        public long open(DataSpec dataSpec) throws IOException {
            uri = dataSpec.uri;
            bytesRemaining = -1;
            String local = localMediaPlaylists == null ? null : localMediaPlaylists.get(uri.toString());
            if (local != null) {
                byte[] bytes = local.getBytes(StandardCharsets.UTF_8);
                int start = (int) Math.min(dataSpec.position, bytes.length);
                int length = dataSpec.length == -1 ? bytes.length - start
                        : (int) Math.min(dataSpec.length, bytes.length - start);
                stream = new ByteArrayInputStream(bytes, start, length);
                bytesRemaining = length;
                return length;
            }
            Request.Builder request = new Request.Builder().url(uri.toString());
            if (userAgent != null) {
                request.header("User-Agent", userAgent);
            }
            if (cacheControl != null) {
                request.cacheControl(cacheControl);
            }
            if (dataSpec.position != 0 || dataSpec.length != -1) {
                String range = "bytes=" + dataSpec.position + "-";
                if (dataSpec.length != -1) {
                    range += dataSpec.position + dataSpec.length - 1;
                }
                request.header("Range", range);
            }
            if (dataSpec.postBody != null) {
                request.post(RequestBody.create((MediaType) null, dataSpec.postBody));
            }
            response = client.newCall(request.build()).execute();
            // Any response code outside 2xx throws a plain IOException here, whereas ExoPlayer's
            // OkHttpDataSource throws HttpDataSource.InvalidResponseCodeException, which carries
            // the code and the response headers.
            if (!response.isSuccessful()) {
                int code = response.code();
                response.close();
                response = null;
                throw new IOException("Response code " + code + " for " + uri);
            }
            uri = Uri.parse(response.request().url().toString());
            stream = response.body().byteStream();
            long contentLength = response.body().contentLength();
            // A server that ignores the Range header answers 200 with the whole resource.
            if (response.code() == 200 && dataSpec.position > 0) {
                long skipped = stream.skip(dataSpec.position);
                if (skipped != dataSpec.position) {
                    throw new IOException("Could not skip to " + dataSpec.position + " in " + uri);
                }
                contentLength = contentLength == -1 ? -1 : contentLength - dataSpec.position;
            }
            bytesRemaining = dataSpec.length != -1 ? dataSpec.length : contentLength;
            transferring = true;
            if (listener != null) {
                listener.onTransferStart(this, dataSpec);
            }
            return bytesRemaining;
        }

        @Override
        public int read(byte[] buffer, int offset, int readLength) throws IOException {
            if (bytesRemaining == 0 || readLength == 0) {
                return bytesRemaining == 0 ? -1 : 0;
            }
            int toRead = bytesRemaining == -1 ? readLength : (int) Math.min(readLength, bytesRemaining);
            int read = stream.read(buffer, offset, toRead);
            if (read == -1) {
                if (bytesRemaining > 0) {
                    throw new IOException("Unexpected end of data from " + uri);
                }
                return -1;
            }
            if (bytesRemaining != -1) {
                bytesRemaining -= read;
            }
            if (transferring && listener != null) {
                listener.onBytesTransferred(this, read);
            }
            return read;
        }

        @Override
        public Uri getUri() {
            return uri;
        }

        @Override
        public void close() throws IOException {
            stream = null;
            if (response != null) {
                response.close();
                response = null;
            }
            if (transferring) {
                transferring = false;
                if (listener != null) {
                    listener.onTransferEnd(this);
                }
            }
        }
    }
}
