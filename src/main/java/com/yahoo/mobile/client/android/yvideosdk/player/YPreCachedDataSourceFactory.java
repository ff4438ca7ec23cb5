/*
 * Supplies ExoPlayer with data sources: each createDataSource call takes a new source from the
 * wrapped upstream factory and wraps it in a YPreCachedDataSource, so every opened request can be
 * routed through the video cache manager or straight upstream.
 */
package com.yahoo.mobile.client.android.yvideosdk.player;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DataSource;

public class YPreCachedDataSourceFactory  implements DataSource.Factory {

    private final Context mContext;
    private final DataSource.Factory mUpstreamDataSourceFactory;

    public YPreCachedDataSourceFactory(Context context, DataSource.Factory upstreamDataSourceFactory) {
        mContext = context;
        mUpstreamDataSourceFactory = upstreamDataSourceFactory;
    }

    @Override
    public DataSource createDataSource() {
        return new YPreCachedDataSource(mUpstreamDataSourceFactory.createDataSource());
    }

}
