package com.yahoo.mobile.client.android.yvideosdk.ui.android;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A LinearLayoutManager that lays out one screen beyond the visible area, so the next page of the
 * list is made before it scrolls in.
 */
public class PreCachingLayoutManager extends LinearLayoutManager {

    private final Context mContext;

    public PreCachingLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        mContext = context;
    }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        return getOrientation() == HORIZONTAL
                ? mContext.getResources().getDisplayMetrics().widthPixels
                : mContext.getResources().getDisplayMetrics().heightPixels;
    }
}
