package com.yahoo.mobile.client.android.yvideosdk.ads;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 *  Utility class that manages Ad breaks.
 */
class YAdBreaksUtil {
    private static final String TAG = YAdBreaksUtil.class.getSimpleName();

    /**
     * Converts ad breaks data given by MVID response (ad break position to time stamp),
     * into a format used to keep track of what was played, and what's to be played (ad break
     * time stamp to ad break position).
     * @param adBreaksData Ad breaks data coming from MVID response.
     * @return Ad breaks time stamp (in milliseconds) to ad break position map.
     */
    static LinkedHashMap<Integer, Integer> getAdBreaksMap(LinkedHashMap<Integer, String> adBreaksData) {
        LinkedHashMap<Integer, Integer> map = new LinkedHashMap<>();

        // If two positions share a time stamp, the later entry's position replaces the earlier
        // one.
        for (Map.Entry<Integer, String> entry : adBreaksData.entrySet()) {
            Integer timeStamp = timeStampToMillis(entry.getValue());
            if (timeStamp != null) {
                map.put(timeStamp, entry.getKey());
            }
        }

        return map;
    }

    /**
     * Converts ad breaks data given by MVID response into a list of ad break times (in millis)
     * in ascending order.
     * @param adBreaksData Ad breaks data coming from MVID response.
     * @return A list of ad break times, organized in ascending order by their time.
     */
    static ArrayList<Integer> getAdBreaksTime(LinkedHashMap<Integer, String> adBreaksData) {
        ArrayList<Integer> list = new ArrayList<>();

        for (String timeStampAsString : adBreaksData.values()) {
            Integer adBreakTime = timeStampToMillis(timeStampAsString);
            // Duplicate times are dropped, so each break time appears once.
            if (adBreakTime != null && !list.contains(adBreakTime)) {
                list.add(adBreakTime);
            }
        }

        // Natural ascending order. getAdBreakAtTime depends on it.
        Collections.sort(list, new Comparator<Integer>() {
            @Override
            public int compare(Integer lhs, Integer rhs) {
                return lhs.compareTo(rhs);
            }
        });

        return list;
    }

    /**
     * Converts a time stamp in format H:M:S:mS to number of milliseconds.
     * @param timeStamp Time stamp in format H:M:S:mS used by MVID responses to indicate ad breaks.
     * @return A number of milliseconds, given a time stamp, or null if the passed in string
     * is empty.
     */
    private static Integer timeStampToMillis(String timeStamp) {
        Integer millis = null;

        if (!TextUtils.isEmpty(timeStamp)) {
            // Fields are read left to right, and missing trailing fields count as zero, so "1:30"
            // means 1 h 30 min. Fields past the fourth are ignored. A non-numeric or empty field
            // throws NumberFormatException.
            String[] hmsMilis = timeStamp.split(":");
            int h = 0;
            int m = 0;
            int s = 0;
            int mS = 0;

            if (hmsMilis.length > 0) {
                h = Integer.parseInt(hmsMilis[0]);
            }

            if (hmsMilis.length > 1) {
                m = Integer.parseInt(hmsMilis[1]);
            }

            if (hmsMilis.length > 2) {
                s = Integer.parseInt(hmsMilis[2]);
            }

            if (hmsMilis.length > 3) {
                mS = Integer.parseInt(hmsMilis[3]);
            }

            // Summed as long, then narrowed to int. E.g. 1:02:03:400 gives 3600000 + 120000 + 3000
            // + 400 = 3723400.
            millis = (int) (TimeUnit.HOURS.toMillis(h) +
                    TimeUnit.MINUTES.toMillis(m) +
                    TimeUnit.SECONDS.toMillis(s) +
                    mS);
        }

        return millis;
    }
}
