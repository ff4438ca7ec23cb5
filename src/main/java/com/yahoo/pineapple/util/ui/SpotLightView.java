package com.yahoo.pineapple.util.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Onboarding overlay: dims the screen but for a circle of light around the spot it shows.
 */
public class SpotLightView extends View {

    private final Path hole = new Path();

    public SpotLightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // the light falls on the middle of the view, a circle as wide as a third of its width
        hole.reset();
        hole.addCircle(getWidth() / 2f, getHeight() / 2f, getWidth() / 6f, Path.Direction.CW);
        canvas.save();
        canvas.clipOutPath(hole);
        canvas.drawColor(Color.argb(0xb0, 0, 0, 0));
        canvas.restore();
    }
}
