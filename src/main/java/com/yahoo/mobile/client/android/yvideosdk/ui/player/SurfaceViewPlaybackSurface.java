/*
 * A playback surface backed by a plain SurfaceView. Its holder callback turns the view's surface
 * creation and destruction into the base class lifecycle events, and the surface width and height
 * are read from the view.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.player;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

public class SurfaceViewPlaybackSurface extends ViewPlaybackSurface {

    private SurfaceView mSurfaceView;

    public SurfaceViewPlaybackSurface(Context context) {
        super(context);
    }

    /**
     * This function takes a {@link Context} and returns an instance of a {@link SurfaceView}
     */
    @Override
    protected View createVideoView(Context context) {
        // Runs inside the superclass constructor, before this constructor's body; mSurfaceView has
        // no initialiser, so the value set here is kept.
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                onSurfaceCreated(surfaceHolder.getSurface());
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                // Will-be-destroyed goes out first while mSurface still holds the surface;
                // destroyed follows and clears it.
                onSurfaceWillBeDestroyed();
                onSurfaceDestroyed(surfaceHolder.getSurface());
            }
        });
        return mSurfaceView;
    }

    @Override
    public int getSurfaceWidth() {
        return mSurfaceView.getWidth();
    }

    @Override
    public int getSurfaceHeight() {
        return mSurfaceView.getHeight();
    }
}
