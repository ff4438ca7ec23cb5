/*
 * Event value object carrying type, name, space id, container data, sequence id, parameters and
 * link views, plus the constant keys used for event and global parameters. It is built either from
 * all field values or by copying another event, and toString gives a short readable form.
 */
package com.yahoo.mobile.client.android.snoopy;

import com.yahoo.mobile.client.android.snoopy.YSNSnoopy.YSNEventType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Event Object with information about the user interaction
 */
public class YSNEvent {

    private static final String GLOBAL_PARAM_EVENT_PARAM_NAME = "global_param";
    /**
     * Parameter key for a screen name.
     */
    public static final String SCREENVIEW_EVENT_PARAM_NAME = "screen_name";

    //Event Specific Global Params
    public static final String EVENT_TYPE = "eventype";
    public static final String EVENT_OWNER = "eventown";
    public static final String FEATURE_NAME = "featname";
    public static final String SCREEN_VIEW = "scrnname";
    public static final String IS_USER_INTERACTION = "usergenf";
    public static final String ENVIRONMENT = "at";
    public static final String LIFECYCLE_SEQUENCE_NUMBER = "lseq";
    public static final String PREVIOUS_LIFECYCLE_EVENT = "prlevent";
    public static final String PREVIOUS_LIFECYCLE_EVENT_TS = "prlevets";
    public static final String PREVIOUS_SCREENVIEW_EVENT = "prsevent";
    public static final String PREVIOUS_SCREENVIEW_EVENT_TS = "prsevets";
    /**
     * Also used as the key in the first-visit SharedPreferences and as the global parameter name
     * set on each store.
     */
    public static final String FIRST_VISIT_TIMESTAMP = "fvisitts";
    public static final String IS_FIRST_VISIT = "fvisit";
    public static final String IS_FIRST_ACT = "firstact";
    public static final String APP_PROCESS = "appproc";
    public static final String PROCESS_NAME = "procname";
    public static final String SNOOPY_VERSION = "snsdkver";

    public final YSNEventType mEventType;
    public final String mEventName;
    public final long mSpaceid;
    public final String mContainerType;
    public final String mContainerState;
    public final String mSdkName;
    public final boolean mFromUserInteraction;
    public final long mSeqId;
    /**
     * The only non-final field, so the params map can be replaced after construction.
     */
    public Map<String, Object> mParams;
    public final List<Map<String, String>> mLinkViews;

    //Copy Constructor
    public YSNEvent(YSNEvent event) {

        // The params map is copied into a new HashMap, so its keys can change independently, but
        // its values and the link-view list are shared with the source.
        if (event != null) {
            mEventType = event.mEventType;
            mEventName = event.mEventName;
            mSpaceid = event.mSpaceid;
            //Copy of the params map
            mParams = event.mParams != null ? new HashMap<String, Object>(event.mParams) : null;
            mFromUserInteraction = event.mFromUserInteraction;
            mLinkViews = event.mLinkViews;
            mContainerType = event.mContainerType;
            mContainerState = event.mContainerState;
            mSdkName = event.mSdkName;
            mSeqId = event.mSeqId;
        } else {
            mEventType = null;
            mEventName = null;
            // A null source gives an empty event with -1 as the space id and sequence id.
            mSpaceid = -1L;
            mParams = null;
            mFromUserInteraction = false;
            mLinkViews = null;
            mContainerType = null;
            mContainerState = null;
            mSdkName = null;
            mSeqId = -1L;
        }

    }

    /**
     * Stores the given map and list by reference, so later changes by the caller show up in this
     * event.
     */
    public YSNEvent(YSNEventType eventType, String eventName, long spaceId,
                    Map<String, Object> params, List<Map<String, String>> linkViews,
                    boolean isFromUserInteraction, String containerType,
                    String containerState, String eventSdkVersion, long seqId) {
        mEventType = eventType;
        mEventName = eventName;
        mSpaceid = spaceId;
        mParams = params;
        mFromUserInteraction = isFromUserInteraction;
        mLinkViews = linkViews;
        mContainerType = containerType;
        mContainerState = containerState;
        // The SDK version argument is stored in mSdkName.
        mSdkName = eventSdkVersion;
        mSeqId = seqId;

    }

    @Override
    public String toString() {
        // Example: name "app_act" with params {appproc=true} and no user interaction gives
        // "app_act {appproc=true}usergenf=0"; with null params it gives "app_act usergenf=0".
        String value = mEventName + " ";
        if (mParams != null) {
            value += mParams.toString();
        }
        value += "usergenf=" + String.valueOf(mFromUserInteraction ? 1: 0);
        return value;
    }
}
