/*
 * Checks AnimatedView's GIF playback at 16x16 pixels: frames change as their delays pass, a paused
 * seek beyond the end settles on the last frame, and a stream that is not a GIF falls back to a
 * static bitmap. Each test lays the view out at 16x16 and waits for the background decode. It then
 * renders the view into a fresh bitmap with pixel and reads colours. Native graphics mode is
 * needed so drawing produces real pixels. Time moves with ShadowSystemClock, and because frames
 * advance on a draw, the tests draw once after each step before asserting.
 */
package com.yahoo.mobile.client.share.animatedview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.yahoo.mobile.client.share.apps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.ByteArrayInputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnimatedViewTest {

    private static final int WHITE = Color.WHITE;
    private static final int RED = Color.RED;
    /**
     * A darker green than Color.GREEN, matching the disc in the test GIF.
     */
    private static final int GREEN = Color.rgb(0, 200, 0);
    private static final int BLUE = Color.BLUE;

    @Test
    public void showsTheGifFramesInTurnAsTheirDelaysPass() throws Exception {
        // res/raw/animated_shapes.gif, 16x16: a red square (100 ms), a green disc on white
        // (200 ms), then a blue 8x8 patch drawn over the disc's middle (300 ms)
        AnimatedView view = layOut(new AnimatedView(RuntimeEnvironment.getApplication()));
        view.setGif(R.raw.animated_shapes);
        awaitDecoded(view);
        assertEquals(AnimatedView.IMAGE_TYPE_DYNAMIC, view.imageType);

        // At time zero the first frame, the red square, is shown.
        assertEquals(RED, pixel(view, 8, 8));

        // 150 ms is past the red frame's 100 ms but inside the 200 ms of the green frame that
        // follows.
        ShadowSystemClock.advanceBy(Duration.ofMillis(150));
        pixel(view, 8, 8); // this draw moves on to the next frame
        assertEquals(GREEN, pixel(view, 8, 8));
        assertEquals(WHITE, pixel(view, 0, 0));
        // (8, 3) lies inside the disc but above a centred 8x8 patch, which covers rows 4 to 11.
        assertEquals(GREEN, pixel(view, 8, 3));

        // 150 + 250 = 400 ms is past 100 + 200 = 300 ms, so the blue frame is due.
        ShadowSystemClock.advanceBy(Duration.ofMillis(250));
        pixel(view, 8, 8);
        assertEquals(BLUE, pixel(view, 8, 8));
        // The patch is drawn over the previous frame, so the disc and the white background stay
        // around it.
        assertEquals(GREEN, pixel(view, 8, 3));
        assertEquals(WHITE, pixel(view, 0, 0));
    }

    @Test
    public void seekingWhilePausedPastTheEndStopsAtTheLastFrame() throws Exception {
        AnimatedView view = layOut(new AnimatedView(RuntimeEnvironment.getApplication()));
        view.setGif(R.raw.animated_shapes);
        awaitDecoded(view);
        view.stop();

        // The seek runs on its own daemon thread, so a hang fails the test after 10 s instead of
        // blocking the whole run.
        Thread seek = new Thread(() -> view.setProgress(50f));
        seek.setDaemon(true);
        seek.start();
        seek.join(10000);
        assertFalse("the seek never returned", seek.isAlive());
        // A progress of 50 lies beyond the GIF's end, so the last frame stays shown.
        assertEquals(BLUE, pixel(view, 8, 8));
    }

    @Test
    public void aStreamThatIsNotAGifShowsItsFallbackBitmap() throws Exception {
        AnimatedView view = layOut(new AnimatedView(RuntimeEnvironment.getApplication()));
        Bitmap fallback = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        fallback.eraseColor(BLUE);

        // The bytes are not a GIF, so decoding gives up and the fallback bitmap is shown as a
        // static image.
        view.setGif(new ByteArrayInputStream("not a gif".getBytes("UTF-8")), fallback);
        awaitDecoded(view);

        assertEquals(AnimatedView.IMAGE_TYPE_STATIC, view.imageType);
        assertEquals(BLUE, pixel(view, 8, 8));
    }

    private static AnimatedView layOut(AnimatedView view) {
        // A raw 16 used as a MeasureSpec has its mode bits at zero, so it means UNSPECIFIED with
        // size 16; layout then fixes the bounds at 16x16.
        view.measure(16, 16);
        view.layout(0, 0, 16, 16);
        return view;
    }

    private static void awaitDecoded(AnimatedView view) throws InterruptedException {
        // Polls every 50 ms for up to 100 tries, about 5 s, while decoding runs off the test
        // thread; the assert then fails showing the last status.
        for (int wait = 0; wait < 100 && view.decodeStatus != AnimatedView.DECODE_STATUS_DECODED; wait++) {
            Thread.sleep(50);
        }
        assertEquals(AnimatedView.DECODE_STATUS_DECODED, view.decodeStatus);
    }

    private static int pixel(AnimatedView view, int x, int y) {
        // Every call performs a draw, and a draw can itself move to the next frame, so calling
        // this has effects of its own.
        Bitmap screen = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        return screen.getPixel(x, y);
    }
}
