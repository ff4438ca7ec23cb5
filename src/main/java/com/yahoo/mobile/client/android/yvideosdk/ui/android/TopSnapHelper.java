/*
 * A pager-style snap helper that lines up the snapped item's start edge with the start of the
 * RecyclerView's padded area. For the target view it returns the distance from the padded start to
 * the item's decorated start on the scrolling axis, and zero on the other axis. It picks a
 * vertical or horizontal OrientationHelper by whether the layout manager scrolls vertically.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.android;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.PagerSnapHelper;
import android.view.View;

public class TopSnapHelper extends PagerSnapHelper {

    private OrientationHelper mVerticalHelper;
    private OrientationHelper mHorizontalHelper;

    @Override
    public int[] calculateDistanceToFinalSnap(
            @android.support.annotation.NonNull RecyclerView.LayoutManager layoutManager,
            @android.support.annotation.NonNull View targetView)
    {
        OrientationHelper helper = layoutManager.canScrollVertically()
                ? getVerticalHelper(layoutManager)
                : getHorizontalHelper(layoutManager);

        // Example: an item top at 150 with top padding 20 gives {0, 130}, so the list scrolls 130
        // pixels and the item lands at the padded top.
        return layoutManager.canScrollVertically()
                ? new int[]{0, helper.getDecoratedStart(targetView) - helper.getStartAfterPadding()}
                : new int[]{helper.getDecoratedStart(targetView) - helper.getStartAfterPadding(), 0};
    }


    // Lazily creates the orientation helpers for the given layout manager
    protected OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        // Created once and then reused, so the helper stays bound to the first layout manager
        // passed in.
        if (mVerticalHelper == null) {
            mVerticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return mVerticalHelper;
    }

    protected OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        // Cached the same way as the vertical helper.
        if (mHorizontalHelper == null) {
            mHorizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return mHorizontalHelper;
    }

}
