package com.yahoo.mobile.client.android.yvideosdk.ui.android;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.az;
import android.support.v7.widget.ba;
import android.view.View;

/**
 * Snap helper that gives the distance to move the target view, along the axis the layout manager
 * scrolls.
 */
public class TopSnapHelper extends ba {

    private az mVerticalHelper;
    private az mHorizontalHelper;

    @Override
    public int[] calculateDistanceToFinalSnap(
            @android.support.annotation.NonNull RecyclerView.h layoutManager,
            @android.support.annotation.NonNull View targetView)
    {
        az helper = layoutManager.canScrollVertically()
                ? getVerticalHelper(layoutManager)
                : getHorizontalHelper(layoutManager);

        // The result is {x, y}. The axis the manager does not scroll gets 0.
        return layoutManager.canScrollVertically()
                ? new int[]{0, helper.a(targetView) - helper.c()}
                : new int[]{helper.a(targetView) - helper.c(), 0};
    }


    // Lazily creates the orientation helpers for the given layout manager
    protected az getVerticalHelper(RecyclerView.h layoutManager) {
        // Once created, the helper is cached, so it stays bound to the first layout manager passed
        // in.
        if (mVerticalHelper == null) {
            mVerticalHelper = az.b(layoutManager);
        }
        return mVerticalHelper;
    }

    protected az getHorizontalHelper(RecyclerView.h layoutManager) {
        if (mHorizontalHelper == null) {
            mHorizontalHelper = az.a(layoutManager);
        }
        return mHorizontalHelper;
    }

}
