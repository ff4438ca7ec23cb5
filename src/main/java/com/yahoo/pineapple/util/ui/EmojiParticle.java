package com.yahoo.pineapple.util.ui;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.github.jinatonic.confetti.confetto.Confetto;

/**
 * One falling emoji of an emoji shower: the emoji's character drawn at the given size. Particles
 * of the background layer are drawn half transparent, behind the main ones.
 */
public class EmojiParticle extends Confetto {

    private final String text;
    private final int size;
    private final boolean background;

    public EmojiParticle(int codePoint, int size) {
        this(codePoint, size, false);
    }

    public EmojiParticle(int codePoint, int size, boolean background) {
        this.text = String.valueOf(Character.toChars(codePoint));
        // a particle is at least one pixel, so the shower always shows
        this.size = Math.max(1, size);
        this.background = background;
    }

    @Override
    public int getWidth() {
        return size;
    }

    @Override
    public int getHeight() {
        return size;
    }

    @Override
    protected void drawInternal(Canvas canvas, Matrix matrix, Paint paint, float x, float y,
                                float rotation, float percentageAnimated) {
        paint.setTextSize(size);
        paint.setTextAlign(Paint.Align.CENTER);
        if (background) {
            paint.setAlpha(paint.getAlpha() / 2);
        }
        canvas.save();
        canvas.rotate(rotation, x + size / 2f, y + size / 2f);
        canvas.drawText(text, x + size / 2f, y + size - paint.descent(), paint);
        canvas.restore();
    }
}
