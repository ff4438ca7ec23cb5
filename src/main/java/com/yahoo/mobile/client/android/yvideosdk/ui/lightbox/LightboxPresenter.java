/*
 * Connects LightboxModel to LightboxView, and most methods pass straight through to one of them.
 * onCreate sets up the view and registers a model callback that sends list updates and play
 * requests to the view. onResume asks the model to fetch related videos, which also resends the
 * current list.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox;

import android.content.res.Configuration;

import com.yahoo.mobile.client.android.yvideosdk.component.LightboxActivityScope;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;

import java.util.List;

@LightboxActivityScope
public class LightboxPresenter {
    private final LightboxModel mLightboxModel;
    private final LightboxView mLightboxView;

    public LightboxPresenter(LightboxModel lightboxModel, LightboxView lightboxView) {
        mLightboxModel = lightboxModel;
        mLightboxView = lightboxView;
    }

    public int getViewLayout() {
        return mLightboxView.getViewLayout();
    }

    /**
     * Meant to run once; a second call registers a second callback, and every update would then
     * reach the view twice.
     */
    public void onCreate() {
        mLightboxView.onCreate();

        mLightboxModel.registerCallback(new LightboxModel.Callback() {
            @Override
            public void onVideosUpdated(List<YVideo> videos) {
                mLightboxView.addVideos(videos);
            }

            @Override
            public void onPlayNextVideo(String videoId) {
                LightboxPresenter.this.playNextVideo(videoId);
            }

            @Override
            public void onPlayCurrentVideo(String videoId) {
                LightboxPresenter.this.playCurrentVideo(videoId);
            }

        });
    }

    /**
     * Each resume makes the model call notifyVideos, so the view gets the full list again even
     * when nothing new arrived.
     */
    public void onResume() {
        mLightboxModel.fetchRelatedVideos();
    }

    public void onDestroy() {
        mLightboxModel.onDestroy();
    }

    public void playNextVideo(String nextVideoId) {
        mLightboxView.playNextVideo(nextVideoId);
    }

    public void playCurrentVideo(String currentVideoId) {
        mLightboxView.playCurrentVideo(currentVideoId);
    }

    public void onConfigurationChanged(Configuration configuration) {
        mLightboxView.onConfigurationChanged(configuration);
    }

    public void showControls() {
        mLightboxView.showControls();
    }

    public void hideControls() {
        mLightboxView.hideControls();
    }
}
