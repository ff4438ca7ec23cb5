/*
 * Checks that OrbImageView draws its bitmap clipped to a disc whose diameter is the view's smaller
 * side, centred in the view. It covers a bitmap set after layout and one set before it. Each test
 * draws the view into a bitmap of the view's size and probes pixels inside and outside the disc.
 */
package com.yahoo.mobile.client.android.fuji.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrbImageViewTest {

    @Test
    public void drawsTheImageAsAnOrbOfTheSmallerSide() {
        OrbImageView view = new OrbImageView(RuntimeEnvironment.getApplication());
        // 40 x 30 gives a 30 px disc of radius 15, centred at (20,15).
        view.layout(0, 0, 40, 30);
        Bitmap photo = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);

        view.setImageBitmap(photo);
        Bitmap screen = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));

        // a 30 px disc centred in the view: red inside, nothing in the corners
        assertEquals(Color.RED, screen.getPixel(20, 15));
        // 13 px above the centre, within the radius of 15.
        assertEquals(Color.RED, screen.getPixel(20, 2));
        // 14 px off the centre on both axes is about 19.8 px away, outside the disc; (33,28) is 13
        // px off on both, about 18.4 px.
        assertEquals(Color.TRANSPARENT, screen.getPixel(6, 1));
        assertEquals(Color.TRANSPARENT, screen.getPixel(33, 28));
    }

    @Test
    public void aBitmapSetBeforeLayoutIsShownAsAnOrbOnceLaidOut() {
        OrbImageView view = new OrbImageView(RuntimeEnvironment.getApplication());
        Bitmap photo = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);

        view.setImageBitmap(photo);
        // The size arrives only after the bitmap was set, so the disc must be sized then: a 30 px
        // square, centre (15,15), radius 15.
        view.layout(0, 0, 30, 30);
        Bitmap screen = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));

        assertEquals(Color.RED, screen.getPixel(15, 15));
        assertEquals(Color.TRANSPARENT, screen.getPixel(1, 1));
    }
}
