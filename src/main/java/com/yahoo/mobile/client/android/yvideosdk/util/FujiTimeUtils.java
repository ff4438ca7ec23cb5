/*
 * Formats the time since a timestamp as a localized relative string, falling back to a calendar
 * date after a day, and parses UTC timestamps of the form yyyy-MM-ddTHH:mm:ssZ into epoch
 * milliseconds.
 */
package com.yahoo.mobile.client.android.yvideosdk.util;

import android.content.Context;
import android.content.res.Resources;

import com.yahoo.mobile.client.android.yvideosdk.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class FujiTimeUtils {

    private static final int A_SECOND = 1000;
    private static final int A_MINUTE = 60 * A_SECOND;
    private static final int AN_HOUR = 60 * A_MINUTE;
    private static final int A_DAY = 24 * AN_HOUR;

    public static String getTimeAgoInFujiFormat(long timeMillis, Context context) {
        // Assume timestamps older than Sun Sep 09 01:46:40 GMT 2001 are in seconds
        if (timeMillis < 1000000000000L) {
            // Values below 10^12 are taken as seconds and scaled, for example 1,500,000,000
            // becomes 1,500,000,000,000 milliseconds.
            timeMillis *= 1000;
        }
        String resultStr;
        long currentTime = System.currentTimeMillis();
        // Future times and non-positive values, including 0, yield an empty string rather than a
        // label.
        if (timeMillis > currentTime || timeMillis <= 0) {
            resultStr = "";
        } else {
            Resources resources = context.getResources();
            long time = currentTime - timeMillis;

            if (time < A_MINUTE) {
                resultStr = resources.getString(R.string.just_now);
            } else if (time < 50 * A_MINUTE) {
                int minutes = (int) time / A_MINUTE;
                resultStr = resources.getQuantityString(R.plurals.minutes, minutes, time / A_MINUTE);
            } else if (time < 24 * AN_HOUR) {
                // Between 50 and 59 minutes the hour count divides down to 0, so it is raised to
                // 1; for example, 55 minutes shows as one hour.
                int hours = Math.max(1, (int) time / AN_HOUR);
                resultStr = resources.getQuantityString(R.plurals.hours, hours, hours);
            } else {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(timeMillis);
                SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy");
                resultStr = dateFormat.format(calendar.getTime());
            }
        }
        return resultStr;
    }

    // milliseconds since Jan 1, 1970
    public static long getTimeInMilliSec(String timeStamp) throws ParseException {
        long utcInSec;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        // The Z in the pattern is matched literally, so the zone is set to UTC explicitly; text
        // that does not match throws ParseException.
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        utcInSec = df.parse(timeStamp).getTime();
        return utcInSec;
    }
}
