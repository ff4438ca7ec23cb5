package com.yahoo.mobile.client.android.yvideosdk.player;

import android.content.Context;

import com.google.android.a.j.e_2;

public class YPreCachedDataSourceFactory  implements e_2.a_2 {

    private final Context mContext;
    private final e_2.a_2 mUpstreamDataSourceFactory;

    public YPreCachedDataSourceFactory(Context context, e_2.a_2 upstreamDataSourceFactory) {
        mContext = context;
        mUpstreamDataSourceFactory = upstreamDataSourceFactory;
    }

    @Override
    public e_2 createDataSource() {
        // Each created source wraps a new upstream source from the wrapped factory, so no upstream
        // instance is shared between them.
        return new YPreCachedDataSource(mUpstreamDataSourceFactory.createDataSource());
    }

}
