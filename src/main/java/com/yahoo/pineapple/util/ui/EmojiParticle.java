/*
 * Draws one emoji as a confetti particle: the library asks for its square size, then on each frame
 * calls drawInternal with the position and rotation, and the particle paints its character there.
 */
package com.yahoo.pineapple.util.ui;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.github.jinatonic.confetti.confetto.Confetto;

/**
 * One falling emoji of an emoji shower: the emoji's character drawn at the given size. Faded
 * particles (the ones behind) are drawn half transparent.
 */
public class EmojiParticle extends Confetto {
    private final String emoji;
    private final int size;
    private final boolean faded;

    public EmojiParticle(int codePoint, int size) {
        this(codePoint, size, false);
    }

    public EmojiParticle(int codePoint, int size, boolean faded) {
        // toChars gives one or two chars, so an emoji beyond U+FFFF, such as 0x1F600, becomes a
        // surrogate pair.
        this.emoji = new String(Character.toChars(codePoint));
        // Sizes below one are raised to one, so the width and height given to the confetti library
        // are never zero or negative.
        this.size = Math.max(1, size);
        this.faded = faded;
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
    protected void drawInternal(Canvas canvas, Matrix matrix, Paint paint, float x, float y, float rotation,
                                float percentageAnimated) {
        paint.setTextSize(size);
        // The paint comes from the caller, so size and alpha are set on every draw; 128 is half of
        // 255.
        paint.setAlpha(faded ? 128 : 255);
        canvas.save();
        // Turns around the square's centre, e.g. x=100, y=50 and size=40 rotate around (120, 70).
        canvas.rotate(rotation, x + size / 2f, y + size / 2f);
        // drawText takes the baseline, so the text sits on the square's bottom edge at y + size.
        canvas.drawText(emoji, x, y + size, paint);
        canvas.restore();
    }
}
