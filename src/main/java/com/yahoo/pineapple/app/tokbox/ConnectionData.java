/*
 * Holds one connection's user ID, name, nickname and room sequence number; the constructor sets
 * them and, since there are no setters, they keep those values.
 */
package com.yahoo.pineapple.app.tokbox;

public class ConnectionData {
    private String userID;
    private String name;
    private String nickname;

    /**
     * Stored as given, because the constructor checks no range and also accepts null strings.
     */
    private int roomSequenceNumber;

    public ConnectionData(String userID, String name, String nickname, int roomSequenceNumber) {
        super();

        this.userID = userID;
        this.name = name;
        this.nickname = nickname;
        this.roomSequenceNumber = roomSequenceNumber;
    }

    public String getUserID() {
        return userID;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public int getRoomSequenceNumber() {
        return roomSequenceNumber;
    }
}
