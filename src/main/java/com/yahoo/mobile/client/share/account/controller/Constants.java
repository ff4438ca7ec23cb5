/*
 * Holds the string keys, integer codes, URL paths and host names that the account code shares:
 * preference keys, tracking event and parameter names, web query parameter names and values, and
 * intent actions. Most members are static final Strings or ints, which javac treats as
 * compile-time constants and copies into each class that reads them, so changing one means
 * rebuilding those classes. Thirteen public KEY_* fields are not final and stay null until
 * init(Context) builds them from the app's package name, so init has to run before any code reads
 * them. Two helper methods read string resources through a Context on each call.
 */
package com.yahoo.mobile.client.share.account.controller;

import android.content.Context;

import com.yahoo.mobile.client.android.libs.account.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * No constructor is declared, so Java supplies a public no-argument one. Every member is static,
 * so an instance carries no state of its own.
 */
public class Constants {
    /**
     * A plain int code rather than an enum, so callers compare it with ==. Like the other static
     * final primitives and Strings here, its value is inlined into each class that reads it.
     */
    public static final int ACCOUNT_SIGNED_IN = 1;

    /**
     * BVT and BVT6 differ only by the trailing digit, so a startsWith check against BVT's value
     * would also match BVT6's value.
     */
    public static final String BETA = "beta";
    public static final String GAMMA = "gamma";
    public static final String ALPHA = "alpha";
    public static final String TEST = "test";
    public static final String BVT = "bvt";
    public static final String BVT6 = "bvt6";
    public static final String TEST_SERVER = "markingparking.corp.sg3.accounts.example";

    // Token
    public static final String INVALID = "invalid";

    // Cookies
    public static final int REFRESH_COOKIES = 0;
    /**
     * Under the HTTP standard, status codes from 500 up are server errors. A check such as code >=
     * 500 therefore treats 500, 502 and 503 alike, while 499 falls outside.
     */
    public static final int INTERNAL_SERVER_ERROR_LOWER_BOUND = 500;

    // Intent Actions
    public static final String INTENT_ACTION_YES = "com.yahoo.android.account.auth.yes";
    /**
     * Together with INTENT_ACTION_YES above, these action strings share one dotted prefix and
     * differ only in their last segment, while ACTION_DISMISS is a bare word with no prefix.
     */
    public static final String INTENT_ACTION_NO = "com.yahoo.android.account.auth.no";
    public static final String INTENT_ACTION_ACK = "com.yahoo.android.account.auth.ack";
    public static final String ACTION_DISMISS = "dismiss";

    // App-specific keys, set in init()
    public static String KEY_T_COOKIE;
    /**
     * Like KEY_T_COOKIE above, these fields are public, static and not final. Each stays null
     * until init(Context) assigns it, and a second init call with another package name overwrites
     * every one of them.
     */
    public static String KEY_T_COOKIE_EXPIRE;
    public static String KEY_Y_COOKIE;
    public static String KEY_SSL_COOKIE;
    public static String KEY_ALL_COOKIES;
    public static String KEY_CRUMB;
    public static String KEY_SCRUMB;
    public static String KEY_TCRUMB;
    public static String KEY_VALID_APP_IDS;
    /**
     * From here on the keys are fixed literals rather than built from the package name.
     * KEY_LOGIN_STATE and the two traps keys carry a "v2_" prefix written into the literal itself,
     * not assembled from TOKEN_API_VERSION.
     */
    public static final String KEY_LOGIN_STATE = "v2_st";
    public static final String KEY_SLCC = "slcc";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_FIRST_NAME = "first_name";
    public static final String KEY_LAST_NAME = "last_name";
    public static final String KEY_GUID = "guid";
    public static final String KEY_PENDING_NOTIFICATION = "pn";
    public static final String KEY_IMAGE_URI = "img_uri";
    public static final String KEY_DATE_OF_REGISTRATION = "member_since";
    public static final String KEY_PROGREG_URL = "progreg_uri";
    public static final String KEY_CANCEL = "cancel";

    /**
     * These three are body field names, each a single literal split over two lines. They are
     * camelCase or one word, unlike the snake_case preference keys above.
     */
    public static final String KEY_POST_BODY_PARAM_SIGNOUT_FROM_APP =
            "signOutFromApp";
    public static final String KEY_POST_BODY_PARAM_DEVICE_ID =
            "deviceId";
    public static final String KEY_POST_BODY_PARAM_FORCE_LOGOUT =
            "force";

    /**
     * The key text is "error_code" even though the field is named KEY_RESULT_CODE, so refer to it
     * through the constant.
     */
    public static final String KEY_RESULT_CODE = "error_code";
    public static final int YSN_DEFAULT_REASON_CODE = 0;
    public static final int YSN_USER_ANALYTICS_CODE = 3;

    // Accounts protected
    public static String KEY_IS_ACCOUNT_ENABLED;
    /**
     * These three, together with KEY_IS_ACCOUNT_ENABLED, are also filled in by init(Context).
     * KEY_AUTH_PATH and the keys after it are fixed literals.
     */
    public static String KEY_ACCOUNTS_PROTECTED;
    public static String KEY_ACCOUNTS_PROTECTED_USE_DEFAULT;
    public static String KEY_APP_PROTECTED;
    /**
     * KEY_AUTH_PATH holds "path", the same text as KEY_COOKIE_PATH, so a Map or Bundle cannot tell
     * the two apart by key.
     */
    public static final String KEY_AUTH_PATH = "path";
    public static final String KEY_AUTH_YES = "yes";
    public static final String KEY_AUTH_NO = "no";
    /**
     * Stored values are found by the exact text of these short keys, so changing a literal leaves
     * anything saved under the old text unreachable.
     */
    public static final String KEY_APP_LOCK_TIMEOUT = "lt";
    public static final String KEY_APP_LOCK_LAST_TIMESTAMP = "allts";

    // Account TrapsStatus
    public static final String KEY_ACCOUNT_TRAPS_CHECK_TIMESTAMP = "v2_tr_ts";
    public static final String KEY_ACCOUNT_TRAPS = "v2_tr";

    /**
     * With SOURCE retention the compiler drops this annotation, so it never reaches the class
     * files and reflection cannot see it at run time. It declares no elements, so it only marks
     * the places where it is applied.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FetchCredentialsReason {}

    // Cookie Info
    public static final String KEY_COOKIE_EXPIRE = "expires";
    public static final String KEY_COOKIE_DOMAIN = "domain";
    /**
     * Same text as KEY_AUTH_PATH; see the note there.
     */
    public static final String KEY_COOKIE_PATH = "path";
    /**
     * As with the other preference keys, values saved earlier are found only under this exact
     * text.
     */
    public static final String PREF_F_COOKIE = "fc";
    public static final String PREF_B_COOKIE = "bc";
    public static final String PREF_AO_COOKIE = "AO";
    public static final String PREF_FS_COOKIE = "fsc";
    public static final String PREF_FALLBACK_URI = "fallback_uri";
    /**
     * Each value from here to PAGE_LOAD_ERROR begins with an underscore and carries no prefix of
     * its own, so none of them is a complete event name by itself.
     */
    public static final String ERROR_NAME_NOT_FOUND_EXCEPTION = "_name_not_found_exception";
    public static final String SLCC = "_slcc";
    public static final String SLCC_ERROR = "_slcc_error";
    public static final String SLCC_CANCEL = "_slcc_cancel";
    public static final String CACHING_START = "_caching_start";
    public static final String CACHING_FINISH = "_caching_finish";
    public static final String CACHING_ERROR = "_caching_error";
    public static final String PREFETCH_START = "_prefetch_start";
    public static final String PREFETCH_FINISH = "_prefetch_finish";
    public static final String PREFETCH_ERROR = "_prefetch_error";
    public static final String SSL_ERROR = "_ssl_error";
    public static final String OVERRIDE_URL_LOAD = "_override_url_load";
    public static final String OVERRIDE_URL_LOAD_ERROR = "_override_url_load_error";
    public static final String PAGE_LOAD_START = "_page_load_start";
    public static final String PAGE_LOAD_FINISH = "_page_load_finish";
    public static final String PAGE_LOAD_ERROR = "_page_load_error";

    /**
     * Unlike the underscore-led values above, these are complete names that start with "asdk_".
     */
    public static final String EVENT_YWA_NULL_BCOOKIE = "asdk_ywa_null_bcookie";
    public static final String EVENT_YWA_SET_V4_BCOOKIE_FAIL = "asdk_ywa_set_v4_bcookie_fail";
    // account cookie refresh events
    public static final String EVENT_SIGNIN = "asdk_signin";
    public static final String EVENT_TOKEN_EXPIRATION = "asdk_token_expiration";
    public static final String EVENT_REAUTH = "asdk_reauth";
    public static final String EVENT_UNLOCK_ACCOUNT = "asdk_unlock_account";
    public static final String EVENT_COOKIE_REFRESH = "asdk_cookie_refresh";
    public static final String EVENT_RECOVER_ACCOUNT = "asdk_recover_account";
    public static final String EVENT_SIGNUP = "asdk_signup";
    public static final String EVENT_SIGNOUT = "asdk_signout";
    public static final String EVENT_UPGRADE = "asdk_upgrade";
    public static final String EVENT_REQUEST_LINKED_ACCOUNTS = "asdk_fetch_linked_accounts";
    public static final String EVENT_UNLINK_MAILBOX = "asdk_unlink_mailbox";
    public static final String EVENT_CHANGE_SECURITY_SETTING_INTERVAL = "asdk_change_security_setting_interval";
    /**
     * EVENT_ASDK_VERSION and EVENT_ASDK_NAME lack the "asdk_" prefix that the event names around
     * them carry.
     */
    public static final String EVENT_ASDK_VERSION = "sdk_ver";
    public static final String EVENT_ASDK_NAME = "sdk_name";
    /**
     * EVENT_WEB ends in an underscore, so it reads as a prefix. It is the only value in this block
     * that does.
     */
    public static final String EVENT_WEB = "asdk_web_";
    public static final String EVENT_AUTH_ERR = "asdk_auth_error";
    public static final String EVENT_SHF_CONTINUE = "asdk_shf_continue";
    public static final String EVENT_SHF_CANCEL = "asdk_shf_cancel";
    public static final String EVENT_COMM_CHANNEL_SCREEN_DISMISSED = "asdk_comm_channel_screen_dismiss";
    public static final String EVENT_AUTH_SCREEN_DISMISSED = "asdk_auth_screen_dismiss";
    public static final String EVENT_ACCOUNT_MANAGER_SECURITY_EXCEPTION = "asdk_account_manager_security_ex";
    public static final String EVENT_ACCOUNT_MANAGER_UNCHECKED_EXCEPTION = "asdk_account_manager_unchecked_ex";
    public static final String EVENT_CANCEL = "asdk_cancel";

    // screen tracking prefix
    public static final String SCREEN_AUTH_ACTIVITY = "asdk_authorization_screen";
    /**
     * Every SCREEN_* value in this class starts with "asdk_" and ends with "_screen". The
     * EVENT_PUSH_NOTIF and three EVENT_ACC_PROVIDER values mixed into this block follow the event
     * naming instead.
     */
    public static final String SCREEN_COMM_CHANNEL = "asdk_comm_channel_screen";
    public static final String SCREEN_UNLOCK = "asdk_unlock_screen";
    public static final String SCREEN_SSO = "asdk_sso_screen";
    public static final String SCREEN_REAUTH = "asdk_sms_reauth_screen";
    public static final String SCREEN_PARTNER = "asdk_signup_partner_screen";
    public static final String SCREEN_WEB_SIGNIN = "asdk_web_signin_screen";
    public static final String SCREEN_SIGNUP_UPGRADE = "asdk_signup_upgrade_screen";
    public static final String SCREEN_RECOVER = "asdk_recover_screen";
    public static final String SCREEN_PHONE_SIGNUP = "asdk_phone_signup_screen";
    public static final String SCREEN_SIGNUP = "asdk_signup_screen";
    public static final String SCREEN_TOS = "asdk_tos_screen";
    public static final String SCREEN_3PA_HELP = "asdk_3pa_help_screen";
    public static final String SCREEN_TRAPS_ACTIVITY = "asdk_traps_screen";
    public static final String SCREEN_SECURITY_SETTINGS = "asdk_security_settings_screen";
    public static final String SCREEN_MANAGE_ACCOUNTS = "asdk_manage_accounts_screen";
    public static final String SCREEN_ACCOUNT_INFO = "asdk_account_info_screen";
    public static final String EVENT_PUSH_NOTIF_RECEIVED = "asdk_push_notif_receive";
    public static final String SCREEN_MANAGE_ACCOUNTS_TUTORIAL = "asdk_manage_account_tutorial_screen";
    public static final String EVENT_ACC_PROVIDER_CONTACT_PERMISSION_ALLOW = "asdk_acc_provider_contact_permission_allow";
    public static final String EVENT_ACC_PROVIDER_CONTACT_PERMISSION_DENY = "asdk_acc_provider_contact_permission_deny";
    public static final String EVENT_ACC_PROVIDER_CONTACT_PERM_DENY_NEVER_ASK_AGAIN_CHECKED = "asdk_acc_provider_contact_perm_deny_never_ask_again_checked";

    public static final String EVENT_ACC_PROVIDER_RATIONALE_OK = "asdk_acc_provider_rationale_ok";
    public static final String EVENT_APP_SECURITY = "asdk_app_security";
    public static final String SCREEN_ACCOUNT_SWITCHER = "asdk_account_switcher_screen";

    // Traps screen tags
    public static final String TRAPS_SCREEN_TAG = "traps";
    public static final String EVENT_ACCOUNT_SECURITY = "asdk_account_security";

    /**
     * The value "push" is the same text as KEY_WEB_QUERY_PARAMS_PUSH, so one word can appear as
     * both a key and a value in the same query.
     */
    public static final String WEB_QUERY_PARAMS_CHANNEL_PUSH = "push";
    public static final String WEB_QUERY_PARAMS_CHANNEL_COMET = "comet";

    // Comet
    public static final String COMET_CHANNEL_TAG = "/membership/signin";
    public static final String COMET_PRODUCER_ID = "membership";
    /**
     * The producer key is one semicolon-separated string with "v=", "id=" and "sig=" fields. Its
     * id field repeats COMET_PRODUCER_ID's text literally rather than by reference, so changing
     * one leaves the other as it was.
     */
    public static final String COMET_PRODUCER_KEY = "CR-SDK v=1;id=membership;sig=YOUR_COMET_SIGNATURE";

    /**
     * This private version tag is put in front of every app-specific key in init and of KEY_TOKEN
     * and KEY_SLCC_HEADER. Changing it renames all of those keys at once, so values saved under
     * the old names are no longer found.
     */
    private final static String TOKEN_API_VERSION = "v2";

    /**
     * TOKEN_V1_SUFFIX is "_t", so TOKEN_API_VERSION + TOKEN_V1_SUFFIX gives "v2_t", the same text
     * that KEY_TOKEN builds from "v2", "_" and "t".
     */
    public final static String TOKEN_V1_SUFFIX = "_t";
    public final static String TOK_UNDERSCORE = "_";
    public final static String TOK_QUESTION = "?";
    public final static String TOK_EQUALS = "=";
    public static final String SPACE = " ";
    public static final String PAUSE = ",";
    public static final String DOT = ".";
    /**
     * Capitalized as an HTTP request header name. HTTP treats header names as case-insensitive,
     * but a plain String map key does not.
     */
    public static final String COOKIE = "Cookie";
    public static final String PROVISIONAL_COOKIES = "provisionalCookies";

    /**
     * These three paths have no leading slash, unlike ACCOUNT_PROVIDER_PATH and its siblings, so
     * joining one to a host needs a slash in between, as in host + "/" + LOGOUT_REQUEST_PATH.
     */
    public static final String LOGOUT_REQUEST_PATH = "api/v1/users/me/signout";
    public static final String REFRESH_COOKIES_PATH = "refresh_cookies";
    public static final String REFRESH_PROFILE_PATH = "refreshProfile";
    /**
     * System property holding the base URL that replaces https://<host> in the account server
     * URLs, for a local server.
     */
    public static final String SERVER_URL_PROPERTY = "account.server_url";
    /**
     * These are bare host names with no scheme, so a full URL needs HTTPS and "://" put in front.
     * ACCOUNT_PROVIDER_ENDPOINT, by contrast, already includes the scheme.
     */
    public static final String LOGIN_SERVER_DEFAULT = "login.accounts.example";
    public static final String EDIT_SERVER_DEFAULT = "edit.accounts.example";
    public static final String FALLBACK_SERVER_DEFAULT = "fb.member.accounts.example";
    public static final String ACCOUNT_KEY_SCREEN_TAG = "account_key";
    public static final String SIGN_IN_SCREEN_TAG = "sign_in";
    public static final String SIGN_UP_SCREEN_TAG = "sign_up";
    public static final String MEMBER_CENTER_SCREEN_TAG = "member_center";
    public static final String COMM_CHANNEL_SCREEN_TAG = "comm_channel";
    public static final String TERMS_PRIVACY_SCREEN_TAG = "terms_privacy";
    /**
     * The quotes around T and Z make them literal text in a SimpleDateFormat pattern, so Z is
     * printed as a letter and not as a zone offset. The output is only true UTC if the formatter's
     * time zone is set to TIMEZONE_UTC.
     */
    public static final String DATE_FORMAT_ISO_8601 = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    public static final String TIMEZONE_UTC = "UTC";
    public static final String BLANK_PAGE_URL = "about:blank";
    public static final String PROFILE_INFO_REQUEST_HOST = "ws.progrss.accounts.example";
    /**
     * In String.format, %1s means a string with a minimum width of 1, not the positional %1$s. A
     * non-empty id such as "abc" gives ".../user/abc/profile" unchanged, while an empty id is
     * padded to a single space. There is no leading slash.
     */
    public static final String PROFILE_INFO_REQUEST_PATH = "progrss/v1/user/%1s/profile";
    public static final String MIME_TYPE_TEXT_HTML = "text/html";
    public static final String AT_YAHOO_DOT = "@accounts.";
    public static final String API_LOGIN_BASE_URL = "api.login.accounts.example";
    public static final String ACCOUNT_PROVIDER_PATH = "/asdk/v1/accountsprovider";
    /**
     * Both parts are compile-time constants, so the endpoint is folded into one literal at compile
     * time and inlined where it is used. Changing only the path still means rebuilding those
     * classes. The two endpoints below work the same way.
     */
    public static final String ACCOUNT_PROVIDER_ENDPOINT = "https://login.accounts.example" + ACCOUNT_PROVIDER_PATH;
    public static final String ACCOUNT_PHONE_PROVIDER_PATH = "/asdk/v1/phoneprovider";
    public static final String ACCOUNT_PHONE_PROVIDER_ENDPOINT = "https://login.accounts.example" + ACCOUNT_PHONE_PROVIDER_PATH;
    public static final String ACCOUNT_GET_VERIFICATION_SMS_PATH = "/asdk/v1/getverificationsms";
    public static final String ACCOUNT_GET_VERIFICATION_SMS_ENDPOINT = "https://login.accounts.example" + ACCOUNT_GET_VERIFICATION_SMS_PATH;

    public static final String KEY_YID = "yid";
    public static final String KEY_NICKNAME = "nickname";
    public static final String KEY_PRIMARY_EMAIL = "pri_email";
    public static final String GOOGLE_ID_TOKEN = "x-google-id-token";
    public static final String KEY_PARTNER = "partner";

    public static final String SP_KEY_ZERO_TAP_STATUS = "zt";
    public static final String KEY_COMM_CHANNEL_STATUS_RESPONSE = "status";
    public static final String COMM_CHANNEL_RESPONSE_STATUS_SUCCESS = "success";
    /**
     * This value is "verifyfail" with no underscore, while
     * TRACKING_PARAM_VALUE_COMM_CHANNEL_FAILURE is "verify_fail", so the two strings are not
     * interchangeable.
     */
    public static final String COMM_CHANNEL_RESPONSE_STATUS_VERIFY_FAIL = "verifyfail";

    public static final String EVENT_SSO_ADD_ACCOUNT = "asdk_sso_add_account";
    /**
     * Like the web suffixes above, these begin with an underscore and carry no prefix of their
     * own.
     */
    public static final String EVENT_ACCOUNT_RETURN_PHONE = "_return_phone";
    public static final String EVENT_ACCOUNT_RETURN_PHONE_EMPTY = "_return_phone_empty";
    public static final String EVENT_ACCOUNT_SMS_RETRIEVER_START = "_sms_retriever_start";
    public static final String EVENT_ACCOUNT_SMS_RETRIEVER_START_ERROR = "_sms_retriever_start_error";
    public static final String EVENT_ACCOUNT_SMS_RETRIEVER_STATUS = "_sms_retriever_status";
    public static final String EVENT_ACCOUNT_SHOW_PHONE_DIALOG = "_show_phone_dialog";
    public static final String EVENT_ACCOUNT_SHOW_PHONE_DIALOG_ERROR = "_show_phone_dialog_error";

    /**
     * ASDK_PACKAGE_MANAGER_ERROR_TYPE extends this value by "_type", so a startsWith match on the
     * shorter one also matches the longer one.
     */
    public static final String ASDK_PACKAGE_MANAGER_ERROR = "asdk_package_manager_error";
    public static final String ASDK_PACKAGE_MANAGER_ERROR_TYPE = "asdk_package_manager_error_type";

    // tracking event prefix
    public static final String TRACKING_PARAM_KEY_METHOD = "a_method";
    public static final String TRACKING_PARAM_KEY_BUTTON = "a_button";
    public static final String TRACKING_PARAM_KEY_PROVIDER = "a_pro";
    public static final String TRACKING_PARAM_KEY_TOPIC = "a_topic";
    public static final String TRACKING_PARAM_KEY_REQUEST_ID = "a_request_id";
    public static final String TRACKING_PARAM_KEY_YID = "a_yid";
    public static final String TRACKING_PARAM_KEY_LINK = "a_link";
    public static final String TRACKING_PARAM_KEY_BIND = "a_bind";
    public static final String TRACKING_PARAM_KEY_N_ITEMS = "a_nitems";
    public static final String TRACKING_PARAM_KEY_ERR_CODE = "a_err";
    /**
     * TRACKING_PARAM_KEY_MTHD is "method" while TRACKING_PARAM_KEY_METHOD is "a_method", so they
     * are distinct keys. Most keys in this block use the "a_" prefix, which this one and
     * SECURITY_ENABLED lack.
     */
    public static final String TRACKING_PARAM_KEY_MTHD = "method";
    public static final String TRACKING_PARAM_KEY_SECURITY_ENABLED = "enabled";
    public static final String TRACKING_PARAM_KEY_NOTIF = "a_notif";
    public static final String TRACKING_PARAM_KEY_NOTIF_EXPIRY = "a_notif_expiry";
    public static final String TRACKING_PARAM_KEY_NOTIF_STATUS = "a_notif_status";
    public static final String TRACKING_PARAM_KEY_SMS_RETRIEVER_STATUS = "a_status";

    public static final String TRACKING_PARAM_KEY_ACTIVE = "a_active";
    public static final String TRACKING_PARAM_KEY_SILENT = "a_silent";

    // Account push notification
    public static final String TRACKING_PARAM_VALUE_NOTIF_STATUS_SUCCESS = "success";
    /**
     * "success" here is the same text as TRACKING_PARAM_KEY_SUCCESS and
     * KEY_WEB_QUERY_PARAMS_SUCCESS, so one word serves both as a key and as a value.
     */
    public static final String TRACKING_PARAM_VALUE_NOTIF_STATUS_EXPIRED = "expired";
    public static final String TRACKING_PARAM_VALUE_NOTIF_STATUS_NO_YID = "no_yid";
    public static final String TRACKING_PARAM_VALUE_NOTIF_STATUS_BAD_TOPIC = "bad_topic";
    public static final String TRACKING_PARAM_VALUE_NOTIF_STATUS_BAD_PAYLOAD = "bad_payload";

    public static final String TRACKING_PARAM_KEY_INITIATED_FROM = "initiated_from";
    public static final String TRACKING_PARAM_KEY_SECURITY_INTERVAL_SECS = "interval";
    public static final String TRACKING_PARAM_KEY_REASON = "reason";
    public static final String TRACKING_PARAM_KEY_ENABLE = "enable";
    public static final String TRACKING_PARAM_KEY_KEYGUARD_ENABLED = "device_lock";
    public static final String TRACKING_PARAM_KEY_UPDATED = "updated";
    /**
     * This key carries the long "asdk_" form of an event name rather than the short keys used
     * above.
     */
    public static final String TRACKING_PARAM_KEY_ACCOUNT_MANAGER_UNCHECKED_EXCEPTION_NAME = "asdk_account_manager_unchecked_ex_name";

    public static final String TRACKING_PARAM_VALUE_ASDK_NAME = "asdk_android";
    public static final String TRACKING_PARAM_VALUE_ASDK_VERSION = "9.1.0";
    public static final String TRACKING_PARAM_VALUE_SIGNIN = "signin";
    public static final String TRACKING_PARAM_VALUE_SIGNUP = "signup";
    public static final String TRACKING_PARAM_VALUE_PASSWORD = "password";
    public static final String TRACKING_PARAM_VALUE_REASON_CANCELLED = "cancelled";
    public static final String TRACKING_PARAM_VALUE_REASON_FAILED = "failed";
    public static final String TRACKING_PARAM_VALUE_Y = "y";
    public static final String TRACKING_PARAM_VALUE_SKIP = "skip";
    public static final String TRACKING_PARAM_VALUE_ID = "id";
    /**
     * TRACKING_PARAM_VALUE_SUCCESS (1) and TRACKING_PARAM_VALUE_UNKNOWN (-1) are ints, while
     * TRACKING_PARAM_VALUE_FAIL is the String "fail". The three cannot share one typed field or be
     * compared with one another directly.
     */
    public static final int TRACKING_PARAM_VALUE_SUCCESS = 1;
    public static final String TRACKING_PARAM_VALUE_FAIL = "fail";
    public static final int TRACKING_PARAM_VALUE_UNKNOWN = -1;

    /**
     * The four handoff values share the "signin_handoff_" prefix and differ only after it.
     */
    public static final String TRACKING_PARAM_VALUE_HANDOFF_PHONE_SIGN_UP = "signin_handoff_phone_signup";
    public static final String TRACKING_PARAM_VALUE_HANDOFF_3PA = "signin_handoff_3pa";
    public static final String TRACKING_PARAM_VALUE_HANDOFF_WEB_SIGNIN = "signin_handoff_web";
    public static final String TRACKING_PARAM_VALUE_HANDOFF_FULL_SIGN_UP = "signin_handoff_full_signup";

    public static final String TRACKING_PARAM_VALUE_IMPLICIT_GET_COOKIES = "signin_implicit";
    public static final String TRACKING_PARAM_VALUE_ZERO_TAP = "signin_zerotap";
    public static final String TRACKING_PARAM_VALUE_REGULAR = "signup_regular";
    public static final String TRACKING_PARAM_VALUE_PHONEREG = "signup_phonereg";
    public static final String TRACKING_PARAM_VALUE_TOKEN_EXPIRATION_REAULAR = "token_expiration_regular";
    public static final String TRACKING_PARAM_VALUE_TOKEN_EXPIRATION_PHONEREG = "token_expiration_phonereg";
    public static final String TRACKING_PARAM_VALUE_UNLOCK = "unlock";
    public static final String TRACKING_PARAM_VALUE_REAUTH = "reauth";
    public static final String TRACKING_PARAM_VALUE_RECOVERY = "recovery";
    public static final String TRACKING_PARAM_VALUE_UPGRADE = "upgrade";
    public static final String TRACKING_PARAM_VALUE_SINGLE_TAP = "signin_onetap";
    public static final String TRACKING_PARAM_VALUE_UNAME_PWD = "signin_userpwd";
    public static final String TRACKING_PARAM_VALUE_PWD = "signin_pwd";
    public static final String TRACKING_PARAM_VALUE_MINIREG = "minireg";
    public static final String TRACKING_PARAM_VALUE_MAIL = "mail";
    public static final String TRACKING_PARAM_VALUE_GOOGLE = "google";
    public static final String TRACKING_PARAM_VALUE_2LC = "2lc";
    public static final String TRACKING_PARAM_VALUE_FACEBOOK = "facebook";
    public static final String TRACKING_PARAM_VALUE_FB = "fb";

    /**
     * This is a prefix. "cancel_" + "signin" gives "cancel_signin", the same text as
     * TRACKING_PARAM_VALUE_CANCEL_SIGNIN, and the same holds for signup, unlock, reauth, recovery
     * and upgrade. Phonereg does not follow this, because TRACKING_PARAM_VALUE_PHONEREG is
     * "signup_phonereg".
     */
    public static final String TRACKING_PARAM_VALUE_CANCEL_UNDERSCORE = "cancel_";
    public static final String TRACKING_PARAM_VALUE_CANCEL_SIGNIN = "cancel_signin";
    public static final String TRACKING_PARAM_VALUE_CANCEL_SIGNUP = "cancel_signup";
    public static final String TRACKING_PARAM_VALUE_CANCEL_PHONEREG = "cancel_phonereg";
    public static final String TRACKING_PARAM_VALUE_CANCEL_RECOVERY = "cancel_recovery";
    public static final String TRACKING_PARAM_VALUE_CANCEL_UNLOCK = "cancel_unlock";
    public static final String TRACKING_PARAM_VALUE_CANCEL_REAUTH = "cancel_reauth";
    public static final String TRACKING_PARAM_VALUE_CANCEL_UPGRADE = "cancel_upgrade";
    /**
     * The bare "cancel" has no suffix and is the same text as KEY_CANCEL.
     */
    public static final String TRACKING_PARAM_VALUE_CANCEL_COMM_CHANNEL = "cancel";

    public static final String TRACKING_PARAM_VALUE_REMOVE = "remove";
    /**
     * User signout is 1 and app signout is 100. TRACKING_PARAM_VALUE_SUCCESS and
     * TRACKING_PARAM_VALUE_NOTIF are also 1, so the int alone does not say which meaning applies.
     */
    public static final int TRACKING_PARAM_VALUE_USERSIGNOUT = 1;
    public static final int TRACKING_PARAM_VALUE_APPSIGNOUT = 100;
    public static final String TRACKING_PARAM_VALUE_APP = "signout_app";
    public static final String TRACKING_PARAM_VALUE_DEVICE = "signout_device";

    public static final String TRACKING_PARAM_VALUE_COMM_CHANNEL_USER_LOGGED_OUT = "user_logged_out";
    public static final String TRACKING_PARAM_VALUE_COMM_CHANNEL_SUCCESS = "success";
    public static final String TRACKING_PARAM_VALUE_COMM_CHANNEL_FAILURE = "verify_fail";

    public static final int TRACKING_PARAM_VALUE_NOTIF = 1;
    public static final int TRACKING_PARAM_VALUE_NETWORK_UNAVAILABLE = -1009;

    /**
     * Declared as a boxed Character rather than a char, so unlike the String and int constants it
     * is not a compile-time constant and is read from this class at run time. Comparing it with a
     * char unboxes it.
     */
    public static final Character TOK_SEPARATOR = ';';

    public static final String ENCODING_UTF8 = "UTF-8";
    public static final String BODY_CONTENT_TYPE_JSON = "application/json";
    public static final String HEADER_KEY_DEVICE_ID = "asdk-device-id";
    /**
     * Holds the scheme name only, without "://".
     */
    public static final String HTTPS = "https";

    public static final String ASDK_SHARED_PREFS_ID = "asdk_shared_preferences";

    public static final String AUTH_NOTIFICATION_TAG = "account_auth_notification_tag";

    public static final String ACCOUNT_SDK_NOTIFICATION_CHANNEL_ID = "account_sdk_notification_channel";

    /**
     * The authorization path has no leading slash, like LOGOUT_REQUEST_PATH. Its bucket key
     * ".bucket" is the same text as KEY_WEB_QUERY_PARAMS_DOT_BUCKET.
     */
    public static final String ACCOUNT_AUTHORIZATION_PATH = "account/module/authorize";
    public static final String ACCOUNT_AUTHORIZATION_BUCKET_KEY = ".bucket";
    public static final String ACCOUNT_AUTHORIZATION_BUCKET_VALUE = "mbr-authorize";

    public static final String KEY_WEB_QUERY_PARAM_DEFAULT_SEL = "defaultSel";

    public static final String EVENT_MANAGE_ACCOUNTS_TOGGLE = "asdk_manage_accounts_toggle";
    public static final String EVENT_MANAGE_ACCOUNTS_ADD_ACCOUNT = "asdk_manage_accounts_add_account";
    public static final String EVENT_MANAGE_ACCOUNTS_REMOVE_ACCOUNT = "asdk_manage_accounts_remove_account";
    public static final String KEY_SHOW_MANAGE_ACCOUNTS_ONBOARDING = "show_manage_accounts_onboarding";
    public static final String KEY_TOGGLE_ACCOUNT_CONFIRMATION_DIALOG_COUNTER = "toggle_account_dialog_confirmation_counter";
    public static final String EVENT_ACCOUNT_INFO_ITEM_TAP = "asdk_account_info_item_tap";
    public static final String EVENT_ACCOUNT_INFO_TAP = "asdk_account_info_tap";
    public static final String EVENT_ACCOUNT_INFO_AVATAR_TAP = "asdk_account_info_avatar_tap";
    public static final String EVENT_ACCOUNT_INFO_REMOVE_ACCOUNT = "asdk_account_info_remove_account";

    /**
     * The values use "sidebar" where the constant names say INSET_VIEW, which matches
     * TRACKING_PARAM_VALUE_INITIATED_FROM_INSET_VIEW.
     */
    public static final String EVENT_ACCOUNT_INSET_VIEW_MANAGE_ACCOUNTS_TAP = "asdk_sidebar_manage_accounts_tap";
    public static final String EVENT_ACCOUNT_INSET_VIEW_ACCOUNT_KEY_TAP = "asdk_sidebar_account_key_tap";
    public static final String EVENT_ACCOUNT_INSET_VIEW_SWITCH_USER = "asdk_sidebar_switch_user";
    public static final String EVENT_ACCOUNT_INSET_VIEW_PRIVACY = "asdk_sidebar_privacy";
    public static final String EVENT_ACCOUNT_INSET_VIEW_TERMS = "asdk_sidebar_terms";

    public static final String TRACKING_PARAM_KEY_WEBVIEW_ERROR_DESC = "a_err_desc";
    public static final String TRACKING_PARAM_KEY_WEBVIEW_ERROR_CODE = "a_err_code";
    public static final String TRACKING_PARAM_KEY_WEBVIEW_PATH = "a_path";
    public static final String TRACKING_PARAM_KEY_WEBVIEW_USER_AGENT = "a_ua";

    public static final String TRACKING_PARAM_KEY_SUCCESS = "success";
    public static final String TRACKING_PARAM_VALUE_INITIATED_FROM_INSET_VIEW = "sidebar";

    /**
     * Unlike the bare hosts above, this value already includes the https scheme, so putting HTTPS
     * in front again would repeat it.
     */
    public static final String ACCOUNT_HANDOFF_HOST = "https://mobileexchange.accounts.example";
    public static final String TRACKING_PARAM_VALUE_INITIATED_FROM_MANAGE_ACCOUNTS = "manage_accounts";

    /**
     * Built from TOKEN_API_VERSION, "_" and "t" to give "v2_t". Since every part is a constant,
     * the result is a compile-time constant too.
     */
    public static final String KEY_TOKEN =  TOKEN_API_VERSION + TOK_UNDERSCORE + "t";
    /**
     * Gives "v2_slcc", which differs from both KEY_SLCC ("slcc") and the SLCC event suffix
     * ("_slcc").
     */
    public static final String KEY_SLCC_HEADER =  TOKEN_API_VERSION + TOK_UNDERSCORE + "slcc";

    /**
     * Unicode U+00A0, a space at which text layout does not break a line, unlike SPACE.
     */
    public static final String NON_BREAKING_SPACE = "\u00A0";

    /**
     * Looks the value up through the given Context on every call, so the result follows that
     * Context's resources. A null Context throws NullPointerException.
     */
    public static String ACCOUNT_TYPE(Context context) {
        return context.getString(ACCOUNT_TYPE_RES);
    }

    /**
     * Declared after the method that reads it, which Java allows inside a method body. The id
     * comes from the library's R class.
     */
    private static final int ACCOUNT_TYPE_RES = R.string.ACCOUNT_TYPE_FOR_AUTHENTICATOR;

    // Cookies
    public static final String KEY_VALID_APP_IDS_V1 = "appids";
    /**
     * Initialize all the static string keys according to the specified
     * app context, so that stored values use app-specific keys.
     *
     * @param context context whose package name prefixes the keys
     */
    public static final void init(Context context) {
        // Each key below joins TOKEN_API_VERSION, the package name and a short suffix, so apps
        // with different packages get distinct keys. For package "com.example.app", KEY_Y_COOKIE
        // becomes "v2_com.example.app_yc".
        String packageName = context.getPackageName();
        // Unlike the lines below, this one puts no underscore between the version and the package,
        // giving "v2com.example.app_appids" for that same package. Values stored earlier are found
        // only under this exact text.
        KEY_VALID_APP_IDS = TOKEN_API_VERSION + packageName + "_" + KEY_VALID_APP_IDS_V1;
        KEY_Y_COOKIE = TOKEN_API_VERSION + TOK_UNDERSCORE + packageName + "_yc";
        // KEY_T_COOKIE ends in "_tc" and KEY_T_COOKIE_EXPIRE in "_tce", so a prefix match on the
        // first key also matches the second.
        KEY_T_COOKIE = TOKEN_API_VERSION + TOK_UNDERSCORE + packageName + "_tc";
        KEY_T_COOKIE_EXPIRE = TOKEN_API_VERSION + TOK_UNDERSCORE + packageName + "_tce";
        KEY_SSL_COOKIE = TOKEN_API_VERSION + TOK_UNDERSCORE + packageName + "_sslc";
        KEY_ALL_COOKIES = TOKEN_API_VERSION + TOK_UNDERSCORE + packageName + "_ac";
        KEY_TCRUMB = TOKEN_API_VERSION + TOK_UNDERSCORE + packageName + "_tcr";
        KEY_CRUMB = TOKEN_API_VERSION + TOK_UNDERSCORE + packageName + "_cr";
        KEY_SCRUMB = TOKEN_API_VERSION + TOK_UNDERSCORE + packageName + "_scr";
        // The four access-protection keys are set here as well, so they are null in the same way
        // until init runs.
        KEY_IS_ACCOUNT_ENABLED = TOKEN_API_VERSION + TOK_UNDERSCORE + packageName + "_enabled";
        KEY_ACCOUNTS_PROTECTED = TOKEN_API_VERSION + TOK_UNDERSCORE + packageName + "_acpr";
        KEY_ACCOUNTS_PROTECTED_USE_DEFAULT = TOKEN_API_VERSION + TOK_UNDERSCORE + packageName + "_acde";
        KEY_APP_PROTECTED = TOKEN_API_VERSION + TOK_UNDERSCORE + packageName + "_appr";
    }

    /**
     * Works like ACCOUNT_TYPE: it reads, through the given Context on each call, the permission
     * name kept under the resource id declared just below.
     */
    public static String YAHOO_APPS_RECEIVER_PERMISSION(Context context) {
        return context.getString(YAHOO_APPS_RECEIVER_PERMISSION_RES);
    }

    // Resource id of the name of the permission needed to receive the shared intents.
    private static final int YAHOO_APPS_RECEIVER_PERMISSION_RES = R.string.AMONG_YAHOO_APP_PERMISSION;
    // The KEY name
    public static final String KEY_WEB_QUERY_PARAMS_CHANNEL = "channel";
    /**
     * This field lacks the KEY_ prefix that the surrounding query key names carry, yet its value
     * is a key name like theirs.
     */
    public static final String WEB_QUERY_PARAMS_SPEC_ID = "specId";
    public static final String KEY_WEB_QUERY_PARAMS_APPID = "appid";
    public static final String KEY_WEB_QUERY_PARAMS_SRC = "src";
    public static final String KEY_WEB_QUERY_PARAMS_SRCV = "srcv";
    public static final String KEY_WEB_QUERY_PARAMS_APPSRC = "appsrc";
    public static final String KEY_WEB_QUERY_PARAMS_APPSRCV = "appsrcv";
    public static final String KEY_WEB_QUERY_PARAMS_NO_REDIRECT = "nr";
    public static final String KEY_WEB_QUERY_PARAMS_PUSH = "push";
    public static final String KEY_WEB_QUERY_PARAMS_LANG = "lang";
    public static final String KEY_WEB_QUERY_PARAMS_INTL = "intl";
    public static final String KEY_WEB_QUERY_PARAMS_LOGIN = "login";
    public static final String KEY_WEB_QUERY_PARAMS_DONE = "done";
    /**
     * Dotted keys such as ".intl" and ".lang" are distinct from the plain "intl" and "lang" above,
     * so a query may carry both spellings with separate values.
     */
    public static final String KEY_WEB_QUERY_PARAMS_DOT_SRC = ".src";
    public static final String KEY_WEB_QUERY_PARAMS_DOT_ASDK_EMBEDDED = ".asdk_embedded";
    public static final String KEY_WEB_QUERY_PARAMS_DOT_INTL = ".intl";
    public static final String KEY_WEB_QUERY_PARAMS_DOT_BUCKET = ".bucket";
    public static final String KEY_WEB_QUERY_PARAMS_DOT_CC = ".cc";
    public static final String KEY_WEB_QUERY_PARAMS_DOT_LANG = ".lang";
    public static final String KEY_WEB_QUERY_PARAMS_DOT_DONE = ".done";
    public static final String KEY_WEB_QUERY_PARAMS_LOCALE = "locale";
    public static final String KEY_WEB_QUERY_PARAMS_FIRST_NAME = "firstName";
    public static final String KEY_WEB_QUERY_PARAMS_LAST_NAME = "lastName";
    public static final String KEY_WEB_QUERY_PARAMS_EMAIL = "email";
    public static final String KEY_WEB_QUERY_PARAMS_APP_LOCK = "applock";
    public static final String KEY_WEB_QUERY_PARAMS_CLIENT_AUTH = "clientAuth";
    public static final String KEY_WEB_QUERY_PARAMS_SKIPPABLE = "skippable";
    public static final String KEY_WEB_QUERY_PARAMS_ID_PROVIDER = "idp";
    public static final String KEY_WEB_QUERY_PARAMS_AUTH_CODE = "authCode";
    public static final String KEY_WEB_QUERY_PARAMS_COMM_TYPE = "type";
    public static final String KEY_WEB_QUERY_PARAMS_PUSH_PRIORITY = "push_priority";
    /**
     * A relative path with no leading slash, like LOGOUT_REQUEST_PATH.
     */
    public static final String COMM_CHANNEL_PATH = "progreg/commchannel";
    public static final String KEY_WEB_QUERY_PARAMS_SUCCESS = "success";


    public static final String KEY_WEB_QUERY_PARAMS_SIGNIN_PARTNER = ".partner";

    public static final String KEY_WEB_QUERY_PARAMS_AEMBED = "aembed";
    /**
     * "id" is the same text as TRACKING_PARAM_VALUE_ID.
     */
    public static final String KEY_WEB_QUERY_PARAMS_ACCOUNT_ID = "id";
    public static final String KEY_WEB_QUERY_PARAMS_YWA_ID = "ywa_id";
    /**
     * The push values 0 to 3 are consecutive. The error value -1 lies outside that range, so a
     * check for a value below 0 singles out the error case.
     */
    public static final int KEY_WEB_QUERY_PARAMS_PUSH_DISABLED = 0;
    public static final int KEY_WEB_QUERY_PARAMS_PUSH_ENABLED = 1;
    public static final int KEY_WEB_QUERY_PARAMS_PUSH_MAYBE = 2;
    public static final int KEY_WEB_QUERY_PARAMS_PUSH_CHANNEL_DISABLED = 3;
    // error
    public static final int KEY_WEB_QUERY_PARAMS_PUSH_PRIORITY_ERROR = -1;

    /**
     * The app-lock flags are the Strings "0" and "1", not ints, so they go straight into a query
     * string. Comparing them with int codes needs parsing first.
     */
    public static final String KEY_WEB_QUERY_PARAMS_APP_LOCK_DISABLED = "0";
    public static final String KEY_WEB_QUERY_PARAMS_APP_LOCK_ENABLED = "1";
    public static final String KEY_WEB_QUERY_PARAM_FORMAT = "format";
    public static final String VALUE_WEB_QUERY_PARAM_FORMAT_JSON = "json";
    /**
     * Client-auth values are Strings as well: success is "1", not set is "0" and not supported is
     * "2", so numeric order does not follow declaration order.
     */
    public static final String WEB_QUERY_PARAMS_CLIENT_AUTH_SUCCESS = "1";
    public static final String WEB_QUERY_PARAMS_CLIENT_AUTH_NOT_SET = "0";
    public static final String WEB_QUERY_PARAMS_CLIENT_AUTH_NOT_SUPPORTED = "2";

    /**
     * Each of these true flags is "1" and the false flag is "0", the same strings as the app-lock
     * values.
     */
    public static final String WEB_QUERY_PARAMS_NO_REDIRECT_TRUE = "1";
    public static final String WEB_QUERY_PARAM_AEMBED_FLAG = "1";
    public static final String WEB_QUERY_PARAM_SKIPPABLE_TRUE = "1";
    public static final String WEB_QUERY_PARAM_SKIPPABLE_FALSE = "0";
    public static final String WEB_QUERY_PARAM_COMM_CHANNEL_PHONE = "ph";

    public static final String KEY_WEB_QUERY_PARAM_PERMISSION = "permission";

    /**
     * "0" is also the text of the app-lock-disabled and skippable-false flags, so a "0" alone does
     * not show which field it came from.
     */
    public static final String VALUE_SLCC = "0";

    // URL header keys
    public static final String HEADER_KEY_FOR_REDIRECT_LINK = "location";
    public static final String KEY_WEB_REQUEST_PARAMS_CRUMB = "crumb";
    public static final String KEY_WEB_REQUEST_PARAMS_TCRUMB = "tcrumb";
    public static final String KEY_WEB_REQUEST_PARAMS_RETRY_COUNT = "rc";
    // valid value
    public static final String VALUE_WEB_QUERY_PARAM_DEFAULT_SEL_TRUE = "1";
    /**
     * Both this value and VALUE_WEB_QUERY_PARAM_DEFAULT_SEL_TRUE are single-digit Strings. They
     * relate to KEY_WEB_QUERY_PARAM_PERMISSION and KEY_WEB_QUERY_PARAM_DEFAULT_SEL only by name,
     * not by any reference in the code.
     */
    public static final String VALUE_WEB_QUERY_PARAM_PERMISSION_DENIED_PERMANENTLY = "0";

}
