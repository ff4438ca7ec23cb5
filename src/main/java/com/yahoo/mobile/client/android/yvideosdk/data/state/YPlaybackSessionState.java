/*
 * Holds one playback's position and its playing, complete and mute flags, and carries them across
 * a Parcel. writeToParcel writes a long followed by three bytes, and the Parcel constructor reads
 * them back in that same order. The static factories build a default instance, one from explicit
 * values, or a field-by-field copy of another state.
 */
package com.yahoo.mobile.client.android.yvideosdk.data.state;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This is the holder for all video playback related state information.
 */
public class YPlaybackSessionState implements Parcelable {
    /**
     * Starts at 0 and all flags start false, which is what playerPlaybackStateInstance returns.
     */
    private long playPosition = 0;
    private boolean isPlaying = false;
    private boolean isComplete = false;
    private boolean isMute = false;

    private YPlaybackSessionState() {}

    /**
     * Reads must follow the exact order of writeToParcel (long, then playing, complete, mute).
     * Reordering either side silently mixes up the fields.
     */
    public YPlaybackSessionState(Parcel in) {
        playPosition = in.readLong();
        // A parcel has no boolean primitive here, so each flag travels as a byte and any non-zero
        // value reads as true.
        isPlaying = in.readByte() != 0;
        isComplete = in.readByte() != 0;
        isMute = in.readByte() != 0;
    }

    public static YPlaybackSessionState playerPlaybackStateInstance() {
        return new YPlaybackSessionState();
    }

    public static final Creator<YPlaybackSessionState> CREATOR = new Creator<YPlaybackSessionState>() {
        @Override
        public YPlaybackSessionState createFromParcel(Parcel in) {
            return new YPlaybackSessionState(in);
        }

        @Override
        public YPlaybackSessionState[] newArray(int size) {
            return new YPlaybackSessionState[size];
        }
    };

    public long getPlayPosition() {
        return playPosition;
    }

    public void setPlayPosition(long newPlayPosition) {
        playPosition = newPlayPosition;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean newPlaying) {
        isPlaying = newPlaying;
    }

    public boolean isComplete() {
        return isComplete;
    }

    public void setComplete(boolean complete) {
        isComplete = complete;
    }

    public boolean isMute() {
        return isMute;
    }

    public void setMute(boolean mute) {
        isMute = mute;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the contract with the Parcel constructor above.
        dest.writeLong(playPosition);
        dest.writeByte((byte) (isPlaying ? 1 : 0));
        dest.writeByte((byte) (isComplete ? 1 : 0));
        dest.writeByte((byte) (isMute ? 1 : 0));
    }

    /**
     * Starts from the default instance, then overwrites all four fields, so none of the defaults
     * remain.
     */
    public static YPlaybackSessionState createVideoSessionState(long position, boolean playing, boolean complete, boolean mute) {
        YPlaybackSessionState state = playerPlaybackStateInstance();
        state.setPlayPosition(position);
        state.setMute(mute);
        state.setPlaying(playing);
        state.setComplete(complete);
        return state;
    }

    /**
     * Copies the values into a new object, so later setter calls on either state do not affect the
     * other. A null oldState yields a default state with position 0 and all flags false.
     */
    public static YPlaybackSessionState createVideoSessionState(YPlaybackSessionState oldState) {
        YPlaybackSessionState state = playerPlaybackStateInstance();

        if (oldState != null) {
            state.setPlayPosition(oldState.getPlayPosition());
            state.setMute(oldState.isMute());
            state.setPlaying(oldState.isPlaying());
            state.setComplete(oldState.isComplete());
        }

        return state;
    }
}
