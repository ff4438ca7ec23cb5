package com.yahoo.mobile.client.android.snoopy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

/**
 * YSNContainer determines the kind of container an event originates from
 * (App, Watch, Notification etc).
 * Used by App Lifecycle and subsequently Snoopy Events to know where an event
 * originated from.
 */

public class YSNContainer {

    private Context mContext;

    private final static String CONTAINER_APP = "app";
    private final static String CONTAINER_WATCH = "watch";
    private final static String CONTAINER_NOTIFICATION = "notification";
    private final static String CONTAINER_TV = "tv";
    private final static String CONTAINER_UNKNOWN = "unknown";

    public static enum ContainerType {
        APP(CONTAINER_APP),
        WATCH(CONTAINER_WATCH),
        NOTIFICATION(CONTAINER_NOTIFICATION),
        TV(CONTAINER_TV),
        UNKNOWN(CONTAINER_UNKNOWN);

        private String mContainerType;

        private ContainerType(String type) {

            mContainerType = type;
        }

        @Override
        public String toString() {
            return mContainerType;
        }
    }

    public YSNContainer(Context context) {
        mContext = context;
    }

    /**
     * Only WATCH or APP is ever returned; the NOTIFICATION, TV and UNKNOWN constants are never
     * produced here.
     */
    public ContainerType getContainerType() {
        return isWatch() ? ContainerType.WATCH : ContainerType.APP;
    }

    private boolean isTablet() {
        int screenLayoutSize = mContext.getResources().getConfiguration().screenLayout;
        screenLayoutSize &= Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenLayoutSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * The SDK check comes first, so the watch UI mode constant is compared only on API 20 and
     * later. The mask strips the night-mode bits from uiMode before comparing.
     */
    @SuppressLint("InlinedApi")
    private boolean isWatch() {
        // Check for Wear Device:
        // SDK version of 20+ means the specific Wear device type may be checked.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH &&
                (mContext.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK) ==
                        Configuration.UI_MODE_TYPE_WATCH;
    }

}
