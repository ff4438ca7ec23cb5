/*
 * Fixed set of security timeouts, each carrying its length in milliseconds, with conversions to
 * and from a stored millisecond value, a localized label and a view id. Every conversion falls
 * back to ONE_HOUR: unmatched millisecond values, unmatched view ids and the defaults of both
 * switches all resolve to the one-hour entry. get, description, viewId and lookup each list the
 * entries separately, so all four must be edited together when an entry is added.
 */
package com.yahoo.mobile.client.share.account.model;

import android.content.Context;

import com.yahoo.mobile.client.android.libs.account.R;

import java.util.concurrent.TimeUnit;

/**
 * Enumeration of timeout intervals
 */
public enum TimeoutIntervals {
    /**
     * Set the timeout to 200 milliseconds for immediately timeout
     */
    IMMEDIATELY(200),
    /**
     * In milliseconds these are 60000, 300000, 900000, 1800000 and 3600000, down to ONE_HOUR.
     */
    ONE_MINUTE(TimeUnit.MINUTES.toMillis(1)),
    FIVE_MINUTES(TimeUnit.MINUTES.toMillis(5)),
    FIFTEEN_MINUTES(TimeUnit.MINUTES.toMillis(15)),
    THIRTY_MINUTES(TimeUnit.MINUTES.toMillis(30)),
    ONE_HOUR(TimeUnit.HOURS.toMillis(1));

    private final long mValue;

    private TimeoutIntervals(long value) {
        mValue = value;
    }

    public long value() {
        return mValue;
    }

    /**
     * Only exact millisecond values match: get(300000) returns FIVE_MINUTES, while get(120000) or
     * any other unmatched value returns ONE_HOUR.
     */
    public static TimeoutIntervals get(long value) {
        TimeoutIntervals interval = ONE_HOUR;
        if (value == IMMEDIATELY.value()) {
            interval = IMMEDIATELY;
        } else if (value == ONE_MINUTE.value()) {
            interval = ONE_MINUTE;
        } else if (value == FIVE_MINUTES.value()) {
            interval = FIVE_MINUTES;
        } else if (value == FIFTEEN_MINUTES.value()) {
            interval = FIFTEEN_MINUTES;
        } else if (value == THIRTY_MINUTES.value()) {
            interval = THIRTY_MINUTES;
        }
        return interval;
    }

    public String description(Context context) {
        String description = context.getString(R.string.account_security_timeout_1_hour);
        // ONE_HOUR has no case and keeps the one-hour label assigned above.
        switch (this) {
            case IMMEDIATELY:
                description = context.getString(R.string.account_security_timeout_immediately);
                break;
            case ONE_MINUTE:
                description = context.getString(R.string.account_security_timeout_1_minute);
                break;
            case FIVE_MINUTES:
                description = context.getString(R.string.account_security_timeout_5_minutes);
                break;
            case FIFTEEN_MINUTES:
                description = context.getString(R.string.account_security_timeout_15_minutes);
                break;
            case THIRTY_MINUTES:
                description = context.getString(R.string.account_security_timeout_30_minutes);
                break;
        }
        return description;
    }

    public int viewId() {
        // The view ids ending _0 to _5 follow declaration order; ONE_HOUR has no case and keeps
        // this _5 default.
        int id = R.id.yahoo_account_security_timeout_5;
        switch (this) {
            case IMMEDIATELY:
                id = R.id.yahoo_account_security_timeout_0;
                break;
            case ONE_MINUTE:
                id = R.id.yahoo_account_security_timeout_1;
                break;
            case FIVE_MINUTES:
                id = R.id.yahoo_account_security_timeout_2;
                break;
            case FIFTEEN_MINUTES:
                id = R.id.yahoo_account_security_timeout_3;
                break;
            case THIRTY_MINUTES:
                id = R.id.yahoo_account_security_timeout_4;
                break;
        }
        return id;
    }

    public static TimeoutIntervals lookup(int viewId) {
        // Inverse of viewId; any id other than _0 to _4, including _5, yields ONE_HOUR.
        TimeoutIntervals interval = ONE_HOUR;
        if (viewId == R.id.yahoo_account_security_timeout_0) {
            interval = IMMEDIATELY;
        } else if (viewId == R.id.yahoo_account_security_timeout_1) {
            interval = ONE_MINUTE;
        } else if (viewId == R.id.yahoo_account_security_timeout_2) {
            interval = FIVE_MINUTES;
        } else if (viewId == R.id.yahoo_account_security_timeout_3) {
            interval = FIFTEEN_MINUTES;
        } else if (viewId == R.id.yahoo_account_security_timeout_4) {
            interval = THIRTY_MINUTES;
        }
        return interval;
    }
}
