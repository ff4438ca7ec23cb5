/*
 * Receives push messages through a dedup-wrapped listener and handles only those on the topic
 * "auth", routing each by its data.action value. "clearTrap" clears an account's traps, and
 * "clearNotification" removes an account's shown and pending notification. Any other or missing
 * action is treated as an account key notification: it is acknowledged, logged, and then either
 * answered silently with a background POST or shown as an in-app activity or system notification.
 * After showing, a task on a main-looper Handler clears that notification once its time to live
 * runs out, and mClearTasks keeps at most one such task per yid. mAccountManager is assigned in
 * handleAuthNotification, so the handlers that use it depend on that method running first.
 */
package com.yahoo.mobile.client.share.account;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Process;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.yahoo.mobile.client.share.account.controller.AccountUtils;
import com.yahoo.mobile.client.share.account.controller.activity.AccountKeyNotificationActivity;
import com.yahoo.mobile.client.share.account.controller.service.AccountKeyAuthService;
import com.yahoo.mobile.client.share.account.model.AuthNotificationInfo;
import com.yahoo.mobile.client.share.account.model.ClearAccountKeyNotificationInfo;
import com.yahoo.mobile.client.share.account.model.QueryParamsMap;
import com.yahoo.mobile.client.share.account.model.TrapNotificationInfo;
import com.yahoo.mobile.client.share.account.model.exception.HttpConnectionException;
import com.yahoo.mobile.client.share.account.notification.GcmMessageListenerDedupDecorator;
import com.yahoo.mobile.client.share.account.util.UIUtils;
import com.yahoo.mobile.client.share.util.Util;
import com.yahoo.platform.mobile.crt.service.push.PushService;
import com.yahoo.platform.mobile.crt.service.push.PushError;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handler for push notification with topic "auth".
 */
public class PushManager {
    // GCM Message Constants
    private static final String KEY_ACTION = "action";
    private static final String VALUE_ACTION_CLEAR_TRAP = "clearTrap";
    private static final String VALUE_ACTION_CLEAR_NOTIFICATION = "clearNotification";
    private static final String KEY_DATA = "data";

    // Request codes for the auth service pending intents.
    private static final int REQ_CODE_AUTH_SERVICE_YES = 2;
    private static final int REQ_CODE_AUTH_SERVICE_NO = 3;
    private static final String TAG = "PushManager";
    /**
     * Time to live used when the payload carries no expiry time: 15 * 60 * 1000 = 900000 ms.
     */
    private static final long DEFAULT_NOTIFICATION_EXPIRY_MILLIS = 15 * 60 * 1000; /* 15 minutes */

    /**
     * Null until the first auth notification arrives, then reassigned on every one; the trap,
     * clear, show and query-param code paths read it.
     */
    private AccountManager mAccountManager;
    private Context mContext;
    private PushService mPush;
    private PushService.MessageListener mListener;
    /**
     * Bound to the main looper, so every ClearNotificationTask runs on the main thread.
     */
    private final Handler mHandler;
    /**
     * Maps a yid to its most recently posted ClearNotificationTask; all access is synchronized on
     * the map itself.
     */
    private final Map<String, Runnable> mClearTasks = new HashMap<>();

    public PushManager(Context context, PushService push) {
        this.mContext = context;
        this.mPush = push;
        this.mHandler = new Handler(context.getMainLooper());
        // The same wrapped listener instance is passed to both register and unregister in
        // enablePush and disablePush.
        mListener = new GcmMessageListenerDedupDecorator(new PushService.MessageListener() {
            @Override
            public void onNotify(
                    final String topic,
                    final String rawPayload,
                    final JSONObject payload
            ) {
                // Other topics are only logged as "bad_topic", with an empty yid and request id
                // and no expiry.
                if ("auth".equals(topic)) {
                    handleAuthNotification(topic, payload);
                } else {
                    Log.e(TAG, "Unable to show notification. Expected topic " +
                            "'auth', but was " + topic);
                    logNotification("", false, topic, "", 0,
                            "bad_topic");
                }
            }

            @Override
            public void onFailure(final PushError errorInfo) {
                Log.e(TAG, "Failure while notification: "
                        + errorInfo.getMessage());
            }
        }, context);
    }

    /**
     * A payload without a "data" object, or whose data has no "action", leaves action null and so
     * falls through to the account key branch.
     */
    protected void handleAuthNotification(String topic, JSONObject payload) {

        String action = null;
        try {
            JSONObject data = payload.getJSONObject(KEY_DATA);
            action = data.getString(KEY_ACTION);
        } catch (JSONException e) {
            // action can be empty, so ignore
        }
        /*
         * This will be used to perform operations that require access to the
         * account info/data of a given YID.
         */
        mAccountManager = (AccountManager) AccountManager.getInstance(mContext);

        /*
         * The clearTrap action clears the account's traps.
         */
        if (VALUE_ACTION_CLEAR_TRAP.equals(action)) {
            handleClearTrapNotification(payload);
        }

        /*
         * The clear notification action removes the shown notification.
         */
        else if (VALUE_ACTION_CLEAR_NOTIFICATION.equals(action)) {
            handleClearNotification(payload);
        }

        /*
         * If there is no action param, then it should be an account key notification
         */
        else {
            handleAccountKeyNotification(topic, payload);
        }

    }

    /**
     * A parse failure or an empty yid is only logged and changes nothing; otherwise the traps are
     * cleared and the next trap check time is reset to 0.
     */
    private void handleClearTrapNotification(JSONObject payload) {
        final String yid;
        try {
            final TrapNotificationInfo trapNotificationInfo = TrapNotificationInfo.fromJSONObject(payload);
            yid = trapNotificationInfo.getYid();
            if (Util.isEmpty(yid)) {
                Log.e(TAG, "Empty yid received in traps notification");
                return;
            }

            Account account = (Account) mAccountManager
                    .getAccountSynchronized(yid);

            // Clear traps
            account.clearAccountTraps();

            // Reset the next check time for traps
            account.setNextCheckTimeForTraps(0);
        } catch (JSONException e) {
            Log.e(TAG, "Exception thrown while parsing traps notification :" + e.getMessage());
        }
    }

    private void handleClearNotification(JSONObject payload) {
        final String yid;
        try {
            final ClearAccountKeyNotificationInfo clearAccountKeyNotificationInfo =
                    ClearAccountKeyNotificationInfo.fromJSONObject(payload);

            yid = clearAccountKeyNotificationInfo.getYid();
            // The id comes from the same per-yid generator used when showing the notification and
            // in ClearNotificationTask, so this removes that account's notification.
            int notificationId = UIUtils.generateAccountKeyNotificationId(yid);
            UIUtils.clearNotification(mContext, notificationId);

            // clear the pending notification stored on the account
            ((Account) mAccountManager
                    .getAccountSynchronized(yid))
                    .clearPendingNotification();

        } catch (JSONException e) {
            Log.e(TAG, "Exception thrown while parsing clear session notification :" + e.getMessage());
        }


    }

    /**
     * The ack is sent whenever an ack path is present, even for an expired notification or an
     * empty yid, and it carries the expired flag. After that exactly one status is logged:
     * "no_yid", "expired" (with the expiry time), or "success", and only the last one shows
     * anything.
     */
    private void handleAccountKeyNotification(String topic, JSONObject payload) {
        try {
            final AuthNotificationInfo info =
                    AuthNotificationInfo.fromJson(payload.toString());

            // A null expiry yields the default time to live, so a notification without an expiry
            // time is never treated as expired.
            final boolean notificationIsExpired = (getNotificationTimeToLive(
                    info.getExpiryTime()) == 0);

            if (!Util.isEmpty(info.getAckPath())) {
                // Send a request to ack the message
                mContext.startService(
                        AccountKeyAuthService
                                .createIntentToAckNotification(mContext,
                                        info.getYid(), info.getAckPath(), notificationIsExpired));
            }

            // A null request id is logged as an empty string.
            final String requestId = (info.getRequestId() == null) ?
                    "" : info.getRequestId();

            if (Util.isEmpty(info.getYid())) {
                Log.e(TAG, "Unable to show notification due to empty yid");
                logNotification(info.getYid(), info.isSilent(), topic, requestId, 0,
                        "no_yid");
            } else if (notificationIsExpired) {
                // The expiry is passed as epoch millis so the event records a_notif_expiry; the
                // other branches pass 0, which leaves that field out.
                logNotification(info.getYid(), info.isSilent(), topic, requestId,
                        info.getExpiryTime().getTime(),
                        "expired");
            } else {
                logNotification(info.getYid(), info.isSilent(), topic, requestId, 0,
                        "success");
                showNotification(info);
            }
        } catch (JSONException e) {
            Log.e(TAG, "Exception thrown while parsing auth notification " + e.getMessage());
            logNotification("", false, topic, "", 0,
                    "bad_payload");
        }
    }

    /**
     * Posting a ClearNotificationTask replaces and cancels any earlier task for the same yid. For
     * example, notifications for one yid at t=0 and t=5 min, each with a 15-minute time to live,
     * clear the notification at t=20 min instead of t=15 min. Other runnables are posted
     * unchanged.
     */
    private void postDelayedOnHandler(Runnable runnable, long ttlFromExpiryTime) {
        if (runnable instanceof ClearNotificationTask) {
            synchronized (mClearTasks) {
                Runnable previous = mClearTasks.put(((ClearNotificationTask) runnable).mYid, runnable);
                if (previous != null) {
                    mHandler.removeCallbacks(previous);
                }
            }
        }
        mHandler.postDelayed(runnable, ttlFromExpiryTime);
    }

    /**
     * Returns the milliseconds from now until expiry, clamped at 0. An expiry 30 s ahead gives
     * 30000; one 10 s in the past gives -10000, which becomes 0. A null expiry gives 900000.
     */
    protected long getNotificationTimeToLive(Date expiryTime) {
        long ttl;

        if (expiryTime == null) {
            ttl = DEFAULT_NOTIFICATION_EXPIRY_MILLIS;
        } else {
            ttl = expiryTime.getTime() - new Date().getTime();
            if (ttl <= 0) {
                ttl = 0;
            }
        }

        return ttl;
    }

    public void enablePush(final PushService.Subscription listener) {
        mPush.registerMessageListener(listener, mListener);
    }

    public void disablePush(final PushService.Subscription listener) {
        mPush.unregisterMessageListener(listener, mListener);
    }

    public void subscribe(final PushService.Subscription topics,
                          final PushService.OnCompletedListener listener) {
        mPush.subscribe(topics, listener);
    }

    /**
     * Removes any notification still shown for the subscription's yid before unsubscribing.
     */
    public void unsubscribe(final PushService.Subscription topics,
                            final PushService.OnCompletedListener listener) {
        // clean any left over notifications in the notification panel, if any.
        final int id = UIUtils.generateAccountKeyNotificationId(topics.getYid());
        UIUtils.clearNotification(mContext, id);

        mPush.unsubscribe(topics, listener);
    }

    private void showNotification(final AuthNotificationInfo info) {

        final boolean isSilent = info.isSilent();
        final String yid = info.getYid();
        // A null auth path becomes "", so the isEmpty check in handleSilentNotification never sees
        // null.
        final String path = !Util.isEmpty(info.getAuthPath()) ? info.getAuthPath() : "";

        // A silent notification is neither cached nor shown; a visible one is stored on the
        // account as info.toString() before it is displayed.
        if (isSilent) {
            handleSilentNotification(yid, path);
        } else {
            IAccount account = mAccountManager.getAccountSynchronized(yid);

            // Cache the notification in the account so it can be shown again later.
            ((Account) account).updatePendingNotification(info.toString());

            handleWakeScreenNotification(yid, info);
        }

    }

    private void handleSilentNotification(final String yid, final String path) {
        // With no auth path, a silent notification sends nothing.
        if (!path.isEmpty()) {
            IAccount account =
                    mAccountManager.getAccountSynchronized(yid);
            String crumb = account.getCrumb();
            sendSilentNotificationAck(getRequestUrl(path), yid, crumb);
        }
    }

    /**
     * Builds the activity intent with the yid, the channel and an optional path. The activity is
     * started either from the current top activity, with a partial-screen flag derived from the
     * display type, or through a system notification. In both cases a ClearNotificationTask is
     * then scheduled for the remaining time to live.
     */
    private void handleWakeScreenNotification(final String yid, final AuthNotificationInfo info) {
        Intent i = new Intent(mContext, AccountKeyNotificationActivity.class);
        i.putExtra("yid", yid);
        i.putExtra("INVOKED_BY_NOTIF", 1);
        i.putExtra("channel", "push");
        if (!Util.isEmpty(info.getAuthPath())) {
            i.putExtra("path", info.getAuthPath());
        }

        if (UIUtils.shouldShowNotificationInApp(mContext)) {
            /*
             * Show the notification inside the app from the current top activity.
             */

            boolean isPartialViewSupported = UIUtils
                    .shouldShowNotifInPartialScreen(info.getDisplayType());

            i.putExtra("show_partial_screen",
                    isPartialViewSupported);
            mAccountManager.getAppLifecyleHandler()
                    .getCurrentTopActivity()
                    .startActivity(i);
        } else {
            /*
             * Otherwise post a system notification
             */
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            buildNotificationAndNotify(i, yid, info);

        }

        // Clear the notification after the expiry time of the
        // message.
        postDelayedOnHandler(new ClearNotificationTask(mContext, mAccountManager, yid), getNotificationTimeToLive(info.getExpiryTime()));
    }

    /**
     * The Yes and No buttons are added only when both paths are present; otherwise the
     * notification is text only. The content, Yes and No PendingIntents all use the per-yid
     * notification id as their request code.
     */
    private void buildNotificationAndNotify(
            final Intent i,
            final String yid,
            final AuthNotificationInfo info
    ) {
        String path = "";

        final Intent yesIntent;
        final Intent noIntent;
        if (!Util.isEmpty(info.getAuthPath())) {
            path = info.getAuthPath();
        }

        // If either path is missing, both intents stay null, so no buttons are added.
        if (Util.isEmpty(info.getYesPath())
                || Util.isEmpty(info.getNoPath())) {

            // If yes, no action is missing, then it is textonly message
            yesIntent = null;
            noIntent = null;
        } else {

            // Uses AccountKeyAuthService to handle notification button click.
            yesIntent =
                    new Intent(mContext, AccountKeyAuthService.class);
            yesIntent.putExtra("yid", yid);
            yesIntent.putExtra("yes", info.getYesPath());
            yesIntent.setAction("com.yahoo.android.account.auth.yes");
            yesIntent.putExtra("path", path);
            noIntent =
                    new Intent(mContext, AccountKeyAuthService.class);
            noIntent.putExtra("yid", yid);
            noIntent.putExtra("no", info.getNoPath());
            noIntent.setAction("com.yahoo.android.account.auth.no");
            noIntent.putExtra("path", path);
        }

        NotificationCompat.Builder b;

        // The channel id is used only on API 26 and above and only once the channel exists;
        // otherwise the builder is created without a channel.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) &&
                UIUtils.isNotificationChannelCreated(mContext)) {
            // Creates a notification builder with channel ID.
            // This should be used for notifications targeted to SDK apis
            // android 8.0 and above.
            b = new NotificationCompat.Builder(mContext, "account_sdk_notification_channel");
        } else {
            b = new NotificationCompat.Builder(mContext);
        }

        // FLAG_UPDATE_CURRENT with the per-yid request code means a later notification for the
        // same account updates the extras of the existing PendingIntent rather than adding a
        // second one.
        PendingIntent pi = PendingIntent
                .getActivity(mContext, UIUtils.generateAccountKeyNotificationId(yid), i,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        final String message = info.getAlertMessage();
        // Priority 2 is NotificationCompat.PRIORITY_MAX, and auto cancel dismisses the
        // notification when it is tapped.
        b.setContentIntent(pi)
                .setContentTitle(info.getUsername())
                .setSmallIcon(UIUtils.getNotificationIconResourceId(mContext))
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(2)
                .setAutoCancel(true);

        // If the notification type supports yes and no, then the
        // intents will be non null
        if (yesIntent != null && noIntent != null) {

            // The request codes are the per-yid notification id, so each account gets its own
            // yes and no PendingIntents, told apart from each other by their action strings.
            PendingIntent piYess = PendingIntent
                    .getService(mContext, UIUtils.generateAccountKeyNotificationId(yid), yesIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);

            PendingIntent piNo = PendingIntent
                    .getService(mContext, UIUtils.generateAccountKeyNotificationId(yid), noIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);

            // No is added before Yes, and the buttons appear in that order.
            b.addAction(R.drawable.yahoo_account_icon_no,
                    mContext.getResources()
                            .getString(R.string.yahoo_account_no), piNo);

            b.addAction(R.drawable.yahoo_account_icon_yes,
                    mContext.getResources()
                            .getString(R.string.yahoo_account_yes), piYess);

        }

        // The account is looked up again here to pass its image URI along with the notification,
        // under the same per-yid id that the clear paths use.
        final IAccount account = AccountManager
                .getInstance(mContext).getAccountSynchronized(yid);
        int id = UIUtils.generateAccountKeyNotificationId(yid);
        UIUtils.showNotification(mContext, id, account.getImageUri(), b);

    }

    /**
     * Sends {"crumb": crumb} with a null crumb replaced by "". The cookie header for the yid and
     * URL is built on the calling thread, and if building it fails the header is left out. The
     * POST itself runs on a new background thread, and HTTP failures there are only logged.
     */
    private void sendSilentNotificationAck(String url, String yid, String crumb) {
        if (crumb == null) {
            Log.w(TAG, "crumb was null, will use empty string as a placeholder");
            crumb = "";
        }

        final JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("crumb", crumb);
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }

        // Set headers
        final Map<String, String> headers = new HashMap<>();

        final AccountManager accountManager =
                (AccountManager) AccountManager.getInstance(mContext);

        try {
            headers.put("Cookie", accountManager
                    .buildCookiesHeaderForYid(yid, Uri.parse(url)));
        } catch (IOException e) {
            Log.e(TAG, "Unable to add cookies header" + e.toString());
        }

        // Run request on background thread
        runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                try {
                    accountManager.getAccountNetworkAPI().executeJSONPost(
                            url, headers, requestBody.toString());
                } catch (HttpConnectionException e) {
                    Log.e(TAG, "sendSilentNotificationAck failed " + e.toString());
                }
            }
        });
    }

    /**
     * Starts a new minimum-priority thread on every call; it is protected, so subclasses can
     * replace how the work is run.
     */
    protected void runOnBackgroundThread(final Runnable runnable) {
        Thread bgThread = new Thread(runnable);
        bgThread.setPriority(Thread.MIN_PRIORITY);
        bgThread.start();
    }

    /**
     * Only the path and query of the auth path are used, placed on the login server base URI. For
     * example, "/auth/approve?code=7" gives the path "/auth/approve" plus the parameters built by
     * getQueryParams.
     */
    private String getRequestUrl(final String path) {

        // Create a new uri with default params
        final Uri pathUri = Uri.parse(path);
        final Uri.Builder builder = AccountManager.serverUri(AccountManager.LOGIN_SERVER(mContext));
        builder.appendEncodedPath(pathUri.getEncodedPath());

        // Add query params to request
        final QueryParamsMap params = getQueryParams(pathUri);
        params.addToBuilder(builder);

        return builder.toString();
    }

    /**
     * Puts ".intl" for the default locale first, then adds every query parameter taken from the
     * path.
     */
    private QueryParamsMap getQueryParams(final Uri pathUri) {
        final AccountUtils.IntlLang intlLang =
                AccountUtils.IntlLang.getIntlLang(Locale.getDefault());
        final Map<String, String> pathParams =
                AccountUtils.getUriQueryParams(pathUri);

        final QueryParamsMap params =
                new QueryParamsMap(mAccountManager);

        params.put(".intl", intlLang.getIntl());
        params.putAll(pathParams);
        return params;

    }

    /**
     * Marks the event active only when the yid equals the current active account, ignoring case;
     * an empty or null active account gives 0.
     */
    private void logNotification(final String yid, final boolean silent, final String topic,
                                 final String requestId, final long expTime, final String status) {
        final String currentActiveAccount =
                AccountManager.getInstance(mContext).getCurrentActiveAccount();
        final int active = (!Util.isEmpty(currentActiveAccount) &&
                currentActiveAccount.equalsIgnoreCase(yid)) ? 1 : 0;

        final EventParams eventParams = new EventParams();
        eventParams.put("a_yid", yid);
        eventParams.put("a_silent", silent ? 1 : 0);
        eventParams.put("a_active", active);
        eventParams.put("a_topic", topic);
        eventParams.put("a_request_id", requestId);
        if (expTime != 0) {
            eventParams.put("a_notif_expiry", expTime);
        }
        eventParams.put("a_notif_status", status);
        eventParams.put("a_request_id", requestId);
        AccountUtils.logEvent("asdk_push_notif_receive", true,
                eventParams);
    }

    /**
     * Clears the system notification under the per-yid id and the pending notification stored on
     * the account. postDelayedOnHandler reads mYid as the key for deduplicating tasks.
     */
    public static class ClearNotificationTask implements Runnable {
        private Context mContext;
        private IAccountManager mAccountManager;
        private final String mYid;

        public ClearNotificationTask(Context context, IAccountManager accountManager, String yid) {
            this.mAccountManager = accountManager;
            this.mYid = yid;
            this.mContext = context;
        }

        @Override
        public void run() {
            int id = UIUtils.generateAccountKeyNotificationId(mYid);
            UIUtils.clearNotification(mContext, id);
            ((Account) mAccountManager.getAccountSynchronized(mYid))
                    .clearPendingNotification();
        }

    }

}
