// Stand-in for ExoPlayer 2 (not served): only the outer type of the text output. SimpleExoPlayer
// hands the output the cues of the subtitle track at the playback position.
package com.google.android.exoplayer2.text;

import java.util.List;

public final class TextRenderer {

    private TextRenderer() {
    }

    public interface Output {
        void onCues(List<Cue> cues);
    }
}
