/*
 * Abstract base for the surface a video renders onto. Subclasses report the surface lifecycle
 * through the protected onSurface* methods, which record the current Surface and forward each
 * event to every registered Listener. Validity is a separate flag, and only changes to it are
 * broadcast. Size, frame attachment and bitmap capture are left to subclasses; the base capture
 * reports null and the int scale-type setters do nothing.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.player;

import android.graphics.Bitmap;
import android.view.Surface;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.yvideosdk.ui.widget.ScalableViewUtils;

import java.util.concurrent.CopyOnWriteArraySet;

public abstract class PlaybackSurface {

    /**
     * The PlaybackSurface's Listener
     */
    public interface Listener {

        void onValidityChanged(boolean isValid);

        void onSurfaceCreated(Surface surface);

        void onSurfaceUpdated(Surface surface);

        void onSurfaceWillBeDestroyed(Surface surface);

        void onSurfaceDestroyed(Surface surface);
    }

    /**
     * The PlaybackSurface's capture Listener
     */
    public interface BitmapCapture {
        void onBitmapCaptured(Bitmap bitmap);
    }

    /**
     * A copy-on-write set lets listeners be added or removed during a dispatch without disturbing
     * the loop, and adding the same listener twice keeps a single entry.
     */
    private CopyOnWriteArraySet<Listener> mListeners;

    protected Surface mSurface;

    private boolean mIsValid;

    public PlaybackSurface() {
        mListeners = new CopyOnWriteArraySet<>();
        mIsValid = false;
    }

    public void addListener(Listener player) {
        mListeners.add(player);
    }

    public void removeListener(Listener player) {
        mListeners.remove(player);
    }

    public boolean isValid() {
        return mIsValid;
    }

    public void setIsValid(boolean isValid) {
        // Only a real change notifies listeners, so setting true twice fires onValidityChanged
        // once.
        if (this.mIsValid != isValid) {
            this.mIsValid = isValid;
            onValidityChanged(mIsValid);
        }
    }

    protected void onValidityChanged(boolean isValid) {
        for (Listener player : mListeners) {
            player.onValidityChanged(isValid);
        }
    }

    protected void onSurfaceCreated(Surface surface) {
        // Stored before notifying, so a listener calling getSurface during the callback sees the
        // new surface.
        mSurface = surface;
        for (Listener player : mListeners) {
            player.onSurfaceCreated(surface);
        }
    }

    protected void onSurfaceUpdated() {
        // Update events are dropped while no surface is held, for example after onSurfaceDestroyed
        // has cleared it.
        if (mSurface != null) {
            for (Listener player : mListeners) {
                player.onSurfaceUpdated(mSurface);
            }
        }
    }

    protected void onSurfaceWillBeDestroyed() {
        // Likewise skipped when no surface is held.
        if (mSurface != null) {
            for (Listener player : mListeners) {
                player.onSurfaceWillBeDestroyed(mSurface);
            }
        }
    }

    protected void onSurfaceDestroyed(Surface surface) {
        for (Listener player : mListeners) {
            player.onSurfaceDestroyed(surface);
        }
        // Cleared only after every listener has been told, so getSurface still returns the old
        // surface inside their callbacks.
        mSurface = null;
    }

    /**
     * Last content size from setContentFormat; subclasses read it, for example when sizing a
     * captured bitmap.
     */
    protected int mContentWidth;
    protected int mContentHeight;

    public abstract int getSurfaceWidth();

    public abstract int getSurfaceHeight();

    public Surface getSurface() {
        return mSurface;
    }

    /**
     * Only width and height are kept; the rotation and pixel aspect arguments are ignored here.
     */
    public void setContentFormat(int width, int height, int unappliedRotationDegrees, float pixelWidthHeight) {
        mContentWidth = width;
        mContentHeight = height;
    }

    /**
     * Captures a bitmap from the surface and passes it to the BitmapCapture's onBitmapCaptured() method.
     * The default implementation passes null.
     *
     * @param bitmapCaptureListener Receives the captured bitmap, or null
     * @param width                 The desired width of the bitmap to be captured
     * @param matchViewSize         Not used by the default implementation
     */
    public void captureCurrentBitmap(BitmapCapture bitmapCaptureListener, int width, boolean matchViewSize) {
        // The listener must be non-null; this base version always reports null.
        bitmapCaptureListener.onBitmapCaptured(null);
    }

    /**
     * Called when the PlaybackSurface should be removed as a child from its parent.
     */
    public void detach() {
    }

    public abstract void addToFrame(FrameLayout root);

    public void reuseOnDetach() {
    }

    public void release() {
        // Sets validity directly, so no onValidityChanged is sent, and then drops all listeners;
        // they must be added again to hear later events.
        mIsValid = false;
        mListeners.clear();
    }

    public void setVideoScaleType(ImageView.ScaleType scaleType) {
        // Converts the ImageView scale type to its int form and calls the int overload, which
        // subclasses may override.
        setVideoScaleType(ScalableViewUtils.convertImageScaleType(scaleType));
    }

    public void setImageScaleType(ImageView.ScaleType scaleType) {
        setImageScaleType(ScalableViewUtils.convertImageScaleType(scaleType));
    }

    public void setVideoScaleType(int scaleType) {
    }

    public void setImageScaleType(int scaleType) {
    }
}
