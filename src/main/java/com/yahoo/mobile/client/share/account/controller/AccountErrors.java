/*
 * Turns error codes into the library's public error codes and into user-facing messages.
 * codeForServerError maps a pair of server and network codes onto the public 2xxx constants, and
 * isNetworkIssue tells whether a public code is connectivity-related. getMessage resolves either a
 * public code or a private server login code to localized text or a fixed English string. Every
 * code that codeForServerError can return has its own message case in getMessage.
 */
package com.yahoo.mobile.client.share.account.controller;

import android.content.Context;
import android.content.res.Resources;

import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.share.logging.Log;

public class AccountErrors {

    private static final String TAG = "AccountErrors";
    /** Default and fallback account error code. */
    public static final int ACCOUNT_FALLBACK_ERROR = 2000;
    /** General error code for data related errors from server. */
    public static final int ACCOUNT_DATA_TRANSPORT_ERROR = 2200;
    /**
     * Has no message case of its own, so getMessage formats it with the default error text.
     */
    public static final int ACCOUNT_INVALID_AUTHENTICATOR = 5555;
    /**
     * getMessage returns this code's message constant verbatim rather than a localized resource
     * string; the same holds for the other two email codes and the invalid uid code.
     */
    public static final int ACCOUNT_EMAIL_CREDENTIALS_NOT_FOUND = 5556;
    public static final String ACCOUNT_EMAIL_CREDENTIALS_NOT_FOUND_MESSAGE = "No credentials found corresponding to email address";
    public static final int ACCOUNT_EMAIL_INVALID_FORMAT = 5557;
    public static final String ACCOUNT_EMAIL_INVALID_FORMAT_MESSAGE = "Email address invalid format";
    public static final int ACCOUNT_EMAIL_EMPTY_OR_NULL = 5558;
    public static final String ACCOUNT_EMAIL_EMPTY_OR_NULL_MESSAGE = "Email address is empty or null";
    /** Invalid uid error. */
    public static final int ACCOUNT_INVALID_UID_ERROR = 2201;

    public static final String ACCOUNT_INVALID_UID_ERROR_MESSAGE = "Invalid uid error";

    public static final int ACCOUNT_ADD_ACCOUNT_EXPLICITLY_ERROR = 2202;
    /** Missing "doneUrl" parameter. */
    public static final int ACCOUNT_MISSING_DONE_URL_ERROR = 2203;
    /** No internet connection.*/
    public static final int ACCOUNT_NETWORK_UNAVAILABLE = 2300;
    /** Airplane mode is on.*/
    public static final int ACCOUNT_NETWORK_UNAVAILABLE_AIRPLANE_MODE = 2301;
    /** Network call timed out.*/
    public static final int ACCOUNT_NETWORK_TIME_OUT = 2302;
    /** Network call failed due to failure of authentication.*/
    public static final int ACCOUNT_NETWORK_AUTHENTICATION_ERROR = 2303;
    /** Network unreachable.*/
    public static final int ACCOUNT_NETWORK_UNREACHABLE = 2304;
    /** Network call SSL unknown verification error.*/
    public static final int ACCOUNT_NETWORK_SSL_VERIFICATION_ERROR = 2306;
    /** Network call SSL verification error due to incorrect date / time.*/
    public static final int ACCOUNT_NETWORK_SSL_VERIFICATION_ERROR_DUE_TO_DATE_TIME = 2308;
    /** General error code for validation related errors from server. */
    public static final int HTTP_VALIDATION_ERROR = 2400;
    /** Account info forbidden. */
    public static final int ACCOUNT_INFO_FORBIDDEN = 2500;

    /** Default error.*/
    public static final int ACCOUNT_DEFAULT_ERROR = 2999;




    /**
     * Value of the rseError argument that marks a network-level failure; only for this value does
     * codeForServerError look at errorCode.
     */
    private static final int HTTP_ERROR = 500;

    /**
     * Private server login codes, read only by getMessage, where several share one message:
     * BAD_JSON, INVALID_CREDENTIAL and ERROR_SESSION_EXPIRED all give the session-expired text.
     */
    private static final int BAD_JSON = 100;
    private static final int INVALID_CREDENTIAL = 200;
    private static final int ERROR_INCORRECT_CREDENTIALS_TRY_AGAIN = 1212;
    private static final int ERROR_CHALLENGE_STATE = 1213;
    private static final int ERROR_ACCOUNT_LOCKED_MAX_RETRIES = 1214;
    private static final int ERROR_ACCOUNT_LOCKED = 1218;
    private static final int ERROR_INVALID_CHALLENGE = 1219;
    private static final int ERROR_ACCOUNT_LOCKED_MAX_RETRIES_THIRD = 1221;
    private static final int ERROR_INCORRECT_CREDENTIALS_TOO_MANY_ATTEMPTS = 1235;
    private static final int ERROR_TOO_MANY_FAILED_ATTEMPTS = 1236;
    private static final int ERROR_USER_BELOW_13_YRS = 1238;
    private static final int ERROR_SECOND_CHALLENGE_WITH_NO_ATTEMPTS = 1241;
    private static final int ERROR_SESSION_EXPIRED = 1242;


    /**
     * Sub-codes read from errorCode only when rseError is HTTP_ERROR; any other sub-code, such as
     * 3, leaves the result at ACCOUNT_NETWORK_UNAVAILABLE.
     */
    private static final int NETWORK_TIME_OUT_CODE = 2;
    private static final int NETWORK_AUTHENTICATION_CODE = 5;
    private static final int NETWORK_AIRPLANE_MODE_CODE = 4;
    private static final int NETWORK_UNREACHABLE_CODE = 6;

    /**
     * Starts from the generic transport error and refines it by rseError. Example: (500, 2) gives
     * ACCOUNT_NETWORK_TIME_OUT 2302, (500, 3) gives ACCOUNT_NETWORK_UNAVAILABLE 2300, (2306,
     * anything) passes 2306 through, and (400, anything) stays at 2200.
     */
    public static int codeForServerError(int rseError, int errorCode) {
        int type = ACCOUNT_DATA_TRANSPORT_ERROR;

        switch (rseError) {
            case HTTP_ERROR:
                type = ACCOUNT_NETWORK_UNAVAILABLE;
                switch (errorCode) {
                    case NETWORK_TIME_OUT_CODE:
                        type = ACCOUNT_NETWORK_TIME_OUT;
                        break;
                    case NETWORK_AIRPLANE_MODE_CODE:
                        type = ACCOUNT_NETWORK_UNAVAILABLE_AIRPLANE_MODE;
                        break;
                    case NETWORK_AUTHENTICATION_CODE:
                        type = ACCOUNT_NETWORK_AUTHENTICATION_ERROR;
                        break;
                    case NETWORK_UNREACHABLE_CODE:
                        type = ACCOUNT_NETWORK_UNREACHABLE;
                        break;
                }
                break;
            // The two SSL codes are returned unchanged, and errorCode is ignored for them.
            case ACCOUNT_NETWORK_SSL_VERIFICATION_ERROR:
            case ACCOUNT_NETWORK_SSL_VERIFICATION_ERROR_DUE_TO_DATE_TIME:
                type = rseError;
                break;
        }
        return type;
    }

    /**
     * True only for the six connectivity codes listed;
     * ACCOUNT_NETWORK_SSL_VERIFICATION_ERROR_DUE_TO_DATE_TIME (2308) and
     * ACCOUNT_DATA_TRANSPORT_ERROR (2200) are not among them and give false.
     */
    public static boolean isNetworkIssue(int code) {
        return code == ACCOUNT_NETWORK_UNAVAILABLE_AIRPLANE_MODE ||
                code == ACCOUNT_NETWORK_TIME_OUT ||
                code == ACCOUNT_NETWORK_AUTHENTICATION_ERROR ||
                code == ACCOUNT_NETWORK_SSL_VERIFICATION_ERROR ||
                code == ACCOUNT_NETWORK_UNREACHABLE ||
                code == ACCOUNT_NETWORK_UNAVAILABLE;
    }

    /**
     * Returns user-friendly error message for the given error code
     */
    public static String getMessage(Context context, int errorCode) {
        // Stays empty when the context, its application context or the resources are null, so
        // callers get an empty string and a log line rather than an exception.
        String errorMsg = "";
        if (context == null) {
            Log.e(TAG, "getMessage got a null context");
            return errorMsg;
        }
        // The null checks go through the application context, while the strings below are read
        // from the context exactly as passed in.
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            Log.e(TAG, "getMessage got a null app context");
            return errorMsg;
        }

        Resources resources = appContext.getResources();
        if (resources == null) {
            Log.e(TAG, "getMessage got a null resource");
            return errorMsg;
        }

        // Public and private codes are matched in one switch; their ranges do not overlap, since
        // the private server codes run from 100 to 1242 and the public ones start at 2000.
        switch (errorCode) {
            case BAD_JSON:
            case INVALID_CREDENTIAL:
            case ERROR_SESSION_EXPIRED:
                errorMsg = context.getString(R.string.account_login_session_expired);
                break;

            case ACCOUNT_INVALID_UID_ERROR:
                errorMsg = ACCOUNT_INVALID_UID_ERROR_MESSAGE;
                break;
            case ERROR_INCORRECT_CREDENTIALS_TRY_AGAIN:
            case ERROR_INCORRECT_CREDENTIALS_TOO_MANY_ATTEMPTS:
                errorMsg = context.getString(R.string.account_login_invalid_uid_or_password_error);
                break;
            case ERROR_CHALLENGE_STATE:
                errorMsg = context.getString(R.string.account_login_acct_antibot_state_error);
                break;
            case ERROR_ACCOUNT_LOCKED_MAX_RETRIES:
            case ERROR_ACCOUNT_LOCKED_MAX_RETRIES_THIRD:
                errorMsg = context.getString(R.string.account_login_acct_antibot_state_max_retries_error);
                break;
            case ERROR_ACCOUNT_LOCKED:
                errorMsg = context.getString(R.string.account_login_acct_locked_state_error);
                break;
            case ERROR_INVALID_CHALLENGE:
                errorMsg = context.getString(R.string.account_login_invalid_challenge_error);
                break;
            case ERROR_TOO_MANY_FAILED_ATTEMPTS:
                errorMsg = context.getString(R.string.account_login_too_many_failed_attempts);
                break;
            case ERROR_USER_BELOW_13_YRS:
                errorMsg = context.getString(R.string.account_login_user_below_13_yrs_error);
                break;
            case ERROR_SECOND_CHALLENGE_WITH_NO_ATTEMPTS:
                errorMsg = context.getString(R.string.account_login_second_challenge_no_attempts);
                break;
            case ACCOUNT_EMAIL_CREDENTIALS_NOT_FOUND:
                errorMsg = ACCOUNT_EMAIL_CREDENTIALS_NOT_FOUND_MESSAGE;
                break;
            case ACCOUNT_EMAIL_INVALID_FORMAT:
                errorMsg = ACCOUNT_EMAIL_INVALID_FORMAT_MESSAGE;
                break;
            case ACCOUNT_EMAIL_EMPTY_OR_NULL:
                errorMsg = ACCOUNT_EMAIL_EMPTY_OR_NULL_MESSAGE;
                break;

            case ACCOUNT_DATA_TRANSPORT_ERROR:
                errorMsg = context.getString(R.string.account_login_transport_error);
                break;
            case ACCOUNT_ADD_ACCOUNT_EXPLICITLY_ERROR:
                errorMsg = context.getString(R.string.account_unable_to_add_account);
                break;
            case ACCOUNT_NETWORK_UNAVAILABLE:
                errorMsg = context.getString(R.string.account_no_internet_connection);
                break;
            case ACCOUNT_NETWORK_UNAVAILABLE_AIRPLANE_MODE:
                errorMsg = context.getString(R.string.account_login_airplane_mode);
                break;
            case ACCOUNT_NETWORK_TIME_OUT:
                errorMsg = context.getString(R.string.account_network_timeout);
                break;
            // Plain SSL verification failures share the authentication-required text with network
            // authentication errors, while the date/time SSL case gets its own hint below.
            case ACCOUNT_NETWORK_AUTHENTICATION_ERROR:
            case ACCOUNT_NETWORK_SSL_VERIFICATION_ERROR:
                errorMsg = context.getString(R.string.account_network_authentication_required);
                break;
            case ACCOUNT_NETWORK_UNREACHABLE:
                errorMsg = context.getString(R.string.account_network_unreachable);
                break;
            case ACCOUNT_NETWORK_SSL_VERIFICATION_ERROR_DUE_TO_DATE_TIME:
                errorMsg = context.getString(R.string.account_error_check_date_time);
                break;
            case ACCOUNT_INFO_FORBIDDEN:
                errorMsg = context.getString(R.string.account_info_forbidden);
                break;

            // Any unlisted code, such as 2000, 2203, 2400, 2999 or 5555, is shown through a format
            // string with the number itself as its argument, for example "2400".
            default:
                errorMsg = context.getString(R.string.account_login_default_error, String.valueOf(errorCode));
        }

        return errorMsg;
    }
}
