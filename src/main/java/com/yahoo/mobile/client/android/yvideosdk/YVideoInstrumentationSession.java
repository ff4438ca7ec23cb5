/*
 * Records timing and state for one video playback session: load time, stalls, scrub buffering,
 * seconds watched, and whether playback is active. Event methods such as onStallComplete,
 * onSeekStart and setScrubBufferTime turn timestamps and intervals into running totals. newSession
 * and the two reset methods clear these between sessions. The session crosses process or component
 * boundaries as a Parcelable: writeToParcel and the Parcel constructor must handle the same fields
 * in the same order. createVideoInstrumentationSessionState builds a field-by-field duplicate that
 * shares the source's YVideo reference.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;

public class YVideoInstrumentationSession implements Parcelable {
    private static final String TAG = YVideoInstrumentationSession.class.getSimpleName();

    /**
     * Lets Android rebuild a session from a Parcel by delegating to the Parcel constructor;
     * newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<YVideoInstrumentationSession> CREATOR =
            new Parcelable.Creator<YVideoInstrumentationSession>() {
                public YVideoInstrumentationSession createFromParcel(Parcel in) {
                    return new YVideoInstrumentationSession(in);
                }

                public YVideoInstrumentationSession[] newArray(int size) {
                    return new YVideoInstrumentationSession[size];
                }
            };

    /**
     * Running sum of load time, fed by addToTotalLoadTime and by setScrubBufferTime.
     */
    private long mTotalLoadTimeMs;
    private long mLoadTimeStartMs;
    private long mSingleStallTimeMs;
    private long mSingleStallTimeStartMs;
    /**
     * Sum of every stall passed to onStallComplete, while mSingleStallTimeMs keeps only the latest
     * one.
     */
    private long mTotalStallTimeMs;

    /**
     * The four fields initialized to -1 use -1 as "not recorded yet"; getViewPreparationTime
     * relies on this for mViewPreparedMs.
     */
    private long mSessionCreatedMs = -1;
    private long mViewPreparedMs   = -1;
    private long mPlaybackStartedMs = -1;
    private long mLastTrackedVideoProgress = -1;

    private long mScrubBeginMs;
    private long mScrubEndMs;
    private long mScrubBufferStartMs;
    private long mScrubBufferTimeMs;

    private int mDurationWatchedSecs;
    private int mMimeType;

    private boolean mScrubEventPending;

    private boolean mBufferInProgress;
    private boolean mSeekInProgress;
    private boolean mSeekCompleteWasCalled;
    private boolean mBufferCompleteWasCalled;
    private boolean mSessionIsActive;

    private String mVideoSessionId;
    private String mPlayerSessionId;
    private YVideo mVideo;

    /**
     * All long fields stay zero except the four -1 sentinels; the strings and video stay null.
     */
    private YVideoInstrumentationSession() {
    }

    /**
     * Reads each value in exactly the order writeToParcel writes it; any field added to one side
     * must be added at the same position on the other, or every later value is read into the wrong
     * field.
     */
    YVideoInstrumentationSession(Parcel in) {
        mTotalLoadTimeMs = in.readLong();
        mLoadTimeStartMs = in.readLong();
        mSingleStallTimeMs = in.readLong();
        mSingleStallTimeStartMs = in.readLong();
        mTotalStallTimeMs = in.readLong();

        mScrubBeginMs = in.readLong();
        mScrubEndMs = in.readLong();
        mScrubBufferStartMs = in.readLong();
        mScrubBufferTimeMs = in.readLong();

        mSessionCreatedMs = in.readLong();
        mViewPreparedMs = in.readLong();
        mPlaybackStartedMs = in.readLong();
        mLastTrackedVideoProgress = in.readLong();

        mDurationWatchedSecs = in.readInt();
        // Any value other than 1 is read back as 0
        mMimeType = in.readInt() == 1 ? 1 : 0;

        // Booleans travel as single bytes, 1 for true and 0 for false; any nonzero byte reads as
        // true.
        mScrubEventPending = in.readByte() != 0;
        mBufferInProgress = in.readByte() != 0;
        mSeekInProgress = in.readByte() != 0;
        mSeekCompleteWasCalled = in.readByte() != 0;
        mBufferCompleteWasCalled = in.readByte() != 0;
        mSessionIsActive = in.readByte() != 0;

        mVideoSessionId = in.readString();
        mPlayerSessionId = in.readString();
        mVideo = in.readParcelable(YVideo.class.getClassLoader());
    }

    /**
     * The view-prepared and playback-started times stay -1 until onViewPrepared and
     * onPlaybackStarted are called.
     */
    YVideoInstrumentationSession(YVideo video, int mimeType, long sessionCreatedMs) {
        mVideo = video;
        mMimeType = mimeType;
        mSessionCreatedMs = sessionCreatedMs;
    }

    public static YVideoInstrumentationSession playerInstSessionStateInstance() {
        return new YVideoInstrumentationSession();
    }

    /**
     * A null argument yields a fresh instance with default values. Otherwise every field is copied
     * through setters or direct access.
     */
    public static YVideoInstrumentationSession createVideoInstrumentationSessionState(YVideoInstrumentationSession other) {
        YVideoInstrumentationSession sessionState = playerInstSessionStateInstance();
        if (other != null) {
            sessionState.setTotalLoadTime(other.getTotalLoadTime());
            sessionState.setLoadTimeStart(other.getLoadTimeStart());
            sessionState.setSingleStallTime(other.getSingleStallTime());
            sessionState.setSingleStallTimeStart(other.getSingleStallTimeStart());
            sessionState.setTotalStallTime(other.getTotalStallTime());

            sessionState.setScrubBegin(other.getScrubBegin());
            sessionState.setScrubEnd(other.getScrubEnd());
            sessionState.setScrubBufferStart(other.getScrubBufferStart());
            // Assigned directly because setScrubBufferTime would also add the value to the total
            // load time, which was already copied above, so it would be counted twice.
            sessionState.mScrubBufferTimeMs = other.getScrubBufferTime();

            sessionState.setSessionCreatedTime(other.getSessionCreatedTime());
            // Read from the field because getViewPreparationTime returns a duration rather than
            // the raw timestamp.
            sessionState.setViewPreparedTime(other.mViewPreparedMs);
            sessionState.setPlaybackStartedTime(other.getPlaybackStarted());
            sessionState.setLastTrackedVideoProgress(other.getLastTrackedVideoProgress());

            sessionState.setDurationWatched(other.getDurationWatched());
            sessionState.setMimeType(other.getMimeType());
            
            sessionState.setScrubEventPending(other.isScrubEventPending());
            sessionState.setBufferInProgress(other.isBufferInProgress());
            sessionState.setSeekInProgress(other.isSeekInProgress());
            sessionState.setSeekCompleteWasCalled(other.getSeekCompleteWasCalled());
            sessionState.setBufferCompleteWasCalled(other.getBufferCompleteWasCalled());
            sessionState.setSessonActive(other.sessionIsActive());

            sessionState.setVideoSessionId(other.getVideoSessionId());
            sessionState.setPlayerSessionId(other.getPlayerSessionId());
            sessionState.setVideo(other.getVideo());

        }
        return sessionState;
    }

    /**
     * Clears the per-session counters but keeps the creation and view-prepared timestamps, scrub
     * begin and end, and every flag. Playback start goes back to the -1 sentinel, while last
     * tracked progress becomes 0.
     */
    void resetTrackers() {
        mTotalLoadTimeMs = 0;
        mLoadTimeStartMs = 0;
        mSingleStallTimeMs = 0;
        mTotalStallTimeMs = 0;
        mSingleStallTimeStartMs = 0;
        mScrubBufferStartMs = 0;
        mScrubBufferTimeMs = 0;
        mDurationWatchedSecs = 0;
        mPlaybackStartedMs = -1;
        mLastTrackedVideoProgress = 0;
    }
    
    /**
     * Clears the scrub timing and the pending and complete flags. mSeekInProgress and
     * mBufferInProgress are left as they were.
     */
    void resetScrubFields() {
        mScrubBufferStartMs = 0;
        mScrubBufferTimeMs = 0;
        mScrubBeginMs = 0;
        mScrubEndMs = 0;
        mScrubEventPending = false;
        mBufferCompleteWasCalled = false;
        mSeekCompleteWasCalled = false;
    }

    public YVideo getVideo() { return mVideo; }

    public int getMimeType() {
        return mMimeType;
    }

    long getTotalLoadTime() {
        return mTotalLoadTimeMs;
    }

    /**
     * Adds to the running total instead of replacing it. For example, 400 then 250 gives 650.
     */
    void addToTotalLoadTime(long bufferingTimeMs) {
        mTotalLoadTimeMs += bufferingTimeMs;
    }

    long getLoadTimeStart() {
        return mLoadTimeStartMs;
    }

    void setLoadTimeStart(long loadTimeStartMs) {
        mLoadTimeStartMs = loadTimeStartMs;
    }

    long getSingleStallTime() {
        return mSingleStallTimeMs;
    }

    /**
     * Keeps the latest stall and adds it to the total. For example, stalls of 300 and then 500
     * leave the single stall at 500 and the total at 800.
     */
    void onStallComplete(long stallTimeMs) {
        mSingleStallTimeMs = stallTimeMs;
        addToTotalStallTime(stallTimeMs);
    }

    long getSingleStallTimeStart() {
        return mSingleStallTimeStartMs;
    }

    void setSingleStallTimeStart(long singleStallTimeStartMs) {
        mSingleStallTimeStartMs = singleStallTimeStartMs;
    }

    long getTotalStallTime() {
        return mTotalStallTimeMs;
    }

    void addToTotalStallTime(long totalStallTimeMs) {
        mTotalStallTimeMs += totalStallTimeMs;
    }

    long getScrubBegin() {
        return mScrubBeginMs;
    }

    long getScrubEnd() {
        return mScrubEndMs;
    }

    void setScrubEnd(long scrubEndMs) {
        mScrubEndMs = scrubEndMs;
    }

    long getScrubBufferStart() {
        return mScrubBufferStartMs;
    }

    void setScrubBufferStart(long scrubBufferStartMs) {
        mScrubBufferStartMs = scrubBufferStartMs;
    }

    long getScrubBufferTime() {
        return mScrubBufferTimeMs;
    }

    /**
     * Besides storing the value, this adds it to the total load time. For example, 200 on a total
     * of 1000 gives 1200, and each call adds again.
     */
    void setScrubBufferTime(long scrubBufferTimeMs) {
        mScrubBufferTimeMs = scrubBufferTimeMs;
        addToTotalLoadTime(scrubBufferTimeMs);
    }

    boolean isScrubEventPending() {
        return mScrubEventPending;
    }

    boolean isBufferInProgress() {
        return mBufferInProgress;
    }

    void setBufferInProgress(boolean bufferInProgress) {
        mBufferInProgress = bufferInProgress;
    }

    boolean isSeekInProgress() {
        return mSeekInProgress;
    }

    /**
     * Zeroes the previous scrub's buffer timing so stale values cannot reach the new scrub.
     * mScrubEndMs and the complete flags are not touched here.
     */
    void onSeekStart(long scrubBeginMs) {
        mSeekInProgress = true;
        mScrubBufferStartMs = 0;
        mScrubBufferTimeMs = 0;
        mScrubEventPending = true;
        mScrubBeginMs = scrubBeginMs;
    }

    void setSeekInProgress(boolean seekInProgress) {
        mSeekInProgress = seekInProgress;
    }

    boolean getSeekCompleteWasCalled() {
        return mSeekCompleteWasCalled;
    }

    void setSeekCompleteWasCalled(boolean seekCompleteWasCalled) {
        mSeekCompleteWasCalled = seekCompleteWasCalled;
    }

    boolean getBufferCompleteWasCalled() {
        return mBufferCompleteWasCalled;
    }

    void setBufferCompleteWasCalled(boolean bufferCompleteWasCalled) {
        mBufferCompleteWasCalled = bufferCompleteWasCalled;
    }

    int getDurationWatched() {
        return mDurationWatchedSecs;
    }

    /**
     * Adds exactly one per call, so the count equals the number of calls since the last reset.
     */
    void incrementDurationWatched() {
        mDurationWatchedSecs++;
    }

    boolean sessionIsActive() {
        return mSessionIsActive;
    }

    /**
     * Returns the prepared time minus the creation time. For example, created at 1000 and prepared
     * at 1450 gives 450. It returns -1 while mViewPreparedMs still holds its sentinel.
     */
    long getViewPreparationTime() {
        return mViewPreparedMs >= 0 ? mViewPreparedMs - mSessionCreatedMs : -1;
    }

    public void onViewPrepared(long viewPreparedTimeMs) {
        mViewPreparedMs = viewPreparedTimeMs;
    }

    /**
     * Marks the session active; onPlaybackEnded and setSessonActive are the only places that clear
     * it.
     */
    public void onPlaybackStarted(long playbackStartedMs) {
        mPlaybackStartedMs = playbackStartedMs;
        mSessionIsActive = true;
    }

    long getPlaybackStarted() {
        return mPlaybackStartedMs;
    }

    public void onPlaybackEnded() {
        mSessionIsActive = false;
    }


    /** Holds the progress time of video from latest indexing */
    public long getLastTrackedVideoProgress() {
        return mLastTrackedVideoProgress;
    }

    /** Sets the progress time of video from latest indexing */
    public void setLastTrackedVideoProgress(long videoCurrentPlaybackTimeMs) {
        mLastTrackedVideoProgress = videoCurrentPlaybackTimeMs;
    }

    void setTotalLoadTime(long totalLoadTimeMs) {
        mTotalLoadTimeMs = totalLoadTimeMs;
    }

    void setSessonActive(boolean sessionIsActive) {
        mSessionIsActive = sessionIsActive;
    }

    void setScrubEventPending(boolean scrubEventPending) {
        mScrubEventPending = scrubEventPending;
    }

    void setMimeType(int mimeType) {
        mMimeType = mimeType;
    }

    void setDurationWatched(int durationWatched) {
        mDurationWatchedSecs = durationWatched;
    }

    void setPlaybackStartedTime(long playbackStartedMs) {
        mPlaybackStartedMs = playbackStartedMs;
    }

    void setViewPreparedTime(long viewPreparedTimeMs) {
        mViewPreparedMs = viewPreparedTimeMs;
    }

    long getSessionCreatedTime() {
        return mSessionCreatedMs;
    }

    void setSessionCreatedTime(long sessionCreatedMs) {
        mSessionCreatedMs = sessionCreatedMs;
    }

    void setScrubBegin(long scrubBeginMs) {
        mScrubBeginMs = scrubBeginMs;
    }

    void setTotalStallTime(long totalStallTimeMs) {
        mTotalStallTimeMs = totalStallTimeMs;
    }

    void setSingleStallTime(long singleStallTimeMs) {
        mSingleStallTimeMs = singleStallTimeMs;
    }

    void setVideo(YVideo video) {
        mVideo = video;
    }
    
    void setVideoSessionId(String videoSessionId) {
        mVideoSessionId = videoSessionId;
    }

    String getVideoSessionId() {
        return mVideoSessionId;
    }
    
    void setPlayerSessionId(String playerSessionId) {
        mPlayerSessionId = playerSessionId;
    }

    String getPlayerSessionId() {
        return mPlayerSessionId;
    }

    /**
     * Resets first and then stamps the creation time, so the new timestamp is not overwritten. The
     * view-prepared time, video and session ids carry over.
     */
    public void newSession(long sessionCreatedMs) {
        resetTrackers();
        resetScrubFields();
        mSessionCreatedMs = sessionCreatedMs;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This write order is the contract read back by the Parcel constructor.
        parcel.writeLong(mTotalLoadTimeMs);
        parcel.writeLong(mLoadTimeStartMs);
        parcel.writeLong(mSingleStallTimeMs);
        parcel.writeLong(mSingleStallTimeStartMs);
        parcel.writeLong(mTotalStallTimeMs);

        parcel.writeLong(mScrubBeginMs);
        parcel.writeLong(mScrubEndMs);
        parcel.writeLong(mScrubBufferStartMs);
        parcel.writeLong(mScrubBufferTimeMs);

        parcel.writeLong(mSessionCreatedMs);
        parcel.writeLong(mViewPreparedMs);
        parcel.writeLong(mPlaybackStartedMs);
        parcel.writeLong(mLastTrackedVideoProgress);

        parcel.writeInt(mDurationWatchedSecs);
        // Written as is; the Parcel constructor turns any value other than 1 into 0.
        parcel.writeInt(mMimeType);

        parcel.writeByte((byte) (mScrubEventPending ? 1 : 0));
        parcel.writeByte((byte) (mBufferInProgress ? 1 : 0));
        parcel.writeByte((byte) (mSeekInProgress ? 1 : 0));
        parcel.writeByte((byte) (mSeekCompleteWasCalled ? 1 : 0));
        parcel.writeByte((byte) (mBufferCompleteWasCalled ? 1 : 0));
        parcel.writeByte((byte) (mSessionIsActive ? 1 : 0));

        parcel.writeString(mVideoSessionId);
        parcel.writeString(mPlayerSessionId);
        // The video is written last with the caller's flags and read back with YVideo's class
        // loader.
        parcel.writeParcelable(mVideo, flags);
    }
}
