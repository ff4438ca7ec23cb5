/*
 * Pairs an instrumentation session with a YPlaybackSessionState so both can be saved and restored
 * together through a Parcel. They are written and read as nested Parcelables in a fixed order:
 * instrumentation first, then playback. The copy factory fills any missing part with a fresh
 * default, while the two-argument factory and the private constructor accept nulls as they are.
 */
package com.yahoo.mobile.client.android.yvideosdk.data.state;

import android.os.Parcel;
import android.os.Parcelable;

import com.yahoo.mobile.client.android.yvideosdk.YVideoInstrumentationSession;

/**
 * This class serves as the holder for all states relevant to a video's playback and instrumentation.
 */
public class YPlayerSessionState implements Parcelable {
    /**
     * Either field may be null when the state comes from playerSessionStateInstance or the
     * two-argument factory. A null child is written as a null parcelable and reads back as null.
     */
    YVideoInstrumentationSession instrumentationSession;
    YPlaybackSessionState playbackSession;

    /**
     * Must read in the same order that writeToParcel writes: instrumentation session, then
     * playback session.
     */
    public YPlayerSessionState(Parcel in) {
        instrumentationSession = in.readParcelable(YVideoInstrumentationSession.class.getClassLoader());
        playbackSession = in.readParcelable(YPlayerSessionState.class.getClassLoader());
    }

    private YPlayerSessionState() {}

    public static YPlayerSessionState playerSessionStateInstance() {
        return new YPlayerSessionState();
    }

    public static final Creator<YPlayerSessionState> CREATOR = new Creator<YPlayerSessionState>() {
        @Override
        public YPlayerSessionState createFromParcel(Parcel in) {
            return new YPlayerSessionState(in);
        }

        @Override
        public YPlayerSessionState[] newArray(int size) {
            return new YPlayerSessionState[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(instrumentationSession, flags);
        dest.writeParcelable(playbackSession, flags);
    }

    /**
     * Stores the given objects directly, including nulls. No defaults are substituted here.
     */
    public static YPlayerSessionState createPlayerSessionState(YVideoInstrumentationSession instSession, YPlaybackSessionState playbackSession) {
        YPlayerSessionState state = playerSessionStateInstance();
        state.setInstrumentationSession(instSession);
        state.setPlaybackSession(playbackSession);
        return state;
    }

    /**
     * The result never has a null child: each missing part, or both when oldState is null, becomes
     * a new default instance. Present children are shared by reference, not copied. For example, a
     * playback position set through the old state's playback session is also seen through the new
     * one.
     */
    public static YPlayerSessionState createPlayerSessionState(YPlayerSessionState oldState) {
        YPlayerSessionState state = playerSessionStateInstance();

        if (oldState != null) {
            state.setInstrumentationSession(oldState.getInstrumentationSession() != null
                    ? oldState.getInstrumentationSession()
                    : YVideoInstrumentationSession.playerInstSessionStateInstance());
            state.setPlaybackSession(oldState.getPlaybackSession() != null
                    ? oldState.getPlaybackSession()
                    : YPlaybackSessionState.playerPlaybackStateInstance());
        } else {
            state.setInstrumentationSession(YVideoInstrumentationSession.playerInstSessionStateInstance());
            state.setPlaybackSession(YPlaybackSessionState.playerPlaybackStateInstance());
        }

        return state;
    }

    public YVideoInstrumentationSession getInstrumentationSession() {
        return instrumentationSession;
    }

    public void setInstrumentationSession(YVideoInstrumentationSession instSession) {
        instrumentationSession = instSession;
    }

    public YPlaybackSessionState getPlaybackSession() {
        return playbackSession;
    }

    public void setPlaybackSession(YPlaybackSessionState playbackSession) {
        this.playbackSession = playbackSession;
    }
}
