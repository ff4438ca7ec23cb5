/*
 * Implements the lightbox as one RecyclerView whose scroll axis follows device orientation:
 * vertical in portrait, horizontal in landscape. onCreate must run before the navigation and
 * rotation methods, because it finds the recycler view, attaches the shared adapter, wires in the
 * touch and scroll listeners from the factory, and registers the recycler view with the autoplay
 * manager. The current presentation comes from the autoplay manager, the focused one when autoplay
 * is on and the visible one otherwise, and it drives click, control and rotation handling.
 * Navigation by video id maps ids to positions through the adapter and scrolls there.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox;

import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.component.LightboxActivityScope;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.manager.LightboxStreamAutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.android.CustomRecyclerView;
import com.yahoo.mobile.client.android.yvideosdk.ui.android.PreCachingLayoutManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.LightboxStreamVideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

import java.util.List;

/**
 * The original layout view for the lightbox
 */

@LightboxActivityScope
public class OriginalLightboxView
        implements LightboxVideoListAdapter.VideoAutoPlayCallback, LightboxView {

    private final FragmentActivity mFragmentActivity;
    /**
     * Held as the stream-specific type; the constructor's cast throws ClassCastException if any
     * other AutoPlayManager is injected.
     */
    private final LightboxStreamAutoPlayManager mAutoPlayManager;
    private final LightboxVideoFactory lightboxVideoFactory;

    private final LightboxVideoListAdapter mAdapter;

    /**
     * Null until onCreate; playNextVideo, playCurrentVideo and onConfigurationChanged all
     * dereference these two fields.
     */
    private CustomRecyclerView mRecyclerView;
    private PreCachingLayoutManager mLayoutManager;

    public OriginalLightboxView(
            @NonNull final FragmentActivity fragmentActivity,
            @NonNull final AutoPlayManager autoPlayManager,
            @NonNull final LightboxVideoListAdapter lightboxVideoListAdapter,
            @NonNull final LightboxVideoFactory lightboxVideoFactory
    ) {
        this.mAutoPlayManager = (LightboxStreamAutoPlayManager) autoPlayManager;
        this.mFragmentActivity = fragmentActivity;
        this.mAdapter = lightboxVideoListAdapter;
        this.lightboxVideoFactory = lightboxVideoFactory;
    }

    @Override
    public int getViewLayout() {
        return R.layout.yahoo_videosdk_lightbox_activity;
    }

    @Override
    public void onCreate() {

        mRecyclerView = (CustomRecyclerView) mFragmentActivity.findViewById(R.id.yahoo_videosdk_lightbox_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setClipToPadding(false);

        mRecyclerView.setAdapter(mAdapter);
        // Registers this view as the adapter's click callback, which the row holders call on every
        // click.
        mAdapter.setOnItemClickListener(this);

        // The callback asks for the current presentation each time it is invoked, so the listeners
        // see the presentation chosen at the moment of the event rather than at setup.
        LightboxListeners lightboxListeners = lightboxVideoFactory.createLightboxListeners(mAutoPlayManager,
                new LightboxListeners.Callback() {
                    @Override
                    public VideoPresentation getCurrentVideoPresentation() {
                        return OriginalLightboxView.this.getCurrentPresentation();
                    }
                });
        // The RecycleView orientation changes with orientation
        int layoutOrientation = getLayoutManagerOrientation(
                mFragmentActivity.getResources().getConfiguration().orientation);

        mLayoutManager = new PreCachingLayoutManager(
                mFragmentActivity,
                layoutOrientation,
                false);

        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.addOnItemTouchListener(lightboxListeners);
        mRecyclerView.addOnScrollListener(lightboxListeners);

        // Vertical scrolling is enabled only when the list runs vertically, that is in portrait.
        mRecyclerView.enableVerticalScrolling(layoutOrientation == LinearLayoutManager.VERTICAL);

        mAutoPlayManager.setContainer(mRecyclerView);

    }

    @Override
    public void addVideos(List<YVideo> videos) {
        mAdapter.addVideos(videos);
    }

    @Override
    public void onItemClick(final int position, final View v) {


        LightboxStreamVideoPresentation currentPresentation = getCurrentPresentation();

        if (currentPresentation != null) {
            currentPresentation.showAllPresentation();
        }
    }

    @Override
    public void playNextVideo(String currentVideoId) {

        // Scrolls to the row after the given video. Example: an id at position 2 scrolls to 3, and
        // an unknown id gives NO_POSITION (-1) plus 1, which is position 0.
        mRecyclerView.smoothScrollToPosition(
                mAdapter.getItemPosition(currentVideoId) + 1);

    }

    @Override
    public void playCurrentVideo(String currentVideoId) {
        mRecyclerView.smoothScrollToPosition(
                mAdapter.getItemPosition(currentVideoId));
    }

    public LightboxStreamVideoPresentation getCurrentPresentation() {

        // The focused presentation is returned only while autoplay is enabled; either result may
        // be null, and the callers here check for that.
        LightboxStreamVideoPresentation focusedPresentation =
                mAutoPlayManager.getCurrentFocusedPresentation();

        // when autoplay is disabled, use the visible presentation instead of the focused one
        if (!mAutoPlayManager.isAutoplayEnabled()) {
            return mAutoPlayManager.getVisiblePresentation();
        }

        return focusedPresentation;
    }

    /**
     * Returns 0 when there is no presentation, player or video info; otherwise it returns the
     * adapter position of the playing video's id, which is NO_POSITION if the adapter does not
     * hold that id.
     */
    public int getCurrentPresentationPosition() {
        VideoPresentation videoPresentation = getCurrentPresentation();
        if (videoPresentation == null
                || videoPresentation.getPlayer() == null
                || videoPresentation.getPlayer().getVideoInfo() == null) {
            return 0;
        }
        String itemId = videoPresentation
                .getPlayer()
                .getVideoInfo()
                .getVideoId();
        return mAdapter.getItemPosition(itemId);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Read before the layout changes, so it reflects the list as it was before rotation.
        int currentPresentationPosition = getCurrentPresentationPosition();

        int layoutOrientation = getLayoutManagerOrientation(newConfig.orientation);
        mLayoutManager.setOrientation(layoutOrientation);
        // Setting the adapter again makes the recycler view discard its laid-out rows and lay the
        // list out again under the new axis.
        mRecyclerView.setAdapter(mAdapter);

        // make sure we restore the recyclerview to the previous position before the orientation
        // changes
        mRecyclerView.scrollToPosition(currentPresentationPosition);
        mRecyclerView.enableVerticalScrolling(layoutOrientation == LinearLayoutManager.VERTICAL);

    }

    @Override
    public void showControls() {

        LightboxStreamVideoPresentation currentPresentation = getCurrentPresentation();

        if (currentPresentation != null) {
            // Controls are enabled before they are shown.
            currentPresentation.enableControls();
            currentPresentation.showControls();
        }
    }

    @Override
    public void hideControls() {
        LightboxStreamVideoPresentation currentPresentation = getCurrentPresentation();
        if (currentPresentation != null) {
            currentPresentation.hideControls();
        }
    }

    /**
     * Maps a Configuration orientation to a LinearLayoutManager axis: landscape gives HORIZONTAL,
     * while portrait and any other value, including undefined, give VERTICAL.
     */
    private int getLayoutManagerOrientation(int configuration) {
        return configuration == Configuration.ORIENTATION_LANDSCAPE
                ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL;
    }
}
