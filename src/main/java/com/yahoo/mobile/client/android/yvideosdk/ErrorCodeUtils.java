package com.yahoo.mobile.client.android.yvideosdk;

import android.support.annotation.IntDef;
import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;

/**
 * Builds error codes shaped "<class><phase>-<category>-<subcategory>" and readable error strings.
 * The annotation types exist only for source checks. SOURCE retention drops them, so at run time
 * any String or int is accepted.
 */
public class ErrorCodeUtils {

    /**
     * Error code fields (for video, ad, and authentication errors): [class - phase - category -
     * subcategory]
     *
     * <p>class: Used to classify errors based on severity
     *
     * <p>phase: Used to identify when an error occurred in the video playback sequence
     *
     * <p>category: Used to identify which general part of a video playback or ad encountered the error.
     *
     * <p>subcategory: Used to denote the specific error that occurred. Uniqueness of each subcategory
     * must be maintained ACROSS all categories.
     */
    @StringDef({CLASS_SERVICE, CLASS_STREAMING, CLASS_RESTRICTION, CLASS_CONFIGURATION})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Class {}

    /* Service error */
    public static final String CLASS_SERVICE = "S";
    /* Streaming error */
    public static final String CLASS_STREAMING = "P";
    /* Restriction error */
    public static final String CLASS_RESTRICTION = "R";
    /* Configuration error */
    public static final String CLASS_CONFIGURATION = "C";

    /**
     * PHASE_STARTUP and PHASE_PLAYBACK reuse the letters "S" and "P" of CLASS_SERVICE and
     * CLASS_STREAMING. Only position in the code tells them apart: "SP" is a service error in
     * playback and "PS" a streaming error at startup.
     */
    @StringDef({PHASE_STARTUP, PHASE_PLAYBACK})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Phase {}

    /* Indicates failure mostly occurs in startup */
    public static final String PHASE_STARTUP = "S";
    /* Indicates a failure mostly occurs in playback */
    public static final String PHASE_PLAYBACK = "P";

    /**
     * Category values are not contiguous: 0-2, 5-7 and 501. A new category needs a value and an
     * entry in this list, or the annotation check rejects it.
     */
    @IntDef({CATEGORY_GENERAL_PLAYBACK, CATEGORY_ANDROID_MEDIAPLAYER, CATEGORY_ANDROID_PLAYBACK,
            CATEGORY_DEEPLINK, CATEGORY_EXOPLAYER_MEDIAPLAYER, CATEGORY_EXOPLAYER_PLAYBACK,
            CATEGORY_STREAMING_API_ERROR})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Category {}

    /* Failure occurs in the video player during video setup or playback */
    public static final int CATEGORY_GENERAL_PLAYBACK = 0;
    /* Failure occurs in MediaPlayer */
    public static final int CATEGORY_ANDROID_MEDIAPLAYER = 1;
    /* Failure occurs in playback */
    public static final int CATEGORY_ANDROID_PLAYBACK = 2;
    public static final int CATEGORY_DEEPLINK = 5;
    /* Failure occurs in EXOPlayer */
    public static final int CATEGORY_EXOPLAYER_MEDIAPLAYER = 6;
    /* Failure occurs in Playback which derives from EXOPlayerError */
    public static final int CATEGORY_EXOPLAYER_PLAYBACK = 7;
    /* Failure occurs on backend API */
    public static final int CATEGORY_STREAMING_API_ERROR = 501;


    /**
     * Every value below must be unique across all categories. The numbers in use are 0-31, 103,
     * 200-206, 300-302, 400-406, 500-504, 550, 900 and 901. A new subcategory needs an unused
     * number and an entry in this list.
     */
    @IntDef({SUBCATEGORY_AD_MORE_INFO, SUBCATEGORY_BITMAP_FETCH, SUBCATEGORY_CC_DISABLE,
            SUBCATEGORY_CC_ENABLE, SUBCATEGORY_CC_SET_STYLE, SUBCATEGORY_CC_SET_TRACK,
            SUBCATEGORY_CC_SETTING_PANEL, SUBCATEGORY_DEVICE_RESTRICTED,
            SUBCATEGORY_DRM, SUBCATEGORY_EMBED_NOT_ALLOWED, SUBCATEGORY_EMPTY_ATLAS_ACCOUNT_NAME,
            SUBCATEGORY_EMPTY_LIST, SUBCATEGORY_EMPTY_SECURE_KEY, SUBCATEGORY_EMPTY_STREAM_URL,
            SUBCATEGORY_EXOPLAYER1_INIT_FAILED, SUBCATEGORY_EXOPLAYER2_INIT_FAILED,
            SUBCATEGORY_EXTERNAL_NO_STREAMS, SUBCATEGORY_GEO_RESTRICTED,
            SUBCATEGORY_INFO_RETRIEVAL, SUBCATEGORY_INITDATA_DECODE_FAILED,
            SUBCATEGORY_INITDATA_FALLBACK_FAILED, SUBCATEGORY_INITDATA_INVALID,
            SUBCATEGORY_INITDATA_PARSE_FAILED, SUBCATEGORY_INITDATA_SERVER_ERROR,
            SUBCATEGORY_INVALID_DATA, SUBCATEGORY_INVALID_DEVTYPE,
            SUBCATEGORY_INVALID_SITEID, SUBCATEGORY_INVALID_VIDEO, SUBCATEGORY_INVALID_YVAPID,
            SUBCATEGORY_META_RETRIEVAL, SUBCATEGORY_MISSING_PROVIDER, SUBCATEGORY_MP4_FALLBACK,
            SUBCATEGORY_NATIVE_LIBS, SUBCATEGORY_NO_PLAYABLE_STREAMS, SUBCATEGORY_NO_STREAM_RETURNED,
            SUBCATEGORY_NULL_VIDEOINFO, SUBCATEGORY_PREPARATION, SUBCATEGORY_REQUEST_NOT_QUEUED,
            SUBCATEGORY_RESET, SUBCATEGORY_RESTRICTED, SUBCATEGORY_RESTRICTED_TO_INTERNAL,
            SUBCATEGORY_SAPI_NOT_FOUND, SUBCATEGORY_SINGLE_VID_BAD_URL,
            SUBCATEGORY_SINGLE_VID_DECODE_FAILED, SUBCATEGORY_SINGLE_VID_NO_RESULT,
            SUBCATEGORY_SINGLE_VID_PARSE_FAILED, SUBCATEGORY_SINGLE_VID_SERVER_ERROR,
            SUBCATEGORY_SYSTEM_ERROR, SUBCATEGORY_TEMP_ERR_JAPI_CARMOT,
            SUBCATEGORY_TEMP_ERR_JAPI_TIMEOUT, SUBCATEGORY_TEMP_ERR_JAPI_UNKNOWN,
            SUBCATEGORY_TEMP_ERR_JAPI_UNMAPPED, SUBCATEGORY_TEMP_RESTRICTED,
            SUBCATEGORY_TRYING_TO_RE_INIT_SDK, SUBCATEGORY_UNKNOWN_UUID, SUBCATEGORY_UNSUPPORTED,
            SUBCATEGORY_UNSUPPORTED_FORMAT, SUBCATEGORY_USER_NOT_AUTHORIZED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Subcategory {}

    public static final int SUBCATEGORY_AD_MORE_INFO = 0;
    /* Failure occurs when retrieving artwork for audio-only playback */
    public static final int SUBCATEGORY_BITMAP_FETCH = 1;
    /* Failure occurs when disabling Closed Captions */
    public static final int SUBCATEGORY_CC_DISABLE = 2;
    /* Failure occurs when enabling Closed Captions */
    public static final int SUBCATEGORY_CC_ENABLE = 3;
    /* Failure occurs when configuring Closed Captions setting panel */
    public static final int SUBCATEGORY_CC_SETTING_PANEL = 6;
    /* Failure occurs when configuring Closed Captions style */
    public static final int SUBCATEGORY_CC_SET_STYLE = 4;
    /* Failure occurs when configuring Closed Captions track */
    public static final int SUBCATEGORY_CC_SET_TRACK = 5;
    /* Failure occurs when the video is not available on the given device */
    public static final int SUBCATEGORY_DEVICE_RESTRICTED = 203;
    /* Failure retrieving DRM data for playback */
    public static final int SUBCATEGORY_DRM = 7;
    /* Failure indicating that the video is not embeddable */
    public static final int SUBCATEGORY_EMBED_NOT_ALLOWED = 204;
    /* Failure occurs when ATLAS account name is null or empty */
    public static final int SUBCATEGORY_EMPTY_ATLAS_ACCOUNT_NAME = 401;
    /* Failure occurs when the user query results in an empty list */
    public static final int SUBCATEGORY_EMPTY_LIST = 403;
    /* Failure occurs when YVAP value is null or empty */
    public static final int SUBCATEGORY_EMPTY_SECURE_KEY = 402;
    /* Failure occurs when stream URL is null or empty */
    public static final int SUBCATEGORY_EMPTY_STREAM_URL = 406;
    /* Failure occurs when ExoPlayer 1 fails initialization */
    public static final int SUBCATEGORY_EXOPLAYER1_INIT_FAILED = 31;
    /*
     * Failure occurs when ExoPlayer 2 fails initialization and SDK falls
     * back to
     * ExoPlayer 1
     */
    public static final int SUBCATEGORY_EXOPLAYER2_INIT_FAILED = 30;
    /*
     * Failure occurs when no streams are returned when trying to retrieve
     * a
     * video from YouTube
     */
    public static final int SUBCATEGORY_EXTERNAL_NO_STREAMS = 301;
    /*
     * Failure indicating that the video is not available in the user's
     * Geo location
     */
    public static final int SUBCATEGORY_GEO_RESTRICTED = 202;
    public static final int SUBCATEGORY_INFO_RETRIEVAL = 8;
    /*
     * Generic failure when trying to verify access to Snoopy via the
     * initialization digester
     */
    public static final int SUBCATEGORY_INITDATA_DECODE_FAILED = 9;
    /* Failure indicating that no fallback streams were present */
    public static final int SUBCATEGORY_INITDATA_FALLBACK_FAILED = 10;
    /*
     * Failure indicating that the SDK was unable to verify access to
     * Snoopy via the initialization digester
     */
    public static final int SUBCATEGORY_INITDATA_INVALID = 11;
    /*
     * Failure indicating that the SDK was unable to verify access to
     * Snoopy via the initialization digester
     */
    public static final int SUBCATEGORY_INITDATA_PARSE_FAILED = 12;
    /*
     * Total failure connecting to the initialization digester and seeking
     * authentication
     */
    public static final int SUBCATEGORY_INITDATA_SERVER_ERROR = 13;
    public static final int SUBCATEGORY_INVALID_DATA = 404;
    /* Failure indicating that the SDK was given an invalid deviceType */
    public static final int SUBCATEGORY_INVALID_DEVTYPE = 29;
    /* Failure indicating that the SDK was given a null or empty site ID */
    public static final int SUBCATEGORY_INVALID_SITEID = 28;
    public static final int SUBCATEGORY_INVALID_VIDEO = 405;
    /* Failure indicating that the SDK was given a -456 ad id */
    public static final int SUBCATEGORY_INVALID_YVAPID = 26;
    public static final int SUBCATEGORY_META_RETRIEVAL = 14;
    /* Missing provider for data retrieval */
    public static final int SUBCATEGORY_MISSING_PROVIDER = 501;
    /* Failure indicating that the MP4 fallback mechanism was bypassed */
    public static final int SUBCATEGORY_MP4_FALLBACK = 15;
    /* Failure to load audio-only playback */
    public static final int SUBCATEGORY_NATIVE_LIBS = 16;
    /*
     * Failure indicating that no playable streams were found after
     * attempting
     * to retrieve a video from YouTube
     */
    public static final int SUBCATEGORY_NO_PLAYABLE_STREAMS = 302;
    /*
     * Failure indicating that no streams were present after a getVideos or
     * getVideosWithIds request
     */
    public static final int SUBCATEGORY_NO_STREAM_RETURNED = 103;
    /* Failure indicating the videoInfo passed in was null */
    public static final int SUBCATEGORY_NULL_VIDEOINFO = 900;
    public static final int SUBCATEGORY_PREPARATION = 17;
    public static final int SUBCATEGORY_REQUEST_NOT_QUEUED = 18;
    public static final int SUBCATEGORY_RESET = 901;
    /*
     * Failure indicating that video is not available due to unknown reason
     */
    public static final int SUBCATEGORY_RESTRICTED = 200;
    /*
     * Failure indicating that the video is only available for internal IP
     */
    public static final int SUBCATEGORY_RESTRICTED_TO_INTERNAL = 206;
    /*
     * Failure indicating that the SDK was unable to retrieve content from
     * SAPI
     */
    public static final int SUBCATEGORY_SAPI_NOT_FOUND = 400;
    /*
     * Failure indicating that the SDK was unable to retrieve the
     * videoInfoUrl for videoIds passed in
     */
    public static final int SUBCATEGORY_SINGLE_VID_BAD_URL = 19;
    /* Failure occurred parsing response data into a JSON object */
    public static final int SUBCATEGORY_SINGLE_VID_DECODE_FAILED = 20;
    /* Failure occurred getting back no result from API call */
    public static final int SUBCATEGORY_SINGLE_VID_NO_RESULT = 21;
    /*
     * Failure indicating that the API response for a videoInfoUrl could
     * not be
     * parsed
     */
    public static final int SUBCATEGORY_SINGLE_VID_PARSE_FAILED = 22;
    /*
     * Failure indicating that the SDK was unable to retrieve the response
     * for a videoInfoUrl
     */
    public static final int SUBCATEGORY_SINGLE_VID_SERVER_ERROR = 23;
    /* SAPI system error */
    public static final int SUBCATEGORY_SYSTEM_ERROR = 504;
    /* JAPI CARMOT exception */
    public static final int SUBCATEGORY_TEMP_ERR_JAPI_CARMOT = 503;
    /* JAPI Timeout exception */
    public static final int SUBCATEGORY_TEMP_ERR_JAPI_TIMEOUT = 500;
    /* JAPI Unknown error */
    public static final int SUBCATEGORY_TEMP_ERR_JAPI_UNKNOWN = 502;
    /*
     * Unexpected error code from SAPI that was not handled by the app
     */
    public static final int SUBCATEGORY_TEMP_ERR_JAPI_UNMAPPED = 550;
    /*
     * Failure indicating that video is not available for now, but can be
     * played
     * later
     */
    public static final int SUBCATEGORY_TEMP_RESTRICTED = 201;
    /* Failure indicating that the SDK has already been instantiated */
    public static final int SUBCATEGORY_TRYING_TO_RE_INIT_SDK = 27;
    /* Failure indicating that the WidevineMediaDrm UUID is unknown */
    public static final int SUBCATEGORY_UNKNOWN_UUID = 25;
    public static final int SUBCATEGORY_UNSUPPORTED = 24;
    /*
     * Failure indicating that the SDK was given a
     * GlobalConstants.EMPTY_STRING streamFormat
     */
    public static final int SUBCATEGORY_UNSUPPORTED_FORMAT = 300;
    /*
     * Failure indicating that no information about the user was found
     */
    public static final int SUBCATEGORY_USER_NOT_AUTHORIZED = 205;


    /*
     * 1. Utility methods to create consistent error codes
     * 2. Format:
     * [class phase-category-subcategory]
     */
    public static String createErrorCode(@Class String cls, @Phase String phase, @Category int category,
            @Subcategory long subcategory) {
        // Example: CLASS_STREAMING, PHASE_PLAYBACK, CATEGORY_EXOPLAYER_MEDIAPLAYER and
        // SUBCATEGORY_EXOPLAYER1_INIT_FAILED give "PP-006-31". %03d pads the category to at least
        // three digits and never truncates, so 501 stays "501". The subcategory is not padded.
        return String.format(Locale.ROOT, "%s%s-%03d-%d", cls, phase, category, subcategory);
    }

    /**
     * The int constants bind to this overload; both overloads give the same text for the same
     * value. A null cls or phase prints as "null".
     */
    public static String createErrorCode(@Class String cls, @Phase String phase, @Category int category,
            @Subcategory int subcategory) {
        return String.format(Locale.ROOT, "%s%s-%03d-%d", cls, phase, category, subcategory);
    }

    /**
     * Text is the simple class name, a colon and the message, e.g. "IllegalStateException: bad
     * state". A null message prints as "null", and a null error throws NullPointerException.
     */
    public static String createErrorString(Error error) {
        return error.getClass().getSimpleName() + ": " + error.getMessage();
    }

    /**
     * Same text shape as the overload above, which is chosen when the argument's static type is
     * Error.
     */
    public static String createErrorString(Throwable error) {
        return error.getClass().getSimpleName() + ": " + error.getMessage();
    }
}
