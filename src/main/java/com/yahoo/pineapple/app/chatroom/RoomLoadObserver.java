/*
 * Turns a finished drag on a SeekBar into a seek of the fragment's video player. When the user
 * lets go, it saves the new position through the room manager, tagged as a pause or an unpause
 * depending on the player's state. Progress updates during the drag are ignored, so the player
 * seeks once per drag.
 */
package com.yahoo.pineapple.app.chatroom;

import android.widget.SeekBar;

import com.yahoo.pineapple.app.audio.VideoPlayerController.PlayerState;
import com.yahoo.pineapple.model.RoomContent;
import com.yahoo.pineapple.model.RoomContentSignal;

class RoomLoadObserver implements SeekBar.OnSeekBarChangeListener {

    final ChatRoomFragment fragment;

    RoomLoadObserver(ChatRoomFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Scales the bar position to the video: progress 25 of max 100 with duration 120 gives
        // 0.25 × 120 = 30. The double cast avoids integer division, and a max of 0 yields NaN or
        // infinity instead of an exception.
        double seekTo = fragment.videoPlayer.getDuration() * ((double) seekBar.getProgress() / seekBar.getMax());
        fragment.videoPlayer.seekTo(seekTo);
        // If the player is neither PAUSED nor PLAYING, the seek still happens but no position is
        // saved.
        if (fragment.videoPlayer.getPlayerState() == PlayerState.PAUSED) {
            fragment.roomManager.saveVideoContent(fragment.currentVideo, seekTo, RoomContentSignal.UserAction.PAUSE_VIDEO).subscribe(RoomContentConsumer3.of(this), PauseErrorLogger.instance());
        } else if (fragment.videoPlayer.getPlayerState() == PlayerState.PLAYING) {
            fragment.roomManager.saveVideoContent(fragment.currentVideo, seekTo, RoomContentSignal.UserAction.UNPAUSE_VIDEO).subscribe(RoomContentHandler2.of(this), UnpauseErrorLogger.instance());
        }
    }

    /**
     * Dispatches a PAUSE_VIDEO action for the given content through the observer's fragment's room
     * manager.
     */
    static void sendPauseSignal(RoomLoadObserver observer, RoomContent content) throws Exception {
        observer.fragment.roomManager.dispatchContentAction(content, RoomContentSignal.UserAction.PAUSE_VIDEO);
    }

    static void sendUnpauseSignal(RoomLoadObserver observer, RoomContent content) throws Exception {
        observer.fragment.roomManager.dispatchContentAction(content, RoomContentSignal.UserAction.UNPAUSE_VIDEO);
    }
}
