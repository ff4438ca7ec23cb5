/*
 * A playback surface backed by a scalable TextureView that can keep its SurfaceTexture alive
 * across a detach and reattach. When reuse was requested or holding is on, destruction of the
 * texture is refused and the kept SurfaceTexture is put back on the view. Otherwise listeners get
 * will-be-destroyed and then destroyed. One Surface is made per SurfaceTexture, so listeners see a
 * single onSurfaceCreated until the texture is really destroyed. Bitmap capture reads the view's
 * current frame, scaled down to a requested width.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.yvideosdk.ui.widget.ScalableTextureView;

public class TextureViewPlaybackSurface extends ViewPlaybackSurface {

    private ScalableTextureView mTextureView;
    private SurfaceTexture mSurfaceTexture;

    private boolean mHoldOnToSurface = false;

    /**
     * Tracks whether onSurfaceWillBeDestroyed has already been called, so that a detach followed
     * by the texture being destroyed does not notify the listeners twice.
     */
    private boolean mAlreadyCalledWillBeDestroyed;

    public TextureViewPlaybackSurface(Context context) {
        super(context);
    }

    /**
     * This function takes a {@link Context} and returns an instance of a {@link ScalableTextureView}
     * @param context the {@link Context}
     * @return the created {@link ScalableTextureView}
     */
    @Override
    protected View createVideoView(Context context) {
        // Runs inside the superclass constructor. mTextureView has no initialiser, so the value
        // set here is kept, while mHoldOnToSurface is reset to false by its initialiser
        // afterwards.
        mTextureView = new ScalableTextureView(context) {

            @Override
            protected void onAttachedToWindow() {
                // Reattaching re-arms the flag, so a later detach warns listeners again.
                mAlreadyCalledWillBeDestroyed = false;
                super.onAttachedToWindow();
            }

            @Override
            protected void onDetachedFromWindow() {
                // Without reuse, listeners are warned before super.onDetachedFromWindow, where the
                // TextureView tears down its texture and may call onSurfaceTextureDestroyed; the
                // flag keeps that later call from warning a second time.
                if (!mReuseSurface && !mHoldOnToSurface) {
                    if (!mAlreadyCalledWillBeDestroyed) {
                        mAlreadyCalledWillBeDestroyed = true;
                        onSurfaceWillBeDestroyed();
                    }
                }
                super.onDetachedFromWindow();
            }
        };
        mTextureView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        mTextureView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(final View view) {

            }

            @Override
            public void onViewDetachedFromWindow(final View view) {
                // After a detach with reuse, the kept texture is put back and the one-shot reuse
                // request is cleared, so the next detach releases normally unless reuseOnDetach is
                // called again.
                if (mReuseSurface || mHoldOnToSurface) {
                    tryReSetSurface();
                    mReuseSurface = false;
                }
            }
        });
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                mAlreadyCalledWillBeDestroyed = false;

                // Only the first available texture is wrapped in a Surface; while a texture is
                // kept, a newly offered one creates no Surface.
                if (mSurfaceTexture == null) {
                    mSurfaceTexture = surfaceTexture;
                    onSurfaceCreated(new Surface(mSurfaceTexture));
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // Returning true lets the TextureView release the SurfaceTexture; returning false
                // keeps it alive for reuse.
                boolean rtn = true;
                if (!mReuseSurface && !mHoldOnToSurface) {
                    if (!mAlreadyCalledWillBeDestroyed) {
                        mAlreadyCalledWillBeDestroyed = true;
                        onSurfaceWillBeDestroyed();
                    }
                    // Passes the Surface made from this texture, then forgets the texture so the
                    // next available one creates a fresh Surface.
                    onSurfaceDestroyed(mSurface);
                    mSurfaceTexture = null;
                } else {
                    // Posted, so the kept texture is set back after the view has finished its
                    // current destroy handling.
                    mTextureView.post(new Runnable() {
                        @Override
                        public void run() {
                            tryReSetSurface();
                        }
                    });
                    rtn = false;
                }
                return rtn;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
                onSurfaceUpdated();
            }
        });

        // Puts back a texture kept from earlier, if there is one.
        if (mSurfaceTexture != null) {
            mTextureView.setSurfaceTexture(mSurfaceTexture);
        }
        return mTextureView;
    }

    private void tryReSetSurface() {
        // Skipped when nothing is kept or the view already uses that texture.
        if (mSurfaceTexture != null && mTextureView.getSurfaceTexture() != mSurfaceTexture) {
            mTextureView.setSurfaceTexture(mSurfaceTexture);
        }
    }

    @Override
    public void captureCurrentBitmap(BitmapCapture bitmapCaptureListener, int width, boolean matchViewSize) {
        if (isValid()) {
            // Scales down keeping the aspect ratio: 1920x1080 content with width 640 gives 640x360
            // (1080*640/1920). A width of 0, or one no smaller than the content, keeps the content
            // size.
            int newWidth = mContentWidth, newHeight = mContentHeight;
            if (width > 0 && mContentWidth > width) {
                newHeight = mContentHeight * width / mContentWidth;
                newWidth = width;
            }

            Bitmap bitmap;
            // Until setContentFormat has reported a width, getBitmap() captures at the view's own
            // size.
            if (mContentWidth > 0) {
                bitmap = mTextureView.getBitmap(Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.RGB_565));
            } else {
                bitmap = mTextureView.getBitmap();
            }
            bitmapCaptureListener.onBitmapCaptured(bitmap);
        } else {
            bitmapCaptureListener.onBitmapCaptured(null);
        }
    }

    private boolean mReuseSurface;

    @Override
    public void reuseOnDetach() {
        // One-shot flag, cleared by the attach-state listener after the next detach.
        mReuseSurface = true;
    }

    @Override
    public void release() {
        super.release();
        // The texture is released after the base has dropped all listeners, so none of them is
        // told of this release.
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
    }

    @Override
    public int getSurfaceWidth() {
        return mTextureView.getWidth();
    }

    @Override
    public int getSurfaceHeight() {
        return mTextureView.getHeight();
    }

    @Override
    public void setVideoScaleType(int scaleType) {
        super.setVideoScaleType(scaleType);
        mTextureView.setScaleType(scaleType);
    }

    @Override
    public void setContentFormat(int width, int height, int unappliedRotationDegrees, float pixelWidthHeight) {
        super.setContentFormat(width, height, unappliedRotationDegrees, pixelWidthHeight);
        // Passes the content size on to the view so it can scale the video.
        mTextureView.setContentDimensions(width, height);
    }
}
