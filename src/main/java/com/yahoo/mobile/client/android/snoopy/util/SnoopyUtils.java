/*
 * Static helpers for the Snoopy analytics layer: reading the current process name from the Linux
 * proc filesystem, copying Object maps into EventParams, EventSource or String maps, checking
 * numeric strings, and logging runtime exceptions at a level chosen by environment. The methods
 * share no state and can be called in any order.
 */
package com.yahoo.mobile.client.android.snoopy.util;

import com.yahoo.mobile.client.android.snoopy.YSNSnoopy;
import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.uda.yi13n.EventParams;
import com.yahoo.uda.yi13n.EventSource;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class SnoopyUtils {
    public static final String TAG = "$NPYUtils";

    /** Gets the name of current process */
    public static String getProcessName() {
        BufferedReader cmdlineReader = null;
        StringBuilder processName = null;
        try {
            // ISO-8859-1 maps each byte to exactly one char, so reading char by char walks the raw
            // bytes of cmdline. If opening the file fails, processName is still null and the
            // method returns null.
            cmdlineReader = new BufferedReader(new InputStreamReader(
                    new FileInputStream("/proc/" + android.os.Process.myPid() + "/cmdline"), "iso-8859-1"));
            int c;
            processName = new StringBuilder();
            // cmdline ends each argument with a NUL byte, which read() returns as 0, so the loop
            // stops at the first NUL or at end of stream (-1) and keeps only the first argument.
            // An empty file yields an empty string, and a read error midway returns what was read
            // so far.
            while ((c = cmdlineReader.read()) > 0) {
                processName.append((char) c);
            }
        } catch (FileNotFoundException e) {
            // Do Nothing
        } catch (IOException e) {
            // Do Nothing
        } finally {
            try {
                if (cmdlineReader != null) {
                    cmdlineReader.close();
                }
            } catch (FileNotFoundException e) {
                // Do Nothing
            } catch (IOException e) {
                // Do Nothing
            }
        }
        return processName == null ? null : processName.toString();
    }

    /**
     * A null map gives null and an empty map gives an empty EventParams. getClickInfoFromMap
     * follows the same rules. Pairs are added in the map's iteration order.
     */
    public static EventParams getPageParamsFromMap(Map<String, Object> params) {
        EventParams p = null;
        if (params != null) {
            p = new EventParams();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                p.addPair(entry.getKey(), entry.getValue());
            }
        }
        return p;
    }

    public static EventSource getClickInfoFromMap(Map<String, Object> params) {
        EventSource c = null;
        if (params != null) {
            c = new EventSource();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                c.addPair(entry.getKey(), entry.getValue());
            }
        }
        return c;
    }

    /**
     * Accepts anything Long.parseLong accepts: "42" and "-7" give true, while "1.5", "", null or
     * values beyond the long range throw and give false.
     */
    public static boolean isNumber(String param) {
        try {
            Long.parseLong(param);
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * Development environments log at debug level and every other environment at warning, with the
     * exception passed along in both cases.
     */
    public static void logException(RuntimeException e, YSNSnoopy.YSNEnvironment env) {
        if (env == YSNSnoopy.YSNEnvironment.DEVELOPMENT) {
            Log.d(TAG, e.getMessage(), e);
        } else {
            Log.w(TAG, e.getMessage(), e);
        }
    }

    /**
     * Null input gives null. Null values are kept as null entries and all others go through
     * String.valueOf, so 5 becomes "5". The result is a new HashMap, so the input's iteration
     * order is not kept.
     */
    public static Map<String, String> getStringMapFromObjectMap(Map<String, Object> objMap) {
        if (objMap == null) {
            return null;
        }

        Map<String, String> retMap = new HashMap<String, String>();
        for (Map.Entry<String, Object> entry : objMap.entrySet()) {
            if (entry.getValue() == null) {
                retMap.put(entry.getKey(), null);
            } else {
                retMap.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return retMap;
    }
}
