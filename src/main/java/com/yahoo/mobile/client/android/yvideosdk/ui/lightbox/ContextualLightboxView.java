/*
 * Drives the lightbox screen as a scrolling list of videos: a RecyclerView fed by the adapter,
 * with a snap helper and listeners from LightboxVideoFactory, while AutoPlayManager holds each
 * video's presentation. onCreate must run after the layout from getViewLayout is on screen, since
 * it looks the list up by id, and the other methods use the list and layout manager it creates.
 * The current item is the video whose player is playing, with the visible items as a fallback.
 * Controls, scrolling and rotation all act on that item.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox;

import android.content.res.Configuration;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.android.CustomRecyclerView;
import com.yahoo.mobile.client.android.yvideosdk.ui.android.TopSnapHelper;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.LightboxVideoRecyclerViewAdapter;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.InlineVideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

import java.util.List;

public class ContextualLightboxView implements LightboxView {

    /**
     * Fraction of the list height, measured from its top, that an item's top edge must pass before
     * its fade overlay starts to become opaque.
     */
    private static final float FULLY_VISIBLE_THRESHOLD = 0.60f;

    private final FragmentActivity fragmentActivity;
    private final AutoPlayManager autoPlayManager;
    private final LightboxVideoRecyclerViewAdapter lightboxVideoRecyclerViewAdapter;
    private final LightboxVideoFactory lightboxVideoFactory;

    private final TopSnapHelper topSnapHelper;

    private CustomRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    public ContextualLightboxView(FragmentActivity fragmentActivity,
                                  AutoPlayManager autoPlayManager,
                                  LightboxVideoRecyclerViewAdapter lightboxVideoRecyclerViewAdapter,
                                  LightboxVideoFactory lightboxVideoFactory) {
        this.fragmentActivity = fragmentActivity;
        this.autoPlayManager = autoPlayManager;
        this.lightboxVideoRecyclerViewAdapter = lightboxVideoRecyclerViewAdapter;
        this.lightboxVideoFactory = lightboxVideoFactory;
        this.topSnapHelper = lightboxVideoFactory.createTopSnapHelper();
    }

    @Override
    public int getViewLayout() {
        return R.layout.yahoo_videosdk_lightbox_activity;
    }

    @Override
    public void onCreate() {
        recyclerView = (CustomRecyclerView) fragmentActivity.findViewById(R.id.yahoo_videosdk_lightbox_recycler_view);
        layoutManager = new LinearLayoutManager(fragmentActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(lightboxVideoRecyclerViewAdapter);

        // The callback lets these scroll and touch listeners ask for the current presentation each
        // time they need it, rather than holding one.
        LightboxListeners lightboxListeners = lightboxVideoFactory.createLightboxListeners(
                autoPlayManager,
                new LightboxListeners.Callback() {
                    @Override
                    public VideoPresentation getCurrentVideoPresentation() {
                        return ContextualLightboxView.this.getCurrentPresentation();
                    }
                }
        );
        recyclerView.addOnScrollListener(lightboxListeners);
        recyclerView.addOnItemTouchListener(lightboxListeners);

        recyclerView.setHasFixedSize(true);

        // fade each visible item's overlay by how far down the list it sits
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                autoPlayManager.updatePresentations();

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int carouselHeight = recyclerView.getHeight();

                for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
                    View itemView = layoutManager.findViewByPosition(i);
                    // Items whose layout has no fade_overlay view are left untouched.
                    View fadingOverlay = itemView.findViewById(R.id.fade_overlay);
                    if (fadingOverlay != null) {
                        // With the 0.60 threshold, an item whose top sits at 80% of the list
                        // height gives alpha 1 - 0.2 / 0.4 = 0.5, so the overlay is half opaque.
                        // At 100% the overlay is fully opaque, and with its top above the 60% line
                        // it is transparent.
                        float itemTop = itemView.getTop() * 1.0f / carouselHeight;
                        float alpha = itemTop < FULLY_VISIBLE_THRESHOLD ? 1 :
                                1 - (itemTop - FULLY_VISIBLE_THRESHOLD) / (1 - FULLY_VISIBLE_THRESHOLD);
                        fadingOverlay.setAlpha(1 - alpha);
                    }

                }

            }
        });

        // The list is handed to AutoPlayManager only after the adapter, listeners and snap helper
        // are in place.
        topSnapHelper.attachToRecyclerView(recyclerView);
        autoPlayManager.setContainer(recyclerView);
    }

    @Override
    public void addVideos(List<YVideo> videos) {
        lightboxVideoRecyclerViewAdapter.addVideos(videos);

        // The activity closes only when this batch is empty and the adapter also holds nothing. An
        // empty first load therefore ends the lightbox, while an empty later batch does not.
        if (videos.isEmpty() && lightboxVideoRecyclerViewAdapter.getItemCount() == 0) {
            fragmentActivity.finish();
        }
    }

    @Override
    public void playNextVideo(String currentVideoId) {
        // Scrolls to the item right after the given video's position, for example from position 3
        // to 4.
        recyclerView.smoothScrollToPosition(lightboxVideoRecyclerViewAdapter.getItemPosition(currentVideoId) + 1);
    }

    @Override
    public void playCurrentVideo(String videoId) {
        recyclerView.smoothScrollToPosition(lightboxVideoRecyclerViewAdapter.getItemPosition(videoId));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The current position is read before the orientation changes, because relayout would
        // alter which items are visible.
        int currentPosition = getCurrentPosition();
        int orientation = getLayoutManagerOrientation(newConfig.orientation);

        layoutManager.setOrientation(orientation);
        // Items are rebound after the switch, and then the list jumps back to the saved item.
        // Vertical scrolling stays enabled only in the vertical orientation.
        lightboxVideoRecyclerViewAdapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(currentPosition);
        recyclerView.enableVerticalScrolling(orientation == LinearLayoutManager.VERTICAL);
    }

    @Override
    public void showControls() {
        // Only inline presentations are handled, and a null or other presentation is ignored.
        // Controls are enabled before being shown, while hideControls only hides them.
        VideoPresentation currentPresentation = getCurrentPresentation();
        if (currentPresentation instanceof InlineVideoPresentation) {
            InlineVideoPresentation presentation = (InlineVideoPresentation) currentPresentation;
            presentation.setControlsEnabled(true);
            presentation.showControls();
        }
    }

    @Override
    public void hideControls() {
        VideoPresentation currentPresentation = getCurrentPresentation();
        if (currentPresentation instanceof InlineVideoPresentation) {
            InlineVideoPresentation presentation = (InlineVideoPresentation) currentPresentation;
            presentation.hideControls();
        }
    }

    /**
     * Returns null when the adapter has no videos or the current position falls outside the list,
     * such as RecyclerView.NO_POSITION (-1) when nothing is laid out.
     */
    private VideoPresentation getCurrentPresentation() {
        List<YVideo> videos = lightboxVideoRecyclerViewAdapter.getVideos();
        if (!videos.isEmpty()) {
            int index = getCurrentPosition();
            if (index >= 0 && index < videos.size()) {
                YVideo video = videos.get(index);
                return autoPlayManager.findPresentationFor(video.getId());
            }
        }

        return null;
    }

    private int getLayoutManagerOrientation(int screenOrientation) {
        return screenOrientation == Configuration.ORIENTATION_LANDSCAPE ?
                LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL;
    }

    /**
     * A playing video wins even if it is scrolled partly off screen; the layout decides only when
     * none is playing.
     */
    public int getCurrentPosition() {
        List<YVideo> videos = lightboxVideoRecyclerViewAdapter.getVideos();

        for (int i = 0; i < videos.size(); i++) {
            YVideo video = videos.get(i);
            VideoPresentation presentation = autoPlayManager.findPresentationFor(video.getId());

            if (presentation != null && presentation.getPlayer() != null && presentation.getPlayer().isPlaying()) {
                return i;
            }
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();

        // Prefers the first fully visible item. When none is fully visible, for example with two
        // half-shown items, the first partly visible one is used.
        return firstCompletelyVisibleItemPosition == RecyclerView.NO_POSITION ?
                firstVisibleItemPosition : firstCompletelyVisibleItemPosition;
    }
}
