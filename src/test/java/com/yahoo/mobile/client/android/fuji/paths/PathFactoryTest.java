/*
 * Checks that a PathFactory subclass yields a Path scaled to a requested size with its proportions
 * kept, given only a reference box and a list of drawing commands. It also checks that asking for
 * the same size again returns the same Path object. The result is checked both by its computed
 * bounds and by drawing it into a bitmap and probing pixels.
 */
package com.yahoo.mobile.client.android.fuji.paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PathFactoryTest {

    /** A right triangle drawn in a 10 x 5 reference box. */
    private static class TriangleFactory extends PathFactory {
        @Override
        protected RectF getPathReferenceRect() {
            // The box is twice as wide as it is tall, so a correct scale must keep that 2:1 ratio.
            return new RectF(0, 0, 10, 5);
        }

        @Override
        protected List<PathCommand> getPathCommands() {
            return Arrays.<PathCommand>asList(
                    path -> path.moveTo(0, 0),
                    path -> path.lineTo(10, 0),
                    path -> path.lineTo(0, 5),
                    Path::close);
        }
    }

    @Test
    public void scalesThePathToFitTheSizeKeepingItsShape() {
        PathFactory factory = new TriangleFactory();

        Path path = factory.getPath(40);
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        // Width 10 maps to 40, a factor of 4, so height 5 becomes 20 rather than being stretched
        // to 40.
        assertEquals(new RectF(0, 0, 40, 20), bounds);
        // Asking for the same size again must hand back the identical instance, not a rebuilt
        // path.
        assertSame(path, factory.getPath(40));

        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        new Canvas(bitmap).drawPath(path, paint);
        // The scaled vertices are (0,0), (40,0) and (0,20); for (2,2), 2/40 + 2/20 = 0.15, below
        // 1, so the point lies inside the hypotenuse.
        assertEquals(Color.BLUE, bitmap.getPixel(2, 2));
        // For (30,15), 30/40 + 15/20 = 1.5, past the hypotenuse; (2,30) lies below the path's 20
        // px height.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(30, 15));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(2, 30));
    }
}
