/*
 * Parse object type "Room" that exposes the room's tokBoxSessionID, its manager and its VIP user.
 * byId fetches a Room by object id through ParseRx.
 */
package com.yahoo.pineapple.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.yahoo.pineapple.util.g.ParseRx;

import io.reactivex.Single;

@ParseClassName("Room")
public class Room extends ParseObject {

    private static final String FIELD_MANAGER = "manager";
    private static final String FIELD_VIP_USER = "vipUser";
    private static final String FIELD_TOK_BOX_SESSION_ID = "tokBoxSessionID";

    public static Single<Room> byId(String roomId) {
        return ParseRx.<Room>getWithoutData(Room.class, roomId);
    }

    public String getTokBoxSessionId() {
        return getString(FIELD_TOK_BOX_SESSION_ID);
    }

    public void setTokBoxSessionId(String sessionId) {
        put(FIELD_TOK_BOX_SESSION_ID, sessionId);
    }

    /**
     * These casts succeed only when the stored user object is a User instance; an unset field
     * gives null.
     */
    public User getVipUser() {
        return (User) getParseUser(FIELD_VIP_USER);
    }

    public User getManager() {
        return (User) getParseUser(FIELD_MANAGER);
    }
}
