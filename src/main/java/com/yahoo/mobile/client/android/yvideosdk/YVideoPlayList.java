package com.yahoo.mobile.client.android.yvideosdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages Playlists in between tracks.
 * Also contains the logic for determining the next track (YVideoInfo) to be play
 * This data structure can be used as a playlist history as well
 */
public class YVideoPlayList implements Parcelable {

    /**
     * History holds popped tracks in play order, with the last one being the current video. The
     * queue holds upcoming tracks. The seed is in neither list unless it was added explicitly.
     */
    private List<YVideoInfo> mRelatedVideosInfoHistory;
    private List<YVideoInfo> mRelatedVideosInfoQueue;
    private YVideoInfo mSeedVideoInfo;


    public static final Parcelable.Creator<YVideoPlayList> CREATOR
            = new Parcelable.Creator<YVideoPlayList>() {
        public YVideoPlayList createFromParcel(Parcel parcel) {
            return new YVideoPlayList(parcel);
        }

        public YVideoPlayList[] newArray(int size) {
            return new YVideoPlayList[size];
        }
    };

    /**
     * Constructor
     */
    public YVideoPlayList() {
        mRelatedVideosInfoHistory = new ArrayList<YVideoInfo>();
        mRelatedVideosInfoQueue = new ArrayList<YVideoInfo>();
    }

    /**
     * Add a videoInfo object to history
     * @param videoInfo videoInfo to add to history
     */
    public void addToRelatedVideosInfoHistory(YVideoInfo videoInfo) {
        mRelatedVideosInfoHistory.add(videoInfo);
    }

    /**
     * Add a track to the end of the queue
     * @param videoInfo track to add
     */
    public void addToRelatedVideosInfoQueue(YVideoInfo videoInfo) {
        mRelatedVideosInfoQueue.add(videoInfo);
    }

    /**
     * Get the playlist history
     * @return history
     */
    public List<YVideoInfo> getRelatedVideoHistory() {
        // Returns the live list, so changes made by the caller change the playlist itself.
        return mRelatedVideosInfoHistory;
    }

    /**
     * Get the upcoming tracks
     * @return playlist queue
     */
    public List<YVideoInfo> getRelatedVideoQueue() {
        // Returns the live queue. Adding to or removing from it changes what pop and peek return.
        return mRelatedVideosInfoQueue;
    }

    /**
     * Get the seed video
     * @return the videoInfo of the first video in YVideoPlaylist
     */
    public YVideoInfo getSeedVideoInfo() {
        return mSeedVideoInfo;
    }

    /**
     * Set the seed for YVideoPlaylist
     * @param videoInfo of the first video played
     */
    public void setSeedVideoInfo(YVideoInfo videoInfo) {
        mSeedVideoInfo = videoInfo;
    }

    /**
     * This is where you get your next video... will return null is there is no next video to return
     * @return next {@link YVideoInfo} if there is one, null otherwise
     */
    public YVideoInfo pop() {
        YVideoInfo nextTrack = null;
        if (mRelatedVideosInfoQueue != null && !mRelatedVideosInfoQueue.isEmpty()) {
            //pop next videoinfo from the queue
            nextTrack = mRelatedVideosInfoQueue.remove(0);
            // Keep track of history
            addToRelatedVideosInfoHistory(nextTrack);
        }

        return nextTrack;
    }

    /**
     * View the next track
     * @return next track that will be play, and does not alter the playlist
     */
    public YVideoInfo peek() {
        if (mRelatedVideosInfoQueue != null && !mRelatedVideosInfoQueue.isEmpty()) {
            return mRelatedVideosInfoQueue.get(0);
        }
        return null;
    }

    /**
     * Checks if there is a next video ready
     * @return true if there is a next video ready, false otherwise
     */
    public boolean hasNextVideoReady() {
        if (mRelatedVideosInfoQueue != null && !mRelatedVideosInfoQueue.isEmpty()) {
            return true;
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads history, queue and seed in the same order writeToParcel writes them.
     */
    private YVideoPlayList(Parcel in){
        mRelatedVideosInfoHistory = in.createTypedArrayList(YVideoInfo.CREATOR);
        mRelatedVideosInfoQueue = in.createTypedArrayList(YVideoInfo.CREATOR);
        mSeedVideoInfo = in.readParcelable(YVideoInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(mRelatedVideosInfoHistory);
        parcel.writeTypedList(mRelatedVideosInfoQueue);
        parcel.writeParcelable(mSeedVideoInfo, i);
    }

    /**
     * Returns the Id of this Playlist, which is the seed video's id
     * @return String playlist id. Null if there is no seed video
     */
    public String getPlaylistId() {
        return mSeedVideoInfo != null ? mSeedVideoInfo.getVideoId() : null;
    }

    /**
     * Returns the entire playlist
     * @return a list of YVideoInfo objects including all videos in hte playlist thus far
     */
    public List<YVideoInfo> getPlaylist() {
        // Returns a new list with history first, then the queue. Changing it does not affect the
        // playlist. The seed is included only if it is also in one of the lists.
        List<YVideoInfo> playList = new ArrayList<>(mRelatedVideosInfoHistory);
        playList.addAll(mRelatedVideosInfoQueue);
        return playList;
    }

    /**
     * Returns the video that is currently playing
     * @return the videoInfo of video that is currently playing in the playlist
     */
    public YVideoInfo getCurrentVideo() {
        // Before the first pop, the seed is reported as current. With no seed and empty history,
        // this returns null.
        return (mRelatedVideosInfoHistory != null && !mRelatedVideosInfoHistory.isEmpty())
                ? mRelatedVideosInfoHistory.get(mRelatedVideosInfoHistory.size() - 1) : mSeedVideoInfo;
    }

    /**
     * Get the size of the playlist
     * @return the number of videos in a playlist
     */
    public int getSize() {
        // Counts only history and queue entries, so a seed that was never added to either list is
        // not counted.
        return mRelatedVideosInfoQueue.size() + mRelatedVideosInfoHistory.size();
    }
}
