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
    private View spot;

    public SpotLightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The view (a sibling laid out in the same parent) the light falls on.
     */
    public void setSpot(View spot) {
        this.spot = spot;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // the light falls on the middle of the spot (of the view, while there is none), a circle as
        // wide as a third of its width
        hole.reset();
        hole.addCircle(spot == null ? getWidth() / 2f : (spot.getLeft() + spot.getRight()) / 2f,
                spot == null ? getHeight() / 2f : (spot.getTop() + spot.getBottom()) / 2f, getWidth() / 6f, Path.Direction.CW);
        canvas.save();
        canvas.clipOutPath(hole);
        canvas.drawColor(Color.argb(0xb0, 0, 0, 0));
        canvas.restore();
    }
}
