package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import com.google.android.exoplayer2.text.Cue;
import com.yahoo.mobile.client.android.yvideosdk.ads.YAdBreaksManager;

import java.util.List;

/**
 * API giving access to the content being played: live, mute, audio level, captions and ad breaks.
 */
public interface ContentController {

    boolean isLive();

    void setAudioFaderLevel(float newLevel);

    void setMuted(boolean isMuted);

    boolean isMuted();

    boolean hasCaptions();

    List<Cue> getCurrentCaptions();

    YAdBreaksManager getAdBreaks();
}
