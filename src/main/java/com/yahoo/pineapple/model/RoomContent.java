/*
 * Parse object type "RoomContent" describing what a room shows. It holds a content type, an
 * optional video id of one of two kinds, a seek offset and start time, an optional personal image,
 * and a sequence number plus UUID. create fills a new instance through chained setters.
 * PineappleFunctions.saveRoomContent reads it back through the getters, and RoomContentSignal
 * copies it. ContentType converts between the enum and the integer stored in the "type" column.
 */
package com.yahoo.pineapple.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.yahoo.pineapple.util.g.ParseRx;

import io.reactivex.Single;

import java.util.Date;

@ParseClassName("RoomContent")
public class RoomContent extends ParseObject {

    private static final String FIELD_ROOM = "room";
    /**
     * PineappleFunctions.saveRoomContent sends these public keys as map keys, so changing a value
     * renames both the stored column and the cloud function parameter.
     */
    public static final String FIELD_TYPE = "type";
    public static final String FIELD_YOUTUBE_VIDEO_ID = "youTubeVideoID";
    public static final String FIELD_YAHOO_VIDEO_ID = "yahooVideoID";
    public static final String FIELD_VIDEO_START_SEEK_TIME = "videoStartSeekTime";
    public static final String FIELD_VIDEO_START_TIME = "videoStartTime";
    public static final String FIELD_SEQUENCE_NUMBER = "sequenceNumber";
    public static final String FIELD_SEQUENCE_UUID = "sequenceUUID";
    private static final String FIELD_PERSONAL_IMAGE = "personalImage";
    private static final String FIELD_CREATOR = "creator";

    public static Single<RoomContent> byId(String roomContentId) {
        return ParseRx.<RoomContent>getWithoutData(RoomContent.class, roomContentId);
    }

    /**
     * A null youtubeVideoId, yahooVideoId, videoStartTime or personalImage simply leaves that
     * field unset. type must be non-null, because setType calls toNumeric on it.
     */
    public static RoomContent create(Room room, int sequenceNumber, String sequenceUuid, ContentType type,
                                     String youtubeVideoId, String yahooVideoId,
                                     double videoStartSeekTime, Date videoStartTime,
                                     PersonalImage personalImage) {
        return create(RoomContent.class)
                .setRoom(room)
                .setSequenceNumber(sequenceNumber)
                .setSequenceUuid(sequenceUuid)
                .setType(type)
                .setYoutubeVideoId(youtubeVideoId)
                .setYahooVideoId(yahooVideoId)
                .setVideoStartSeekTime(videoStartSeekTime)
                .setVideoStartTime(videoStartTime)
                .setPersonalImage(personalImage);
    }

    public int getSequenceNumber() {
        // ParseObject.getInt yields 0 when the field is missing.
        return getInt(FIELD_SEQUENCE_NUMBER);
    }

    public RoomContent setSequenceNumber(int sequenceNumber) {
        put(FIELD_SEQUENCE_NUMBER, sequenceNumber);
        return this;
    }

    public double getVideoStartSeekTime() {
        return getDouble(FIELD_VIDEO_START_SEEK_TIME);
    }

    public RoomContent setVideoStartSeekTime(double videoStartSeekTime) {
        put(FIELD_VIDEO_START_SEEK_TIME, videoStartSeekTime);
        return this;
    }

    public String getYahooVideoId() {
        return getString(FIELD_YAHOO_VIDEO_ID);
    }

    public RoomContent setYahooVideoId(String yahooVideoId) {
        // A null argument leaves any earlier value in place instead of clearing it. The other
        // null-guarded setters below behave the same way.
        if (yahooVideoId != null) {
            put(FIELD_YAHOO_VIDEO_ID, yahooVideoId);
        }
        return this;
    }


    public String getYoutubeVideoId() {
        return getString(FIELD_YOUTUBE_VIDEO_ID);
    }

    public RoomContent setYoutubeVideoId(String youtubeVideoId) {
        if (youtubeVideoId != null) {
            put(FIELD_YOUTUBE_VIDEO_ID, youtubeVideoId);
        }
        return this;
    }

    public ContentType getType() {
        // A missing type reads as 0 through getInt, which maps to UNKNOWN.
        return ContentType.fromNumeric(getInt(FIELD_TYPE));
    }

    public RoomContent setType(ContentType type) {
        // Stored as its integer, for example IMAGE as 3.
        put(FIELD_TYPE, type.toNumeric());
        return this;
    }

    public Date getVideoStartTime() {
        return getDate(FIELD_VIDEO_START_TIME);
    }

    public RoomContent setVideoStartTime(Date videoStartTime) {
        if (videoStartTime != null) {
            put(FIELD_VIDEO_START_TIME, videoStartTime);
        }
        return this;
    }

    public Room getRoom() {
        // The cast expects the stored object to be a Room; an unset field gives null.
        return (Room) get(FIELD_ROOM);
    }

    public RoomContent setRoom(Room room) {
        put(FIELD_ROOM, room);
        return this;
    }

    public RoomContent setPersonalImage(PersonalImage personalImage) {
        if (personalImage != null) {
            put(FIELD_PERSONAL_IMAGE, personalImage);
        }
        return this;
    }

    public PersonalImage getPersonalImage() {
        return (PersonalImage) get(FIELD_PERSONAL_IMAGE);
    }

    public String getSequenceUuid() {
        return getString(FIELD_SEQUENCE_UUID);
    }

    public RoomContent setSequenceUuid(String sequenceUuid) {
        put(FIELD_SEQUENCE_UUID, sequenceUuid);
        return this;
    }

    /**
     * The Gson names "0" to "4" equal the values toNumeric returns, so Gson writes a ContentType
     * as the same number the Parse column holds.
     */
    public enum ContentType {
        @com.google.gson.annotations.SerializedName("0") UNKNOWN,
        @com.google.gson.annotations.SerializedName("1") NONE,
        @com.google.gson.annotations.SerializedName("2") YOUTUBE_VIDEO,
        @com.google.gson.annotations.SerializedName("3") IMAGE,
        @com.google.gson.annotations.SerializedName("4") YAHOO_VIDEO;


        public int toNumeric() {
            // The explicit branches fix each stored number, so reordering the constants would not
            // change what is saved. This differs from ordinal(), which depends on declaration
            // order.
            int type = 0;
            if (this == UNKNOWN) {
                type = 0;
            } else if (this == NONE) {
                type = 1;
            } else if (this == YOUTUBE_VIDEO) {
                type = 2;
            } else if (this == YAHOO_VIDEO) {
                type = 4;
            } else if (this == IMAGE) {
                type = 3;
            }
            return type;
        }

        /**
         * Inverse of toNumeric. Any number outside 0 to 4, such as 7 or -1, becomes UNKNOWN.
         */
        public static ContentType fromNumeric(int type) {
            ContentType contentType;
            if (type == 0) {
                contentType = UNKNOWN;
            } else if (type == 1) {
                contentType = NONE;
            } else if (type == 2) {
                contentType = YOUTUBE_VIDEO;
            } else if (type == 4) {
                contentType = YAHOO_VIDEO;
            } else if (type == 3) {
                contentType = IMAGE;
            } else {
                contentType = UNKNOWN;
            }
            return contentType;
        }

        /**
         * Only the two video kinds map to content types; any other VideoType, or null, gives
         * UNKNOWN.
         */
        public static ContentType fromVideoType(VideoId.VideoType type) {
            ContentType contentType;
            if (type == VideoId.VideoType.YOUTUBE_VIDEO) {
                contentType = YOUTUBE_VIDEO;
            } else if (type == VideoId.VideoType.YAHOO_VIDEO){
                contentType = YAHOO_VIDEO;
            } else {
                contentType = UNKNOWN;
            }
            return contentType;
        }
    }
}
