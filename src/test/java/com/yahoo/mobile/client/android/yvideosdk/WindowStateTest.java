/*
 * Checks that a playing inline player can move into another window and come back without losing
 * its container or its playback. Each test starts a video through playing() and hands the player
 * to a second window, either the fullscreen activity or the pop-out view. It then checks that the
 * position keeps advancing there. Finally it returns the player and checks that the presentation
 * points at the original container again, using the shared activity, videoApi and looper helpers
 * of the test base.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.server.VideoApiServer;
import com.yahoo.mobile.client.android.yvideosdk.ui.YVideoViewImpl;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.FullscreenVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WindowStateTest extends VideoSdkTestBase {

    /**
     * Loads video "w1" into the given container, waits for a known duration, then plays until the
     * position passes one second, so callers start from a player that is advancing rather than one
     * still preparing.
     */
    private YVideoPlayer playing(FrameLayout container) throws Exception {
        videoApi.putVideo(new VideoApiServer.Video("w1", "Window", 6, 10));
        YVideoPlayer player = YVideoSdk.getInstance()
                .loadVideoWithInputOptions(InputOptions.builder().videoUUid("w1").experienceName("feed-content").build())
                .withPlayerControlOptions(YVideoPlayerControlOptions.builder().build())
                .into(container);
        await(() -> player.getDuration() > 0);
        player.play();
        playUntil(() -> player.getPlaybackPosition() > 1000, Duration.ofSeconds(5));
        return player;
    }

    @Test
    public void fullscreenActivityTakesThePlayerAndBackReturnsIt() throws Exception {
        FrameLayout container = container();
        YVideoPlayer player = playing(container);

        // Switching to FULLSCREEN only records a started activity on the caller; under Robolectric
        // nothing runs until the test builds FullscreenVideoActivity from that recorded intent.
        player.setWindowState(YVideoPlayer.WindowState.FULLSCREEN);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullscreenVideoActivity.class.getName(), intent.getComponent().getClassName());
        // the system gives the new window focus, which ends the transition
        ActivityController<FullscreenVideoActivity> controller =
                Robolectric.buildActivity(FullscreenVideoActivity.class, intent).setup().windowFocusChanged(true);
        FullscreenVideoActivity fullscreen = controller.get();
        // The position is sampled after the fullscreen activity is set up, so the check below
        // proves playback carried on inside the new window.
        long position = player.getPlaybackPosition();
        play(Duration.ofSeconds(2));
        assertEquals(YVideoPlayer.WindowState.FULLSCREEN, player.getPresentation().getWindowState());
        // The video view must now be in the fullscreen window's view tree.
        assertNotNull(find(fullscreen.getWindow().getDecorView(), YVideoViewImpl.class));
        assertTrue(player.getPlaybackPosition() > position);

        fullscreen.onBackPressed();
        // the system then pauses the finishing activity
        controller.pause().stop().destroy();
        // The returned player is checked only after more playback time, so work posted during the
        // activity's teardown has run.
        play(Duration.ofSeconds(1));
        assertTrue(fullscreen.isFinishing());
        assertEquals(YVideoPlayer.WindowState.WINDOWED, player.getPresentation().getWindowState());
        // Identity, not equality: the presentation must go back to the exact container passed to
        // playing().
        assertSame(container, player.getPresentation().getContainer());
        // Playback is still running after the return, not left paused by the finishing activity.
        assertTrue(player.getToolbox().isPlaying());
    }

    @Test
    public void popOutWindowTakesThePlayerAndPopsBack() throws Exception {
        FrameLayout container = container();
        YVideoPlayer player = playing(container);
        PopOutManager popOutManager = YVideoSdk.getInstance().getPopOutManager();

        // Pushing the toolbox moves the player into a pop-out view that is added to the activity
        // under the yahoo_videosdk_popout_view id.
        popOutManager.push(player.getToolbox());
        play(Duration.ofSeconds(1));
        View popOut = activity.findViewById(R.id.yahoo_videosdk_popout_view);
        assertNotNull(popOut);
        assertTrue(popOutManager.hasPopout());
        // While popped out, the pop-out view itself is the presentation's container.
        assertSame(popOut, player.getPresentation().getContainer());
        long position = player.getPlaybackPosition();
        play(Duration.ofSeconds(2));
        assertTrue(player.getPlaybackPosition() > position);

        popOutManager.pop();
        play(Duration.ofSeconds(1));
        // After pop() the pop-out view is gone from the activity and the container is the original
        // one again.
        assertNull(activity.findViewById(R.id.yahoo_videosdk_popout_view));
        assertFalse(popOutManager.hasPopout());
        assertSame(container, player.getPresentation().getContainer());
    }
}
