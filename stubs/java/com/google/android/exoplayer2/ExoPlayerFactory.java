// Stand-in for ExoPlayer 2 (not served): builds the stand-in SimpleExoPlayer. DRM is not
// supported: the session manager must be null. The extension renderer mode is ignored (there are
// no renderers to extend).
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context, MappingTrackSelector trackSelector,
            LoadControl loadControl, Object drmSessionManager, int extensionRendererMode) {
        if (drmSessionManager != null) {
            throw new UnsupportedOperationException("DRM is not supported by the ExoPlayer stand-in");
        }
        return new SimpleExoPlayer(trackSelector, loadControl);
    }
}
