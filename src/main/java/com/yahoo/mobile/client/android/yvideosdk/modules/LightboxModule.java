/*
 * Supplies the objects a lightbox screen is built from: its activity and fragment manager, the
 * seed id, presentation, player and video, the experience name and videos mode, SDK options,
 * contextual managers, an auto-play manager and the view. Constructor arguments sit in final
 * fields and are returned as given, while the other methods read the YVideoSdk singleton or build
 * objects from values passed in. Whether the contextual-manager list is empty picks both the
 * auto-play manager class and the view class, so the two match whenever they receive the same
 * list. The seed video is worked out from the seed player, which comes from the seed presentation.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.yahoo.mobile.client.android.yvideosdk.YVideoInfo;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdkOptions;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.component.LightboxActivityScope;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.manager.LightboxStreamAutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.ContextualLightboxView;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxActivity;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxAutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxModel;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxVideoFactory;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxVideoListAdapter;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxView;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.OriginalLightboxView;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.LightboxVideoRecyclerViewAdapter;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.client.ContextualManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

import java.util.List;

public class LightboxModule {
    private final LightboxActivity mLightboxActivity;
    /**
     * Returned as given; the factory that exposes it throws a NullPointerException if it is null.
     */
    private final String mSeedId;
    /**
     * May be null, in which case seedVideoToolbox returns null and seedVideo returns null too.
     */
    private final VideoPresentation mSeedPresentation;
    private final String mExperienceName;
    /**
     * Compared with "cont-play" in seedVideo to decide which video info becomes the seed video.
     */
    private final String mLightboxVideosMode;

    public LightboxModule(final LightboxActivity lightboxActivity, final String seedId,
                          final VideoPresentation presentation, final String experienceName,
                          final String lightboxVideosMode) {
        mLightboxActivity = lightboxActivity;
        mSeedId = seedId;
        mSeedPresentation = presentation;
        mExperienceName = experienceName;
        mLightboxVideosMode = lightboxVideosMode;
    }

    @LightboxActivityScope
    FragmentActivity provideFragmentActivity() {
        return mLightboxActivity;
    }

    @LightboxActivityScope
    FragmentManager fragmentManager() {
        // Each call asks the activity for its support fragment manager rather than storing one.
        return mLightboxActivity.getSupportFragmentManager();
    }

    @LightboxActivityScope
    AutoPlayManager provideAutoPlayManager(final List<ContextualManager> contextualManagers,
                                           final LightboxModel lightboxModel) {
        // An empty list gives the stream auto-play manager; one or more contextual managers give
        // LightboxAutoPlayManager, whose callback passes each next-video id on to the model's
        // playNextVideo.
        return contextualManagers.isEmpty()
                ? new LightboxStreamAutoPlayManager(mLightboxActivity, mSeedPresentation)
                : new LightboxAutoPlayManager(mLightboxActivity, mSeedPresentation,
                        new LightboxAutoPlayManager.Callback() {
                            @Override
                            public void onPlayNextVideo(final String videoId) {
                                lightboxModel.playNextVideo(videoId);
                            }
                        });
    }

    @LightboxActivityScope
    String provideSeedId() {
        return mSeedId;
    }

    @LightboxActivityScope
    YVideoSdkOptions yVideoSdkOptions() {
        // Reads the config from the SDK singleton each time this is called.
        return YVideoSdk.getInstance().getConfig();
    }

    @LightboxActivityScope
    YVideo seedVideo(final YVideoToolbox seedVideoToolbox) {
        // Starts as null so that a missing player gives a null seed video.
        YVideoInfo seedVideoInfo = null;
        if (seedVideoToolbox != null) {
            seedVideoInfo = seedVideoToolbox.getVideoInfo();
            // In "cont-play" mode, with both a delegate and a play list present, the play list's
            // seed video info replaces the player's own info; for example, "cont-play" with a null
            // play list keeps the player's info, and any other mode always keeps it.
            if ("cont-play".equals(mLightboxVideosMode)
                    && seedVideoToolbox.getContinuousPlayDelegate() != null
                    && seedVideoToolbox.getContinuousPlayDelegate().getVideoPlayList() != null) {
                seedVideoInfo = seedVideoToolbox.getContinuousPlayDelegate().getVideoPlayList().getSeedVideoInfo();
            }
        }

        // Null when there is no player or the chosen info is null; otherwise the info's YVideo.
        return seedVideoInfo != null ? seedVideoInfo.getYVideo() : null;
    }

    @LightboxActivityScope
    YVideoToolbox seedVideoToolbox() {
        // No seed presentation means no player, and so no seed video.
        return mSeedPresentation == null ? null : mSeedPresentation.getPlayer();
    }

    @LightboxActivityScope
    VideoPresentation seedPresentation() {
        return mSeedPresentation;
    }

    @LightboxActivityScope
    String provideExperienceName() {
        return mExperienceName;
    }

    @LightboxActivityScope
    String provideLightboxVideosMode() {
        return mLightboxVideosMode;
    }

    @LightboxActivityScope
    LightboxView provideLightboxView(final List<ContextualManager> contextualManagers,
                                     final AutoPlayManager autoPlayManager,
                                     final LightboxVideoRecyclerViewAdapter contextualAdapter,
                                     final LightboxVideoListAdapter originalAdapter,
                                     final LightboxVideoFactory lightboxVideoFactory) {
        // Uses the same emptiness test as provideAutoPlayManager: an empty list gives the original
        // view with the list adapter, any managers give the contextual view with the recycler
        // adapter.
        return contextualManagers.isEmpty()
                ? new OriginalLightboxView(mLightboxActivity, autoPlayManager, originalAdapter, lightboxVideoFactory)
                : new ContextualLightboxView(mLightboxActivity, autoPlayManager, contextualAdapter, lightboxVideoFactory);
    }

    @LightboxActivityScope
    List<ContextualManager> provideContextualManagers() {
        // Taken from the SDK singleton; an empty list selects the original lightbox path in both
        // provideAutoPlayManager and provideLightboxView.
        return YVideoSdk.getInstance().getContextualManagers();
    }
}
