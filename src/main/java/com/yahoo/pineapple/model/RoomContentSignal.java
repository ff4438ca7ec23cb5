/*
 * Plain data holder describing a change of room content, sent as a signal whose type name is TAG.
 * The constructor copies the type, both video ids, start time, seek offset, sequence number and
 * UUID from a RoomContent. userAction stays null until setUserAction is called. The room and
 * personal image are not carried.
 */
package com.yahoo.pineapple.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class RoomContentSignal implements TokboxSignal {

    public static final String TAG = "RoomContentSignal";

    /**
     * Gson writes these as the strings "0" to "6" rather than as the constant names.
     */
    public enum UserAction {
        @SerializedName("0") UNKNOWN,
        @SerializedName("1") SELECT_VIDEO,
        @SerializedName("2") DISMISS_VIDEO,
        @SerializedName("3") PAUSE_VIDEO,
        @SerializedName("4") UNPAUSE_VIDEO,
        @SerializedName("5") UPLOAD_IMAGE,
        @SerializedName("6") DISMISS_IMAGE,
    }
    /**
     * Field names match the string values of RoomContent's FIELD_ constants, for example
     * youTubeVideoID, type and sequenceUUID.
     */
    private UserAction userAction;
    private String youTubeVideoID;
    private RoomContent.ContentType type;
    private Date videoStartTime;
    private double videoStartSeekTime;
    private int sequenceNumber;
    private String yahooVideoID;
    private String sequenceUUID;

    /**
     * Each getter is read once, so later changes to the RoomContent are not reflected. A missing
     * stored type arrives as UNKNOWN.
     */
    public RoomContentSignal(RoomContent room) {
        this.setContentType(room.getType());
        this.setYoutubeVideoID(room.getYoutubeVideoId());
        this.setYahooVideoID(room.getYahooVideoId());
        this.setVideoStartTime(room.getVideoStartTime());
        this.setVideoStartSeekTime(room.getVideoStartSeekTime());
        this.setSequenceNumber(room.getSequenceNumber());
        this.setSequenceUUID(room.getSequenceUuid());
    }

    public UserAction getUserAction() {
        return userAction;
    }

    public void setUserAction(UserAction userAction) {
        this.userAction = userAction;
    }

    public RoomContent.ContentType getContentType() {
        return type;
    }

    public void setContentType(RoomContent.ContentType type) {
        this.type = type;
    }

    @Override
    public String getTypeName() {
        return TAG;
    }

    public void setYoutubeVideoID(String youTubeVideoID) {
        this.youTubeVideoID = youTubeVideoID;
    }

    public void setVideoStartTime(Date videoStartTime) {
        this.videoStartTime = videoStartTime;
    }

    public void setVideoStartSeekTime(double videoStartSeekTime) {
        this.videoStartSeekTime = videoStartSeekTime;
    }

    public String getYoutubeVideoID() {
        return youTubeVideoID;
    }

    public Date getVideoStartTime() {
        return videoStartTime;
    }

    public double getVideoStartSeekTime() {
        return videoStartSeekTime;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public String getSequenceUUID() {
        return sequenceUUID;
    }

    public void setSequenceUUID(String sequenceUUID) {
        this.sequenceUUID = sequenceUUID;
    }

    public String getYahooVideoID() {
        return yahooVideoID;
    }

    public void setYahooVideoID(String yahooVideoID) {
        this.yahooVideoID = yahooVideoID;
    }
}
