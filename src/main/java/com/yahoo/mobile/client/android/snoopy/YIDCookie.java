package com.yahoo.mobile.client.android.snoopy;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.yahoo.uda.yi13n.ResultCode;
import com.yahoo.uda.yi13n.Yi13nTracker;

import java.net.HttpCookie;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.apache.http.cookie.Cookie;

/**
 * <code>YIDCookie</code> class to handle bcookies and AO cookies.
 */
public class YIDCookie {
    public static String BCOOKIE_HANDLER_FIELD = "bcookie";

    /**
     * This callback can be used to obtain either cached bcookie or request a new bcookie.
     * 
     * See {@link #getCachedBcookie(SnoopyGetBcookieCallBack)} for caching bcookie behavior.
     */
    public static interface SnoopyGetBcookieCallBack {
        public void onCompleted(String bcookie, YSNSnoopyError error);
    }

    /**
     * This callback receives the result of setting a bcookie.
     * 
     * See {@link #setPromotedv4Bcookie(java.net.HttpCookie, SnoopySetBcookieCallback)},
     * {@link #setAOCookie(String, SnoopySetBcookieCallback)} methods.
     */
    public static interface SnoopySetBcookieCallback {
        public void onCompleted(YSNSnoopyError error);
    }

    public static interface SnoopyGetCookieObjectCallback {
        public void onCompleted(HttpCookie bcookie, YSNSnoopyError error);
    }

    /**************************************************************************************************
     * Set AO Cookies
     **************************************************************************************************/

    /**
     * Sets a promoted v4 bcookie. The callback, if given, receives the mapped result; on success the
     * privacy policy global params are logged again.
     * 
     * @param bcookie
     *            the bcookie to set
     */
    public static void setPromotedv4Bcookie(Cookie bcookie, final SnoopySetBcookieCallback snoopyCallback) {
        // Without a callback, null is passed on, so the privacy policy global params are not
        // logged again even when the set succeeds.
        Yi13nTracker.StatusCallback statusCallback = snoopyCallback != null ? new Yi13nTracker.StatusCallback() {
            @Override
            public void onCompleted(ResultCode error) {
                // The caller is notified before the global params are logged again, so inside its
                // callback they may not yet hold the new bcookie.
                YSNSnoopyError snoopyError = mapYI13NErrorToYSNSnoopyError(error);
                snoopyCallback.onCompleted(snoopyError);

                /**
                 * we have to update the global params so it now has the new bcookie.
                 */
                if (error == null) {
                    YSNSnoopy.getInstance().logPrivacyPolicyGlobalParams();
                }
            }
        } : null;
        Yi13nTracker.getInstance().setPromotedBcookieFromApache(bcookie, statusCallback);
    }

    /**
     * Sets a promoted v4 bcookie. The callback, if given, receives the mapped result; on success the
     * privacy policy global params are logged again.
     * 
     * @param bcookie
     *            the bcookie to set
     */
    public static void setPromotedv4Bcookie(HttpCookie bcookie, final SnoopySetBcookieCallback snoopyCallback) {
        // Same callback rules as the Cookie overload: no callback means no second logging of the
        // global params.
        Yi13nTracker.StatusCallback statusCallback = snoopyCallback != null ? new Yi13nTracker.StatusCallback() {
            @Override
            public void onCompleted(ResultCode error) {
                YSNSnoopyError snoopyError = mapYI13NErrorToYSNSnoopyError(error);
                snoopyCallback.onCompleted(snoopyError);

                /**
                 * we have to update the global params so it now has the new bcookie.
                 */
                if (error == null) {
                    YSNSnoopy.getInstance().logPrivacyPolicyGlobalParams();
                }
            }
        } : null;

        Yi13nTracker.getInstance().setPromotedBcookieFromHttp(bcookie, statusCallback);
    }

    /**
     * Sets a promoted v4 bcookie given as a string. The callback, if given, receives the mapped
     * result; on success the privacy policy global params are logged again.
     * 
     * @param bcookie
     *            the bcookie to set
     */
    public static void setPromotedv4Bcookie(String bcookie, final SnoopySetBcookieCallback snoopyCallback) {
        // Same callback rules as the Cookie overload: no callback means no second logging of the
        // global params.
        Yi13nTracker.StatusCallback statusCallback = snoopyCallback != null ? new Yi13nTracker.StatusCallback() {
            @Override
            public void onCompleted(ResultCode error) {
                YSNSnoopyError snoopyError = mapYI13NErrorToYSNSnoopyError(error);
                snoopyCallback.onCompleted(snoopyError);

                /**
                 * we have to update the global params so it now has the new bcookie.
                 */
                if (error == null) {
                    YSNSnoopy.getInstance().logPrivacyPolicyGlobalParams();
                }
            }
        } : null;

        Yi13nTracker.getInstance().setPromotedBcookie(bcookie, statusCallback);
    }

    /**
     * Sets the AO cookie and logs the privacy policy global params again.
     * 
     * @param bcookie
     *            the cookie to set
     */
    public static void setAOCookie(Cookie bcookie) {
        // The global params are logged right after the set call returns, with no check of its
        // outcome.
        Yi13nTracker.getInstance().setBcookieFromApache(bcookie);
        YSNSnoopy.getInstance().logPrivacyPolicyGlobalParams();
    }

    /**
     * Sets the AO cookie and logs the privacy policy global params again.
     * 
     * @param bcookie
     *            the cookie to set
     */
    public static void setAOCookie(HttpCookie bcookie) {
        Yi13nTracker.getInstance().setBcookieFromHttp(bcookie);
        YSNSnoopy.getInstance().logPrivacyPolicyGlobalParams();
    }

    /**
     * Sets the AO cookie only when a callback is given, logs the privacy policy global params
     * again and then notifies the callback.
     * 
     * @param bcookie
     *            the cookie value to set
     */
    public static void setAOCookie(String bcookie, final SnoopySetBcookieCallback callBack) {
        if (callBack != null) {
            Yi13nTracker.getInstance().setBcookie(bcookie);
            YSNSnoopy.getInstance().logPrivacyPolicyGlobalParams();
            callBack.onCompleted(null);
        }
    }

    /**
     * Sets the AO cookie and logs the privacy policy global params again.
     * 
     * @param bcookie
     *            the cookie value to set
     */
    public static void setAOCookie(String bcookie) {
        Yi13nTracker.getInstance().setBcookie(bcookie);
        YSNSnoopy.getInstance().logPrivacyPolicyGlobalParams();

    }

    /**************************************************************************************************
     * Get AO Cookies
     **************************************************************************************************/

    /**
     * @return the effective AO cookie.
     */
    public static String getEffectiveAOCookie() {
        return Yi13nTracker.getInstance().getAoCookie();
    }

    /**
     * Passes the effective AO cookie to the given callback.
     */
    public static void getEffectiveAOCookie(final SnoopyGetBcookieCallBack callBack) {
        if (callBack != null) {
            callBack.onCompleted(Yi13nTracker.getInstance().getAoCookie(), null);
        }
    }

    /**
     * @return the effective AO cookie as an apache cookie.
     */
    public static Cookie getEffectiveAOcookieObject() {
        return Yi13nTracker.getInstance().getAoCookieAsApacheCookie();
    }

    /**
     * @return the effective AO cookie as an {@link HttpCookie}.
     */
    public static HttpCookie getEffectiveAOcookieAsHttpCookie() {
        return Yi13nTracker.getInstance().getAoCookieAsHttpCookie();
    }

    /**
     * Passes the effective AO cookie as an {@link HttpCookie} to the given callback.
     */
    public static void getEffectiveAOcookieAsHttpCookie(final SnoopyGetCookieObjectCallback callBack) {
        if (callBack != null) {
            callBack.onCompleted(Yi13nTracker.getInstance().getAoCookieAsHttpCookie(), null);
        }
    }

    public static void setCookieValue(String name, String value) {
        Yi13nTracker.getInstance().setCookie(name, value);
    }

    /**
     * @return the effective ads opt-out flag.
     */
    public static boolean getEffectiveAdsOptout() {
        return Yi13nTracker.getInstance().isAdsOptOut();
    }

    /**************************************************************************************************
     * Request Bcookie callbacks
     **************************************************************************************************/

    /**
     * Requests the bcookie. Off the main thread this call waits up to 7 seconds for the result.
     * 
     * @param snoopyCallback Snoopy callback
     */
    public static void getBcookie(final SnoopyGetBcookieCallBack snoopyCallback) {
        // Off the main thread the caller waits until the bcookie arrives or 7 seconds pass. On the
        // main thread the call returns at once and the result comes only through the callback.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // A fresh single-permit semaphore for each call. The permit is taken before the
            // request, so the second acquire can succeed only after the callback releases it.
            final Semaphore sem = new Semaphore(1);
            // This wrapper is always passed on, even when snoopyCallback is null, because the
            // release must happen for the waiting thread to continue.
            Yi13nTracker.BcookieCallback callback = new Yi13nTracker.BcookieCallback() {
                @Override
                public void onCompleted(String bcookie, ResultCode error) {
                    // Released after the caller's callback runs, so the waiting thread resumes
                    // only once that callback has finished.
                    try {
                        if (snoopyCallback != null) {
                            YSNSnoopyError snoopyError = mapYI13NErrorToYSNSnoopyError(error);
                            snoopyCallback.onCompleted(bcookie, snoopyError);
                        }
                    } finally {
                        sem.release();
                    }
                }
            };

            sem.acquireUninterruptibly();
            Yi13nTracker.getInstance().requestBcookieCallback(callback);

            // safety net in case something in there fails and does not callback and not get stuck
            // here forever
            try {
                // The result of tryAcquire is ignored. After a timeout the method returns without
                // a bcookie, and the callback may still fire later.
                sem.tryAcquire(7, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } else {
            /**
             * create callback which maps YI13N Error to Snoopy Error
             */
            Yi13nTracker.BcookieCallback callback = snoopyCallback != null ? new Yi13nTracker.BcookieCallback() {
                @Override
                public void onCompleted(String bcookie, ResultCode error) {
                    YSNSnoopyError snoopyError = mapYI13NErrorToYSNSnoopyError(error);
                    snoopyCallback.onCompleted(bcookie, snoopyError);
                }
            } : null;

            Yi13nTracker.getInstance().requestBcookieCallback(callback);
        }
    }

    public static void getBcookie(Handler msgHandler) {
        Yi13nTracker.getInstance().requestBcookie(msgHandler);
    }

    /**************************************************************************************************
     * Get Bcookies
     **************************************************************************************************/

    /**
     * @return the most recently cached bcookie.
     */
    public static String getCachedBcookie() {
        return Yi13nTracker.getInstance().getBcookie2();
    }

    /**
     * @return the most recently cached bcookie as an apache cookie.
     */
    public static Cookie getCachedBcookieObject() {
        return Yi13nTracker.getInstance().getBcookieAsApacheCookie();
    }

    /**
     * @return the most recently cached bcookie as an {@link HttpCookie}.
     */
    public static HttpCookie getCachedBcookieAsHttpCookie() {
        return Yi13nTracker.getInstance().getBcookieAsHttpCookie();
    }

    /**
     * Passes the most recently cached bcookie as an {@link HttpCookie} to the given callback.
     */
    public static void getCachedBcookieAsHttpCookie(final SnoopyGetCookieObjectCallback callBack) {
        if (callBack != null) {
            callBack.onCompleted(Yi13nTracker.getInstance().getBcookieAsHttpCookie(), null);
        }
    }

    /**
     * Passes the most recently cached bcookie to the given callback. If no bcookie is cached,
     * the bcookie is requested via {@link #getBcookie(SnoopyGetBcookieCallBack)}.
     */
    public static void getCachedBcookie(final SnoopyGetBcookieCallBack callBack) {
        // A null or empty cached value falls back to a fresh request, which off the main thread
        // waits as getBcookie does. Without a callback, nothing is requested.
        String val = Yi13nTracker.getInstance().getBcookie2();
        if (callBack != null) {
            if (!TextUtils.isEmpty(val)) {
                callBack.onCompleted(val, null);
            } else {
                getBcookie(callBack);
            }
        }
    }

    /**************************************************************************************************
     * Internal helpers
     **************************************************************************************************/

    // maps YI13N error codes to Snoopy error codes.
    private static YSNSnoopyError mapYI13NErrorToYSNSnoopyError(ResultCode err) {
        // A null input returns null, which the set callbacks above treat as success.
        YSNSnoopyError ysnError = null;
        if (err != null) {
            switch (err) {
                case ERR_BC_INVALID_FORMAT:
                    ysnError = YSNSnoopyError.SNOOPY_ERR_BC_INVALID_FORMAT;
                    break;
                case ERR_BC_MATCH_NOTFOUND:
                    ysnError = YSNSnoopyError.SNOOPY_ERR_BC_MATCH_NOTFOUND;
                    break;
                case ERR_BC_NOT_AVAILABLE:
                    ysnError = YSNSnoopyError.SNOOPY_ERR_BC_NOT_AVAILABLE;
                    break;
                case ERR_NETWORK:
                    ysnError = YSNSnoopyError.SNOOPY_ERR_NETWORK;
                    break;
                case ERR_UNKNOWN:
                    ysnError = YSNSnoopyError.SNOOPY_ERR_UNKNOWN;
                    break;
                case ERR_YI13N_NOT_INITIALIZED:
                    ysnError = YSNSnoopyError.SNOOPY_ERR_YI13N_NOT_INITIALIZED;
                    break;
                // Any other constant of ResultCode maps to the generic YI13N error.
                default:
                    ysnError = YSNSnoopyError.SNOOPY_ERR_UNKNOWN_YI13N_ERROR;
                    break;
            }
        }

        return ysnError;
    }

}
