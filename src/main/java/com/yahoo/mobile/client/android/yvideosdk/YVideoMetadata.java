package com.yahoo.mobile.client.android.yvideosdk;

/**
 * Contains information regarding the video metadata such as the streaming url and error state.
 * Note: The actual YSDK video object information is not found in this
 * class. Use {@link #getVideoInfo()} to retrieve the YSDK object.
 */
public class YVideoMetadata {

    /**
     * Status code that marks a successful response. Any other code, including null, makes the
     * metadata an error.
     */
    private static final String SAPI_OK = "100";

    /**
     * YSDK video object, contains data parsed from SAPI response
     */
    private YVideoInfo mYVideoInfo;

    /**
     * User guid the video info was requested with
     */
    private String mGuid;

    /**
     * uuid for the videoInfo request
     */
    private String mUuid;

    /**
     * Tells the app if there was an error requesting for video metadata
     */
    private boolean mIsError;

    /** Error code */
    private String mErrorCode;

    /** Error message */
    private String mErrorMessage;


    /**
     * Creates a YVideoMetadata object containing all necessary information regarding a streaming
     * video from the processed SAPI response.
     *
     * @param mGuid       The user GUID to request the video info with
     * @param videoInfo   The YVideoInfo parsed from requesting the SAPI data
     */
    public YVideoMetadata(String mGuid, YVideoInfo videoInfo) {
        // videoInfo must not be null, because getUuid is called on it before any check.
        mYVideoInfo = videoInfo;
        mUuid = mYVideoInfo.getUuid();
        this.mGuid = mGuid;
        // A missing YVideo is flagged as an error but leaves the error code and message null.
        if (videoInfo.getYVideo() == null) {
            mIsError = true;
        } else if (!SAPI_OK.equals(videoInfo.getYVideo().getStatusCode())) {
            mIsError = true;
            mErrorCode = videoInfo.getYVideo().getStatusCode();
            mErrorMessage = videoInfo.getYVideo().getStatusMessage();
        }
    }

    /**
     * Uuid-only metadata has no video info. isError is false, getStreamingUrl returns null, and
     * getTitle throws NullPointerException.
     */
    public YVideoMetadata(String uuid) {
        mUuid = uuid;
    }

    /**
     * Returns the guid
     * @return  the user's guid
     */
    public String getGuid() {
        return mGuid;
    }

    /**
     * Returns the YSDK video object
     *
     * @return      YVideoInfo, used to set the YSDK Video to the adapter
     */
    public YVideoInfo getVideoInfo() {
        return mYVideoInfo;
    }

    /**
     * Returns the title of this content video
     * @return content video title
     */
    public String getTitle() {
        // Requires both the video info and its YVideo to be non-null.
        return mYVideoInfo.getYVideo().getTitle();
    }

    /**
     * Streaming url of the video
     *
     * @return String streaming url, null if there is no video info
     */
    public String getStreamingUrl() {
        if (mYVideoInfo == null) {
            return null;
        }
        return mYVideoInfo.getStreamingUrl();
    }

    public String getUuid() {
        return mUuid;
    }


    /**
     * Tells whether requesting the video metadata failed
     * @return true if there is an error, false otherwise
     */
    public boolean isError() {
        return mIsError;
    }

    /**
     *
     * @return error code if there is an error, null otherwise
     */
    public String getErrorCode() {
        return mErrorCode;
    }

    /**
     *
     * @return error message if there is an error, null otherwise
     */
    public String getErrorMessage() {
        return mErrorMessage;
    }
}
