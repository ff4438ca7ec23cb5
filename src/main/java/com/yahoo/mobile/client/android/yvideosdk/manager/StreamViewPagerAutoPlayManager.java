/*
 * Pager-driven autoplay that keeps the page-selection rules of ViewPagerAutoPlayManager but builds
 * stream-style presentations instead of inline ones.
 */
package com.yahoo.mobile.client.android.yvideosdk.manager;

import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.StreamVideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

public class StreamViewPagerAutoPlayManager extends ViewPagerAutoPlayManager {

    public StreamViewPagerAutoPlayManager(FragmentActivity activity) {
        super(activity);
    }

    @Override
    protected VideoPresentation createPresentation(FrameLayout container, String xrefactedMetadata) {
        // This is the only change from the parent, which builds InlineVideoPresentation.
        return new StreamVideoPresentation(getActivity(), container, xrefactedMetadata);
    }
}
