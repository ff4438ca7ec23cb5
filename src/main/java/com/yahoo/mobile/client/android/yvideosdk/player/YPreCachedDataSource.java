package com.yahoo.mobile.client.android.yvideosdk.player;

import android.net.Uri;
import android.util.Log;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;

import java.io.IOException;

/**
 * This is a wrapper layer between ExoPlayer and the VideoCacheManager to route
 * the precache request to the right place. The request will be checked before
 * passing down to the upstream data source.
 */
public class YPreCachedDataSource implements DataSource {
    /**
     * Every branch of open() assigns mOpenedDataSource, and read, close and getUri only delegate
     * to it. Calling any of them before the first open() throws NullPointerException, since the
     * field starts null.
     */
    private final static String TAG = "YPreCachedDataSource";

    private final DataSource mUpstreamDataSource;
    private final VideoCacheManager mVideoCacheManager;
    private DataSource mOpenedDataSource;

    public YPreCachedDataSource(DataSource upstreamDataSource) {
        // The cache manager is taken from the SDK singleton once, when this source is built.
        mVideoCacheManager = YVideoSdk.getInstance().getVideoCacheManager();
        mUpstreamDataSource = upstreamDataSource;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {

        final long dataLength;

        // A null spec, or one without a URI, goes to the upstream source unchanged, so the
        // upstream source must accept whatever is passed here.
        if ((dataSpec == null) || (dataSpec.uri == null)) {
            Log.v(TAG, "Open null (or without URI) dataspec from upstream '");
            mOpenedDataSource = mUpstreamDataSource;
            dataLength = mOpenedDataSource.open(dataSpec);
        } else {
            Log.v(TAG, "Open " + dataSpec.uri.toString());

            // Check if [dataSpec]'s uri query string has any reference to a vid
            String uuid = dataSpec.uri.getQueryParameter("vid");

            // Without a "vid" query parameter the cache manager is never consulted.
            if (uuid == null) {
                Log.v(TAG, "--> Open unknown uuid from upstream '" + dataSpec.toString() + "'");
                mOpenedDataSource = mUpstreamDataSource;
                dataLength = mOpenedDataSource.open(dataSpec);
            } else {

                // Check if the uuid is a video file
                if ((dataSpec.uri.getLastPathSegment() != null)
                        && (dataSpec.uri.getLastPathSegment().endsWith(".mp4"))) {

                    // Request any URI that corresponds to a precached video
                    if (!mVideoCacheManager.isManaging(uuid)) {
                        // Only ids that the cache manager reports as managed are routed through
                        // it; others load upstream as usual.
                        Log.v(TAG, "--> Open un-managed uuid '" + uuid + "' from upstream '" + dataSpec.toString() + "'");
                        mOpenedDataSource = mUpstreamDataSource;
                        dataLength = mOpenedDataSource.open(dataSpec);
                    } else {

                        Log.v(TAG, "--> Open and caching uuid '" + uuid + "' from upstream '" + dataSpec.toString() + "'");

                        // Request to VideoCacheManager to get a cache-able DataSource
                        DataSource resultDataSource = mVideoCacheManager.createCachingDataSource(uuid, mUpstreamDataSource);

                        // A null from createCachingDataSource does not fail open(); the request
                        // still loads from upstream.
                        if (resultDataSource == null) {
                            // Fallback, no presaved dataSource found, default load from the upstream regardless
                            Log.v(TAG, "--> Failed to get the dataSource from the VideoCacheManager, fallback to the upstream dataSource for uuid '" + uuid + "' dataspec '" + dataSpec.toString() + "'");
                            mOpenedDataSource = mUpstreamDataSource;
                            dataLength = mOpenedDataSource.open(dataSpec);

                        } else {

                            // Create a [dataSpec] for the
                            // [resultDataSource] itself. When no key is set,
                            // the key is set to be the same as the uuid.
                            DataSpec useDataSpec = new DataSpec(
                                    dataSpec.uri,
                                    dataSpec.postBody,
                                    dataSpec.absoluteStreamPosition,
                                    dataSpec.position,
                                    dataSpec.length,
                                    (!(dataSpec.key == null || dataSpec.key.isEmpty()) ? dataSpec.key : uuid),
                                    dataSpec.flags
                            );

                            // Only this branch opens with the rebuilt spec. For example
                            // "...?vid=abc" with no key set opens with key "abc". Every other
                            // branch passes the caller's spec as is.
                            mOpenedDataSource = resultDataSource;
                            dataLength = mOpenedDataSource.open(useDataSpec);
                        }
                    }

                } else {
                    // It does have the query string but not pointing to a video file
                    Log.v(TAG, "--> Open an unsupported video format file from upstream '" + dataSpec.toString() + "'");
                    mOpenedDataSource = mUpstreamDataSource;
                    dataLength = mOpenedDataSource.open(dataSpec);
                }
            }
        }

        // This is the length reported by whichever source was opened in the branch above.
        return dataLength;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        // This reads from the source chosen by the most recent open(), which may differ between
        // open() calls on the same instance.
        return mOpenedDataSource.read(buffer, offset, readLength);
    }

    @Override
    public void close() throws IOException {
        mOpenedDataSource.close();
    }

    @Override
    public Uri getUri() {
        return mOpenedDataSource.getUri();
    }
}
