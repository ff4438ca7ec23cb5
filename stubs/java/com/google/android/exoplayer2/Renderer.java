// Stand-in for ExoPlayer 2 (not served): a renderer as the LoadControl sees it, only its track
// type (1 audio, 2 video, 3 text). The stand-in's renderers render nothing.
package com.google.android.exoplayer2;

public interface Renderer {
    int getTrackType();
}
