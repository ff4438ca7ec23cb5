/*
 * A windowed presentation with two MinimalVideoSinks and no overlays. The ad sink is built on the
 * container returned by createSinkContainer, which by default is the given container itself. The
 * main sink gets its own full-size child frame added to that container, is linked to the ad sink,
 * and receives the listener from createMainSinkListener. The protected factory methods let
 * subclasses change where and how each sink is built.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A presentation of a video.
 *
 */
public class MinimalVideoPresentation extends VideoPresentation {

    private static final String TAG = MinimalVideoPresentation.class.getSimpleName();

    private MinimalVideoSink mAdSink;
    private MinimalVideoSink mMainSink;

    public MinimalVideoPresentation(final Context context, final FrameLayout container, final String uniqId) {
        super(context, uniqId);
        setExperienceMode("windowed");
        setContainer(container);

        initSinks(container);
        // Must follow initSinks, because mMainSink is null until then.
        setMainContentSink(mMainSink);
    }

    private void initSinks(final FrameLayout container) {
        final FrameLayout parentContainer = createSinkContainer(container);

        mAdSink = createAdSinkWithControl(parentContainer);
        // The ad sink is created first, so the main sink's child frame is added to the container
        // afterwards.
        mMainSink = createSink(parentContainer);
        mMainSink.setAdSink(mAdSink);
        mMainSink.registerListener(createMainSinkListener());
    }

    protected MinimalVideoSink createAdSinkWithControl(final FrameLayout parentContainer) {
        return new MinimalVideoSink(this, parentContainer);
    }

    @Override
    public MinimalVideoSink getMainContentSink() {
        // The cast holds while the main content sink is a MinimalVideoSink, as the constructor
        // sets it.
        return (MinimalVideoSink) super.getMainContentSink();
    }

    protected FrameLayout createSinkContainer(final FrameLayout container) {
        return container;
    }

    protected MinimalVideoSink createSink(final FrameLayout parentContainer) {
        // Put it in a child view added after the ad sink
        final FrameLayout videoFrameLayout = new FrameLayout(parentContainer.getContext());
        // Fills the parent container in both directions.
        videoFrameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        parentContainer.addView(videoFrameLayout);

        return new MinimalVideoSink(this, videoFrameLayout);
    }
}
