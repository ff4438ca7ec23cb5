/*
 * Extends the playback view contract with the seek bar, play/pause and mute/unmute buttons that
 * YVideoViewController drives; button states are plain ints, and the controller treats play/pause
 * state 1 as offering play and 0 as offering pause.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui;

import android.view.View;
import android.widget.SeekBar;

import com.yahoo.mobile.client.android.yvideosdk.ads.YAdBreaksManager;

public interface YVideoView extends YPlaybackView {

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener);

    public View getSeekBar();

    public View getPlayPauseButton();

    public void setPlayPauseButtonClickListener(View.OnClickListener listener);

    public void setPlayPauseButtonState(int state);

    public int getPlayPauseButtonState();

    public void setMuteUnmuteButtonClickListener(View.OnClickListener listener);

    public void setMuteUnmuteButtonState(int state);

    public int getMuteUnmuteButtonState();

    public void setSeekBarAdBreaksManager(YAdBreaksManager manager);

}
