package com.yahoo.pineapple.util.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

import com.yahoo.pineapple.R;

import timber.log.Timber;

/**
 * A custom layout that makes its children look as having rounded corners.
 *
 * The children are drawn into an offscreen bitmap and the corners are cleared
 * with a bitmap mask before the result is drawn into the canvas passed into draw().
 */
public class RoundedCornersFrameLayout extends FrameLayout {

    /**
     * The radius of the rounded corners (in pixels)
     */
    private float cornerRadius = -1;

    /**
     * When set, the matching corner is kept square instead of rounded.
     */
    boolean roundBottomLeft = false, roundBottomRight = false,
            roundTopLeft = false, roundTopRight = false;

    /* Cached corner mask, the paint used to draw the offscreen bitmap and
       the paint that applies the mask with a CLEAR transfer mode */
    private Bitmap cornerMask;
    private Paint bitmapPaint, clearPaint;

    public RoundedCornersFrameLayout(Context context) {
        super(context);
        readAttributes(context, null, 0);
    }

    public RoundedCornersFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public RoundedCornersFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundedCornersFrameLayout);
            // -1 marks a missing attribute and triggers the density-based default below.
            cornerRadius = typedArray.getDimension(0, -1);
            roundTopLeft = typedArray.getBoolean(3, false);
            roundTopRight = typedArray.getBoolean(4, false);
            roundBottomLeft = typedArray.getBoolean(1, false);
            roundBottomRight = typedArray.getBoolean(2, false);
            typedArray.recycle();
        }

        // Default to 90dp if no corner radius is specified
        if (cornerRadius == -1) {
            // At density 2 this is 180px.
            cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90.f, context.getResources().getDisplayMetrics());
        }

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // CLEAR erases destination pixels wherever the mask has alpha.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // ViewGroups skip draw() while willNotDraw is set, which would bypass the masking
        // override.
        setWillNotDraw(false);
    }

    @Override
    public void draw(Canvas canvas) {
        // The mask is sized to the canvas, not to the view's measured size.
        final int width = canvas.getWidth();
        final int height = canvas.getHeight();

        // A bitmap cannot be created with zero width or height, so empty canvases skip masking.
        if (width > 0 && height > 0) {
            final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            final Canvas localCanvas = new Canvas(bitmap);
            // Children are rendered offscreen first so the mask can erase their corner pixels
            // before the result is copied out.
            super.draw(localCanvas);

            // The mask is rebuilt only on a size change. Changes to cornerRadius or the corner
            // flags after the first draw take effect only once the size changes.
            if (cornerMask == null || cornerMask.getWidth() != width || cornerMask.getHeight() != height) {
                cornerMask = createCornerMask(width, height);
            }

            localCanvas.drawBitmap(cornerMask, 0, 0, clearPaint);
            canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        } else {
            // Draw without the mask when the canvas has no area
            super.draw(canvas);
            Timber.e("Trying to draw in a %dx%d canvas", width, height);
        }
    }


    /**
     * Create a bitmap that defines which pixels are visible (drawn) from the children.
     * The visible children are all located in pixels where this bitmap does not have any pixels (i.e. fully transparent).
     */
    private Bitmap createCornerMask(final int width, final int height) {
        // Only alpha matters for a CLEAR mask, so ALPHA_8 suffices.
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        final Canvas canvas = new Canvas(bitmap);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFFFFFFF);

        // Fills with a color, will be removed with CLEAR composition mode
        canvas.drawRect(0, 0, width, height, paint);

        // Clear the rounded rectangle so only the corners stay filled
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        final RectF rect = new RectF(0, 0, width, height);
        // After this only the areas outside the rounded arcs remain opaque.
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

        // Clear the quadrants as needed (so that those corners are not rounded)
        if (roundBottomLeft) {
            // Integer halves split odd sizes at the same pixel, so the four quadrants still cover
            // the whole mask.
            canvas.drawRect(0, height / 2, width / 2, height, paint);
        }
        if (roundBottomRight) {
            canvas.drawRect(width / 2, height / 2, width, height, paint);
        }
        if (roundTopLeft) {
            canvas.drawRect(0, 0, width / 2, height / 2, paint);
        }
        if (roundTopRight) {
            canvas.drawRect(width / 2, 0, width, height / 2, paint);
        }

        return bitmap;
    }
}
