/*
 * Image view that re-renders each bitmap or drawable it receives into an orb bitmap whose size is
 * the smaller view side, using the ymagine BitmapFactory. Images set before the view has a size
 * pass through unchanged, and onSizeChanged re-applies the current drawable once the view is
 * square. mOrbBitmap holds the latest orb until recycleOrbImage frees it.
 */
package com.yahoo.mobile.client.android.fuji.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.ymagine.BitmapFactory;

public class OrbImageView extends ImageView {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Bitmap mOrbBitmap;

    public OrbImageView(final Context context) {
        super(context);
    }

    public OrbImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public OrbImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isOpaque() {
        return false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// A 100x100 size re-renders the current image, while 100x80 or 0x0 leaves it as it is.
		if (w == h && w != 0 && getDrawable() != null) {
			setImageDrawable(getDrawable());
		}
    }

    @Override
    public void setImageResource(int resId) {
    	/*
    	 * This is to set android:src attribute within xml layout. We will override this attribute
    	 * and create a Drawable to set Orb background on.
    	 */
        super.setImageResource(resId);


        // The resource is loaded again as a drawable so that it goes through setImageDrawable and
        // becomes an orb. Context.getDrawable exists only from API 21.
        Drawable srcDrawable = null;
        if (Build.VERSION.SDK_INT >= 21) {
            srcDrawable = getContext().getDrawable(resId);
        } else {
            srcDrawable = getResources().getDrawable(resId);
        }

        setImageDrawable(srcDrawable);
    }

    @Override
	public void setImageBitmap(Bitmap bitmap) {
		if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
			setOrbBitmap(bitmap);
			super.setImageBitmap(mOrbBitmap);
		} else {
			super.setImageBitmap(bitmap);
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		if (drawable != null && (getHeight() > 0 && getWidth() > 0)) {
			// A BitmapDrawable gives its bitmap directly, and other drawables are drawn into a new
			// bitmap. A null result, such as from a drawable with no intrinsic size, sets the
			// drawable unchanged.
			Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap()
					: makePaintFromDrawable(drawable);
			if (bitmap != null) {
				setOrbBitmap(bitmap);
				drawable = new BitmapDrawable(getResources(), mOrbBitmap);
			}
		}
		super.setImageDrawable(drawable);
	}

    private Bitmap makePaintFromDrawable(Drawable bitmapDrawable) {
    	// Drawables with no intrinsic size report -1. Clamping that to 0 makes the check below
    	// skip them and return null.
    	int intrinsicWidth = Math.max(bitmapDrawable.getIntrinsicWidth(), 0);
		int intrinsicHeight = Math.max(bitmapDrawable.getIntrinsicHeight(), 0);
    	Bitmap bitmap = null;
		if (intrinsicHeight != 0 && intrinsicWidth != 0) {
			bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight,
					Bitmap.Config.ARGB_8888);
			final Canvas canvas = new Canvas(bitmap);
			bitmapDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			bitmapDrawable.draw(canvas);
		}
		return bitmap;
    }

	private void setOrbBitmap(Bitmap srcBitmap) {

		if (srcBitmap != null && !srcBitmap.isRecycled()) {

			// A 120x90 view gets a 90-pixel orb. A null or recycled source leaves mOrbBitmap
			// unchanged, so setImageBitmap then shows the earlier orb or null.
			mOrbBitmap = BitmapFactory.orbCreate(null, Math.min(getWidth(), getHeight()));
			BitmapFactory.orbRenderTile(mOrbBitmap, 1, 0, srcBitmap);
			BitmapFactory.orbRenderGrid(mOrbBitmap, 1, 0);
		}
	}

    public void recycleOrbImage() {
        // Nulling the field after recycle stops a second call from recycling the same bitmap
        // again.
        if (mOrbBitmap != null && !mOrbBitmap.isRecycled()) {
            mOrbBitmap.recycle();
            mOrbBitmap = null;
        }
    }

}
