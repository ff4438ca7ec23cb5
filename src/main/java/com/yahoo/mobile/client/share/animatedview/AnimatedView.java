/*
 * Shows a still bitmap or an animated GIF inside a View. Each setter stores one source (an input
 * stream, a file path or a raw resource id), scales a fallback bitmap to the measured size through
 * a static cache, and then resetDecoder starts decode() on a shared thread pool. The background
 * job reads the source into a GifDecoder, marks the image static or dynamic and sets decodeStatus
 * to decoded. onDraw polls that status; while playing, it takes frames from the decoder, steps to
 * the next frame once the frame's delay has passed, and reschedules itself. When paused,
 * nextFrame, prevFrame and setProgress move mIndex and keep per-view frame copies so earlier
 * frames can be shown again.
 */
package com.yahoo.mobile.client.share.animatedview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.util.Util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AnimatedView extends View {

    public static final int IMAGE_TYPE_STATIC = 1;
    public static final int IMAGE_TYPE_DYNAMIC = 2;
    public static final int IMAGE_TYPE_UNKNOWN = 0;

    public static final int DECODE_STATUS_UNDECODE = 0;
    public static final int DECODE_STATUS_DECODING = 1;
    public static final int DECODE_STATUS_DECODED = 2;

    private static final boolean CACHE_SCALED = false;

    private static final String LOG_TAG = "AnimatedView";

    private String mFilePath;
    private InputStream mInputStream;
    private int resId;

    private Matrix mMatrix = new Matrix();

    private Paint mBitmapPaint = null;
    private Paint mGradientPaint = null;
    private Paint mSolidPaint = null;
    private Rect mDrawRect = null;
    private Rect mSrcRect = null;

    private int mAlpha = 0xFF;
    private int mBackgroundColor = Color.argb(mAlpha, 0xFF, 0, 0);
    private int mForegroundColor = Color.argb(0xFF, 0xFF, 0xFF, 0xFF);
    private boolean mRenderLuminance = false;

    private boolean mNeedUpdateMatrix = false;

    /**
     * Shared by every instance and keyed by the string from getCacheKey, such as "path-200x100".
     * Each value maps a frame index to a scaled bitmap, and only indexes of zero or more are ever
     * stored.
     */
    private static final Map<String, SparseArray<Bitmap>> sScaledBitmaps = new HashMap<String, SparseArray<Bitmap>>();
    /**
     * This cache is keyed by frame index and belongs to this AnimatedView only.
     * Clearing it affects only this instance.
     */
    private final SparseArray<Bitmap> sBitmapCache = new SparseArray<Bitmap>();
    /**
     * A cached pool shared by all views, so each decode job runs on its own worker thread off the
     * UI thread.
     */
    private static final ExecutorService sThreadPoolExecutor = Executors.newCachedThreadPool();

    public int imageType = IMAGE_TYPE_UNKNOWN;
    private Bitmap mBitmap;

    public int decodeStatus = DECODE_STATUS_UNDECODE;

    private int mBitmapWidth = -1;
    private int mBitmapHeight = -1;

    protected int mViewWidth = -1;
    protected int mViewHeight = -1;

    private int mIndex;
    /**
     * Posted with the current frame's delay while playing, so the next onDraw happens when a new
     * frame may be due.
     */
    private Runnable invalidater = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };
    private GifDecoder mDecoder;
    private int mWidth;
    private int mHeight;
    /**
     * Offset between mIndex and the decoder's own frame index, captured in play and stop. The
     * decoder is not rewound, so the next frame it reads can differ from mIndex.
     */
    private int mDecoderFrameLeadsBy;
    /**
     * Elapsed-realtime moment of the last frame change; drawContent compares it with the current
     * frame's delay.
     */
    private long mTime;
    private float mCurrentProgress;

    private boolean mSelected = false;
    private boolean mPlaying = false; // if false, video would be paused
    private Paint mPaint = new Paint();
    private Paint mSelectedPaint = new Paint();

    private Point mBitmapMiddlePoint = new Point();

    public AnimatedView(Context context) {
        super(context);
    }

    public AnimatedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    void updateMatrix() {
        mNeedUpdateMatrix = true;
    }

    void setImageMatrix(Matrix matrix) {
        postInvalidate();
    }

    /**
     * Tries the sources in a fixed order: the stream, then the file path, then the raw resource.
     * The stream is returned as the same object on every call and is never reopened.
     */
    private InputStream getInputStream() {
        if (mInputStream != null) {
            return mInputStream;
        } else if (mFilePath != null) {
            try {
                return new FileInputStream(mFilePath);
            } catch (FileNotFoundException e) {
                if (Log.sLogLevel <= 3) {
                    e.printStackTrace();
                    Log.d(LOG_TAG, "Error while reading the stream");
                }
            }
        }

        // Fall back to the raw resource, also when the file could not be opened
        if (resId > 0) {
            return getContext().getResources().openRawResource(resId);
        }

        return null;
    }

    /**
     * Index -1 is never stored in the shared cache, so the fallback bitmap is rescaled each time
     * instead of being cached.
     */
    private void setBitmap(Bitmap bitmap) {
        mBitmap = scaleBitmap(bitmap, -1);
    }

    /**
     * Has a side effect. A view with no path gets a random UUID stored in mFilePath, so its
     * shared-cache entries don't collide with those of other path-less views.
     */
    private String getCacheKey(int scaledWidth, int scaledHeight) {
        if (Util.isEmpty(mFilePath)) {
            mFilePath = UUID.randomUUID().toString();
        }

        return getCacheKey(mFilePath, scaledWidth, scaledHeight);
    }

    private String getCacheKey(String filePath, int scaledWidth, int scaledHeight) {
        if (Util.isEmpty(filePath)) {
            return null;
        } else {
            return filePath + "-" + scaledWidth + "x" + scaledHeight;
        }
    }

    // If user set the view size at runtime, then return the correct bitmap with specified size
    private Bitmap scaleBitmap(Bitmap bitmap, int index) {
        Bitmap scaledBitmap = bitmap;

        if (bitmap != null) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();

            if (height > bitmap.getHeight() || width > bitmap.getWidth()) {
                return scaledBitmap;
            }

            final String key = getCacheKey(width, height);

            if (!sScaledBitmaps.containsKey(key)) {
                sScaledBitmaps.put(key, new SparseArray<Bitmap>());
            }

            // try to get current image from the sScaledBitmaps
            final SparseArray<Bitmap> bitmaps = sScaledBitmaps.get(key);
            if (!Util.isEmpty(bitmaps)) {
                Bitmap cachedBitmap = bitmaps.get(index);

                if (cachedBitmap != null) {
                    return cachedBitmap;
                }
            }

            if (width > 0 && height > 0 && scaledBitmap != null) {
                scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                if (scaledBitmap != null && index >= 0) {
                    bitmaps.put(index, scaledBitmap);
                }
            }
        }

        return scaledBitmap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Scaling runs again once a measured size exists. mBitmap is replaced by its scaled copy,
        // so later rescales start from that copy.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (mBitmap != null) {
            setBitmap(mBitmap);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Drops the shared entry for this view's key at its current measured size; entries stored
        // under other sizes stay.
        clearCachedFilePath();
    }

    public void deletedFile(String path) {
        if (!Util.isEmpty(path)) {
            // Only the entry for the given path at this view's present measured size is removed.
            sScaledBitmaps.remove(getCacheKey(path, getMeasuredWidth(), getMeasuredHeight()));
        }
    }

    private void clearCachedFilePath() {
        sScaledBitmaps.remove(getCacheKey(getMeasuredWidth(), getMeasuredHeight()));
    }

    /**
     * Empties this view's frame cache and turns playback on exactly when a fallback bitmap is
     * present, then starts a fresh decode.
     */
    private void resetDecoder() {
        imageType = IMAGE_TYPE_UNKNOWN;
        decodeStatus = DECODE_STATUS_UNDECODE;
        sBitmapCache.clear();

        if (mBitmap == null) {
            this.mWidth = 0;
            this.mHeight = 0;
            mPlaying = false;
        } else {
            this.mWidth = mBitmap.getWidth();
            this.mHeight = mBitmap.getHeight();
            mPlaying = true;
        }
        decode();
    }

    // Display a new GIF file and starts decoding
    public void setGif(String filePath) {
        // Skips the reload when the same path is already set or the path is empty. Otherwise the
        // file's first image, decoded by BitmapFactory, serves as the fallback.
        if ((mFilePath == null || !mFilePath.equals(filePath)) && !Util.isEmpty(filePath)) {
            setGif(filePath, BitmapFactory.decodeFile(filePath));
        }
    }

    // Display new GIF file, supplying a fallback bitmap to be used while the gif loads
    public void setGif(String filePath, Bitmap bitmap) {
        resId = 0;
        mFilePath = filePath;
        mInputStream = null;
        setBitmap(bitmap);
        resetDecoder();
    }

    // Display new GIF from a stream and starts decoding
    public void setGif(InputStream stream, Bitmap fallbackBitmap) {
        resId = 0;
        mFilePath = null;
        mInputStream = stream;
        setBitmap(fallbackBitmap);
        resetDecoder();
    }

    // Display new static bitmap
    public void setStaticBitmap(Bitmap b) {
        stop();
        resId = 0;
        mFilePath = null;
        mInputStream = null;
        setBitmap(b);
        resetDecoder();
        // resetDecoder turns playing on whenever a bitmap exists, so it is switched off afterwards
        // to keep a still image still.
        mPlaying = false;
    }

    // Display a new GIF file resource
    public void setGif(int resId) {
        setGif(resId, BitmapFactory.decodeResource(getResources(), resId));
    }

    // Display new GIF file resource, supplying a fallback bitmap
    public void setGif(int resId, Bitmap bitmap) {
        mFilePath = null;
        mInputStream = null;
        this.resId = resId;
        setBitmap(bitmap);
        resetDecoder();
    }

    // Kicks off a job to decode the GIF input stream on another thread
    private void decode() {
        // Clearing mDecoder before the new one is assigned lets an older job, still running, see
        // that its decoder is stale and drop its result.
        release();

        mIndex = 0;
        mDecoderFrameLeadsBy = 0;
        mDecoder = new GifDecoder();
        if (mRenderLuminance) {
            mDecoder.setCompose(GifDecoder.ComposeMode.LUMINANCE);
        }
        mDecoder.setForegroundColor(mForegroundColor);
        decodeStatus = DECODE_STATUS_DECODING;
        final GifDecoder decoder = mDecoder;

        // The job reads the whole source on a worker thread. After advance it checks that this
        // decoder is still the view's current one, so a source replaced mid-decode never sets
        // imageType or decodeStatus.
        sThreadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                decoder.read(getInputStream(), -1);
                decoder.advance();
                if (decoder != AnimatedView.this.mDecoder) {
                    return;
                }

                // assume the input stream is a GIF first,
                // and then assume it's not GIF following
                if (decoder.width == 0 || decoder.height == 0) {
                    imageType = IMAGE_TYPE_STATIC;
                } else {
                    imageType = IMAGE_TYPE_DYNAMIC;
                }

                AnimatedView.this.postInvalidate();

                AnimatedView.this.mTime = SystemClock.elapsedRealtime();
                // The status is set only after the invalidate is posted. The decoding branch of
                // drawContent keeps invalidating, so drawing polls until it sees this value.
                decodeStatus = DECODE_STATUS_DECODED;
            }
        });
    }

    public void release() {
        if (mDecoder != null) {
            mDecoder = null;
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();

        // Content size without padding; drawContent uses it for centring and as the bitmap's
        // target rectangle.
        mViewWidth = w - paddingLeft - paddingRight;
        mViewHeight = h - paddingTop - paddingBottom;
        updateMatrix();

        // The gradient is rebuilt only when the size really changes, and set to null for an empty
        // view so drawContent skips it.
        if (w != oldw || h != oldh) {
            // Create or destroy gradient as appropriate
            if (w > 0 && h > 0) {
                if (mGradientPaint == null) {
                    mGradientPaint = new Paint();
                } else {
                    mGradientPaint.reset();
                }
                mGradientPaint.setStyle(Paint.Style.FILL);
                mGradientPaint.setAntiAlias(true);

                int mLeft = paddingLeft;
                int mRight = w - paddingRight;
                int mTop = paddingTop;
                int mBottom = h - paddingBottom;

                // Runs from gray 64 at the top-left of the content area to gray 16 (64 / 4) at the
                // bottom-right, clamped outside that line.
                int midGray = 64;
                int colorTop = Color.argb(0xFF, midGray / 4, midGray / 4, midGray / 4);
                int colorBot = Color.argb(0xFF, midGray, midGray, midGray);
                LinearGradient shader = new LinearGradient(
                                        mLeft, mTop, mRight, mBottom,
                                        colorBot, colorTop, Shader.TileMode.CLAMP);
                mGradientPaint.setShader(shader);
            } else {
                mGradientPaint = null;
            }
        }
    }

    private void drawContent(Canvas canvas) {
        if (mAlpha <= 0) {
            return;
        }

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        if (mDrawRect == null) {
            mDrawRect = new Rect(0, 0, 0, 0);
        }

        if (mSrcRect == null) {
            mSrcRect = new Rect(0, 0, 0, 0);
        }

        if (mSolidPaint == null) {
            mSolidPaint = new Paint();
        }

        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int nWidth = width - paddingLeft - paddingRight;
        int nHeight = height - paddingTop - paddingBottom;

        if (nWidth <= 0 || nHeight <= 0) {
            return;
        }

        Bitmap bitmap = null;
        boolean repaintSolid = false;
        boolean postInvalidate = false;

        // Before decoding, the fallback bitmap is shown, or solid fill if there is none. Drawing
        // while playing is what starts a decode here.
        if (decodeStatus == DECODE_STATUS_UNDECODE) {
            if (mBitmap == null) {
                repaintSolid = true;
            } else {
                bitmap = mBitmap;
            }

            if (mPlaying) {
                decode();
            }
        } else if (decodeStatus == DECODE_STATUS_DECODING) {
            bitmap = mBitmap;
            postInvalidate = true;
        } else if (decodeStatus == DECODE_STATUS_DECODED) {
            // Static images draw the fallback bitmap. An imageType still unknown after decoding
            // also falls back to mBitmap.
            if (imageType == IMAGE_TYPE_STATIC) {
                if (mBitmap == null) {
                    repaintSolid = true;
                } else {
                    bitmap = mBitmap;
                }
            } else if (imageType == IMAGE_TYPE_DYNAMIC) {
                if (mPlaying) {
                    // The decoder's current frame is drawn. The view advances only once that
                    // frame's delay has passed since mTime, then schedules a redraw after the
                    // delay for mIndex.
                    final long currentTime = SystemClock.elapsedRealtime();
                    bitmap = mDecoder.getNextFrame();
                    if (mTime + mDecoder.getDelay(mDecoder.getCurrentFrameIndex()) < currentTime) {
                        mTime = currentTime;
                        incrementFrameIndex();
                    }
                    postDelayed(invalidater, mDecoder.getDelay(mIndex));
                } else {
                    // While paused, the frame for mIndex is read once from the decoder and kept as
                    // Bitmap.createBitmap's result. Returning to that index, as prevFrame does,
                    // reuses it instead of reading the decoder again.
                    if (sBitmapCache.get(mIndex) == null) {
                        bitmap = mDecoder.getNextFrame();
                        sBitmapCache.put(mIndex, Bitmap.createBitmap(bitmap));
                    } else {
                        bitmap = sBitmapCache.get(mIndex);
                    }
                }
            } else {
                bitmap = mBitmap;
            }
        }

        // Without a bitmap these fall back to the content size, so the divisor below is nWidth and
        // is never zero here.
        int mBitmapWidth = nWidth;
        int mBitmapHeight = nHeight;

        if (bitmap != null) {
            mBitmapWidth = bitmap.getWidth();
            mBitmapHeight = bitmap.getHeight();
        }

        // Runs once after each size change and adds a translation that would centre the bitmap.
        // Example: a 300-wide view and a 100-wide bitmap give x = 150 - 50 = 100. postTranslate
        // adds to any earlier translation.
        if (mNeedUpdateMatrix) {
            mNeedUpdateMatrix = false;
            this.mBitmapWidth = mBitmapWidth;
            this.mBitmapHeight = mBitmapHeight;
            mBitmapMiddlePoint.x = mViewWidth / 2 - this.mBitmapWidth / 2;
            mBitmapMiddlePoint.y = mViewHeight / 2 - this.mBitmapHeight / 2;

            mMatrix.postTranslate(mBitmapMiddlePoint.x, mBitmapMiddlePoint.y);
        }

        // Keeps the bitmap's aspect ratio at full content width. Example: nWidth 200, a 100x50
        // bitmap and nHeight 300 give displayHeight 100 and dy 100, so top is paddingTop + 100.
        int displayHeight = nWidth * mBitmapHeight / mBitmapWidth;
        int dx = (nWidth - nWidth) / 2;
        int dy = (nHeight - displayHeight) / 2;
        int left = paddingLeft + dx;
        int top = paddingTop + dy;

        if (bitmap != null) {
            mDrawRect.set(left, top, left + nWidth, top + displayHeight);
            mSrcRect.set(0, 0, mBitmapWidth, mBitmapHeight);
        } else {
            mDrawRect.set(left, top, left + nWidth, top + nHeight);
        }

        // Fills whatever part of the padded content area lies outside mDrawRect on each of the
        // four sides.
        if (repaintSolid) {
            mSolidPaint.setColor(mBackgroundColor);
            if (mDrawRect.top > paddingTop)
                canvas.drawRect(paddingLeft, paddingTop, paddingLeft + nWidth, mDrawRect.top, mSolidPaint);
            if (mDrawRect.bottom < paddingTop + nHeight)
                canvas.drawRect(paddingLeft, mDrawRect.bottom, paddingLeft + nWidth, paddingTop + nHeight, mSolidPaint);
            if (mDrawRect.left > paddingLeft)
                canvas.drawRect(paddingLeft, mDrawRect.top, mDrawRect.left, mDrawRect.bottom, mSolidPaint);
            if (mDrawRect.right < paddingLeft + nWidth)
                canvas.drawRect(mDrawRect.right, mDrawRect.top, paddingLeft + nWidth, mDrawRect.bottom, mSolidPaint);
        }

        if (bitmap != null) {
            if (mBitmapPaint == null) {
                mBitmapPaint = new Paint();
            }

            mBitmapPaint.reset();
            mBitmapPaint.setFilterBitmap(true);
            // Takes over the tint set through setStaticTint.
            mBitmapPaint.setColorFilter(mPaint.getColorFilter());

            if (mAlpha < 0xFF) {
                mBitmapPaint.setAlpha(mAlpha);
            }

            // The bitmap's target is reset to start at the origin and span mViewWidth by
            // mViewHeight. The letterboxed rectangle worked out above is not used for this draw.
            mDrawRect.set(0, 0, mViewWidth, mViewHeight);

            canvas.drawBitmap(bitmap, mSrcRect, mDrawRect, mBitmapPaint);
        } else if (mGradientPaint != null) {
            canvas.drawRect(mDrawRect, mGradientPaint);
        }

        if (mSelected) {
            if (mSelectedPaint == null) {
                mSelectedPaint = new Paint();
                mSelectedPaint.setColor(Color.argb(128, 0x10, 0xC0, 0xFF));
            }
            canvas.drawRect(paddingLeft, paddingTop, width - paddingRight, height - paddingBottom, mSelectedPaint);
        }

        if (postInvalidate) {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawContent(canvas);
    }

    private void incrementFrameIndex() {
        if (mDecoder == null || mDecoder.getFrameCount() == 0) {
            return;
        }

        // The decoder is moved forward only when it sits on the frame that mIndex plus the offset
        // maps to. Example: 5 frames, offset 2, mIndex 4 gives (4 + 2) % 5 = 1. If the decoder is
        // on frame 1 it advances, and mIndex wraps to 0.
        if ((mIndex + mDecoderFrameLeadsBy) % mDecoder.getFrameCount() == mDecoder.getCurrentFrameIndex()) {
            mDecoder.advance();
        }
        mIndex = (mIndex + 1) % mDecoder.getFrameCount();
    }

    private void decrementFrameIndex() {
        if (mDecoder == null || mDecoder.getFrameCount() == 0) {
            return;
        }

        // The decoder can't step back, so going from frame 0 to the last frame happens only when
        // that last frame is already cached. Otherwise mIndex stays at 0.
        if (mIndex == 0) {
            if (sBitmapCache.get(mDecoder.getFrameCount() - 1) != null) {
                mIndex = mDecoder.getFrameCount() - 1;
            }
        } else {
            mIndex--;
        }
    }

    public void setStaticTint(int color) {
        // The tint multiplies each pixel of the drawn bitmap by the color. It is not applied to
        // the solid fill or the gradient.
        mPaint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
        invalidate();
    }

    /**
     * Expects a decoder to exist, so a setter must run first. Playback restarts at index 0 from
     * whatever frame the decoder is on, and cached frames are dropped.
     */
    public void play() {
        mTime = SystemClock.elapsedRealtime();
        mPlaying = true;
        mIndex = 0;
        mDecoderFrameLeadsBy = mDecoder.getCurrentFrameIndex();
        sBitmapCache.clear();
        invalidate();
    }

    /**
     * Unlike stop, keeps mIndex and the frame cache, so drawing resumes at the same frame.
     */
    public void pause() {
        mPlaying = false;
        invalidate();
    }

    public void stop() {
        mPlaying = false;
        mIndex = 0;
        // Records where the decoder stands, so that index 0 lines up with the decoder's current
        // frame from now on.
        mDecoderFrameLeadsBy = mDecoder != null ? mDecoder.getCurrentFrameIndex() : 0;
        sBitmapCache.clear();
        invalidate();
    }

    public void nextFrame() {
        if (decodeStatus == DECODE_STATUS_DECODED) {
            incrementFrameIndex();
            invalidate();
        }
    }

    public void prevFrame() {
        if (decodeStatus == DECODE_STATUS_DECODED) {
            decrementFrameIndex();
            invalidate();
        }
    }

    public void setPlaying(boolean isPlaying) {
        if (isPlaying) {
            play();
        } else {
            stop();
        }
    }

    public float getProgress() {
        return mCurrentProgress;
    }

    public void setProgress(float percent) {
        // Only acts when paused and fully decoded. Otherwise the call is ignored and the progress
        // is not updated.
        if (mPlaying || decodeStatus != DECODE_STATUS_DECODED) {
            return;
        }

        // Maps the percentage onto the frame range and truncates. Example: 11 frames at 0.55 gives
        // (int)(10 * 0.55) = 5, and 1.0 or more gives the last frame, 10.
        int targetFrame = (int) ((mDecoder.getFrameCount() - 1) * Math.min(percent, 1f));

        while (targetFrame < mIndex) {
            decrementFrameIndex();
        }

        // Each forward step caches its frame, so later backward moves to these indexes can be
        // drawn from the cache.
        while (targetFrame > mIndex) {
            incrementFrameIndex();
            if (sBitmapCache.get(mIndex) == null) {
                Bitmap b = mDecoder.getNextFrame();
                sBitmapCache.put(mIndex, Bitmap.createBitmap(b));
            }
        }

        // Stores the percent as passed, not the clamped value that selected the frame.
        mCurrentProgress = percent;

        invalidate();
    }

    @Override
    public void setVisibility(int visibility) {
        // Hiding the view stops playback and drops this view's frame cache.
        if (visibility != View.VISIBLE) {
            stop();
            sBitmapCache.clear();
        }

        super.setVisibility(visibility);
    }

    /**
     * Whether the decoder composes frames in luminance mode
     *
     * @param render true to use luminance mode
     */
    public void setRenderLuminance(boolean render) {
        // Takes effect at the next decode, since the mode is handed only to a newly created
        // decoder.
        mRenderLuminance = render;
    }

    public void setForegroundColor(int foregroundColor) {
        // Like the luminance flag, this reaches the decoder only when decode() creates a new one.
        mForegroundColor = foregroundColor;
    }
}
