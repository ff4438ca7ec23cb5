/*
 * Paints one solid colour over the drawable's bounds and a line of text centred on it. The Builder
 * only collects the font size; build then makes the drawable with the text and background colour.
 */
package com.yahoo.pineapple.util.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A drawable of a short text (an emoji) centred on a solid background colour.
 * TextDrawable.builder().beginConfig().fontSize(px).endConfig().build(text, color).
 */
public class TextDrawable extends Drawable {
    private final String text;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private TextDrawable(String text, int color, int fontSize) {
        this.text = text;
        textPaint.setTextSize(fontSize);
        // With CENTER alignment the x passed to drawText is the middle of the text, so draw passes
        // the bounds' centre x straight in.
        textPaint.setTextAlign(Paint.Align.CENTER);
        backgroundPaint.setColor(color);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.drawRect(bounds, backgroundPaint);
        // ascent is negative and descent positive, so half their sum is the offset from the
        // baseline to the glyphs' middle; subtracting it puts that middle on the bounds' centre,
        // e.g. ascent -30 and descent 10 give a baseline at centre + 10.
        float baseline = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, bounds.exactCenterX(), baseline, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Only the text takes the alpha and colour filter; the background keeps its colour.
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        textPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {
        /**
         * -1 stands for a size that was never set; build passes it to the text paint unchanged, so
         * callers set fontSize before build.
         */
        private int fontSize = -1;

        /**
         * beginConfig and endConfig change nothing and return the same builder; they only frame
         * the configuration calls.
         */
        public Builder beginConfig() {
            return this;
        }

        public Builder fontSize(int size) {
            fontSize = size;
            return this;
        }

        public Builder endConfig() {
            return this;
        }

        public TextDrawable build(String text, int color) {
            return new TextDrawable(text, color, fontSize);
        }
    }
}
