/*
 * Holds the server's reconnect advice as strings, seeded with defaults of timeout 5000, interval 0
 * and reconnect retry. loadAdvice merges each message's advice in, so keys a message lacks keep
 * their last value until resetAdvice restores the defaults.
 */
package com.yahoo.comet.connection;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import com.yahoo.bayeux.message.Message2;
import org.json.JSONObject;

class ConnectionAdvice {
    private final ConcurrentMap<String, String> advice = new ConcurrentHashMap<String, String>();

    public ConnectionAdvice() {
        setDefaults();
    }

    public void resetAdvice() {
        setDefaults();
    }

    public void loadAdvice(Message2 message) {
        JSONObject adviceMap = message.getAdvice();
        if (adviceMap != null) {
            Iterator<String> keys = adviceMap.keys();
            while (keys.hasNext()) {
                String field = keys.next();
                if (field != null) {
                    // optString turns non-string values into text, so a numeric interval of 2000
                    // is stored as "2000".
                    String value = adviceMap.optString(field);
                    if (value != null) {
                        putAdvice(field, value);
                    }
                }
            }
        }
    }

    public String getAdvice(String field) {
        return advice.get(field);
    }

    public void putAdvice(String field, String value) {
        advice.put(field, value);
    }

    private void setDefaults() {
        advice.put("timeout", "5000");
        advice.put("interval", "0");
        advice.put("reconnect", "retry");
    }
}
