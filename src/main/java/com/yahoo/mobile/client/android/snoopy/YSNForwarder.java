package com.yahoo.mobile.client.android.snoopy;

/**
 * The project id and space id that Snoopy was started with for the YI13N store.
 */
public class YSNForwarder {

    private final String mProjectId;
    private final String mSpaceId;

    public YSNForwarder(String projectId, String spaceId) {
        mProjectId = projectId;
        mSpaceId = spaceId;
    }

    public String getSpaceId() {
        return mSpaceId;
    }

    public String getProjectId() {
        return mProjectId;
    }
}
