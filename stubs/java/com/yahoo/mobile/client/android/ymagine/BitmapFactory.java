// Stand-in for ymagine's BitmapFactory orb calls (the ymagine image library is not served),
// drawn with android.graphics: an orb is a square bitmap holding a disc; the disc is cut into
// `count` vertical tiles, orbRenderTile fills tile `index` with a source image (scaled to cover it,
// centred) and orbRenderGrid draws the lines between the tiles in the given colour.
package com.yahoo.mobile.client.android.ymagine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

public final class BitmapFactory {

    private BitmapFactory() {
    }

    /**
     * @return reuse when it is a mutable bitmap of the size, else a new transparent size x size one
     */
    public static Bitmap orbCreate(Bitmap reuse, int size) {
        if (reuse != null && reuse.isMutable() && reuse.getWidth() == size && reuse.getHeight() == size) {
            reuse.eraseColor(0);
            return reuse;
        }
        return Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
    }

    public static int orbRenderTile(Bitmap orb, int count, int index, Bitmap src) {
        int size = orb.getWidth();
        RectF tile = new RectF(size * index / (float) count, 0, size * (index + 1) / (float) count, size);
        // the part of the source with the tile's aspect ratio, centred
        float scale = Math.max(tile.width() / src.getWidth(), tile.height() / src.getHeight());
        float srcW = tile.width() / scale;
        float srcH = tile.height() / scale;
        Rect from = new Rect(Math.round((src.getWidth() - srcW) / 2), Math.round((src.getHeight() - srcH) / 2),
                Math.round((src.getWidth() + srcW) / 2), Math.round((src.getHeight() + srcH) / 2));
        Canvas canvas = new Canvas(orb);
        Path disc = new Path();
        disc.addCircle(size / 2f, size / 2f, size / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(disc);
        canvas.clipRect(tile);
        canvas.drawBitmap(src, from, tile, new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.restore();
        return 0;
    }

    public static int orbRenderGrid(Bitmap orb, int count, int color) {
        int size = orb.getWidth();
        Canvas canvas = new Canvas(orb);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStrokeWidth(Math.max(1, size / 100f));
        for (int i = 1; i < count; i++) {
            float x = size * i / (float) count;
            canvas.drawLine(x, 0, x, size, paint);
        }
        return 0;
    }
}
