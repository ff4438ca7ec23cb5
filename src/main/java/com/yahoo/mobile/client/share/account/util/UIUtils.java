/*
 * Posts, cancels and inspects the account auth notifications, and answers a few app and window
 * questions around them. showNotification gives each notification a rounded large icon, either the
 * default profile image right away or a user image loaded asynchronously from a URL. It posts
 * under a fixed tag, so clearNotification can cancel by the same tag and id.
 * initNotificationChannel registers the channel id that getNotificationEnableStatus,
 * isNotificationChannelCreated and getNotificationChannelPriority later look up; until it exists
 * they report 1, false and -1. The remaining helpers read the app icon, manifest permissions,
 * foreground state and top activity to decide where a notification appears.
 */
package com.yahoo.mobile.client.share.account.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.IAccountImageLoaderListener;
import com.yahoo.mobile.client.share.account.controller.AccountUtils;
import com.yahoo.mobile.client.share.account.controller.activity.BaseSecurityActivity;
import com.yahoo.mobile.client.share.telemetry.TelemetryLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class UIUtils {
    private static final String TAG = "UIUtils";

    /**
     * With no URL the notification is posted before this returns; otherwise the builder is
     * captured and built later in the loader callback, so changes made to it in the meantime
     * appear in the posted notification.
     */
    public static void showNotification(final Context context, final int notifyId, String imageUrl, final NotificationCompat.Builder builder) {
        if (imageUrl == null) {
            Bitmap userImg = ImageUtils.getDefaultProfileImage(context);
            userImg = AccountUtils.getRoundedBitmap(userImg);
            Notification notification = builder.setLargeIcon(userImg).build();
            postNotification(context, notifyId, notification);
        } else {
            loadUserImageAndNotify(context, imageUrl, builder, notifyId);
        }
    }

    private static void loadUserImageAndNotify(final Context context, String imageUrl, final NotificationCompat.Builder builder,
                                                       final int notifyId) {
        ImageUtils.getNotificationImageBitmap(context, imageUrl, new IAccountImageLoaderListener() {
            @Override
            public void complete(Bitmap result) {
                Bitmap resultBitmap = result;
                // A failed or empty load falls back to the default profile image, so a
                // notification is still posted, just without the user's picture.
                if (resultBitmap == null) {
                    resultBitmap = ImageUtils.getDefaultProfileImage(context);
                }

                // Both paths round the bitmap, so every large icon has the same shape.
                resultBitmap = AccountUtils.getRoundedBitmap(resultBitmap);
                Notification notification = builder.setLargeIcon(resultBitmap).build();
                postNotification(context, notifyId, notification);
            }
        });
    }

    private static void postNotification(Context context, int notifyId, Notification notification) {
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The tag and notifyId together identify the notification: posting again with the same
        // pair replaces it, and clearNotification cancels with the same pair.
        notificationManager.notify("account_auth_notification_tag", notifyId, notification);
    }

    public static void clearNotification(Context context, int notifyId) {
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // This must use the same tag as postNotification or the cancel matches nothing.
        notificationManager.cancel("account_auth_notification_tag", notifyId);
    }

    /**
     * This method creates notification channel appropriate for the API 26 to create the notification.
     * Creates nothing if it is called on versions less than API 26 or if the app targets an SDK below 26.
     */
    public static void initNotificationChannel(final Context context) {
        /**
         * Channel to register account device auth push notifications.
         * Devices below API 26 skip channel creation.
         */
        final String ACCOUNT_NOTIFICATION_CHANNEL_ID = "account_sdk_notification_channel";

        // Notification channels exist only from API 26, so older devices return without creating
        // anything.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // with Oreo >=

            // Reads the app's targetSdkVersion; only a target below 26 stops channel creation. If
            // the lookup throws, the error goes to telemetry and the channel is still created
            // below.
            try {
                // Oreo data : getTargetSdkVersion returns the one in manifest
                final PackageManager manager = context.getPackageManager();
                final String packageName = context.getPackageName();
                // A missing package manager, package name or application info skips the target
                // check, and the channel is created anyway.
                if (manager != null && packageName != null && !packageName.isEmpty()) {
                    PackageInfo info = manager.getPackageInfo(packageName, 0);
                    if (info != null && info.applicationInfo != null) {
                        final int targetSdkVersion = info.applicationInfo.targetSdkVersion;

                        if (targetSdkVersion < 26) { // AND Target SDK < 26 : no channel for legacy targets
                            return;
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException | RuntimeException e) {
                // The telemetry event carries the SDK name with "2" appended, a fixed version
                // string and the exception's class name, for example NameNotFoundException.
                final Map<String, String> params = new HashMap<>();
                params.put("asdk_name", context.getString(R.string.ACCOUNT_SDK_NAME) + "2");
                params.put("asdk_ver", "9.1.0");
                params.put("asdk_package_manager_error_type", e.getClass().getName());
                TelemetryLog.getInstance().logEvent("asdk_package_manager_error", params);
            }

            final NotificationManager notManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // High importance with lights and vibration, and VISIBILITY_PRIVATE hides the
            // notification's content on a secure lock screen.
            final NotificationChannel notificationChannel = new NotificationChannel(ACCOUNT_NOTIFICATION_CHANNEL_ID,
                    context.getString(R.string.yahoo_account_notification_channel_name),
                    NotificationManager.IMPORTANCE_HIGH);

            notificationChannel.setDescription(context.getString(R.string.yahoo_account_notification_channel_description));
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            // Creating a channel whose id already exists does not reset an importance the user has
            // changed, so calling this on every start is harmless.
            notManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Returns 0 when the package lookup fails or the app declares no icon;
     * getNotificationIconResourceId treats 0 as "no icon".
     */
    public static int getAppIconResourceId(Context context) {
        int iconResId = 0;
        final PackageManager packageManager = context.getPackageManager();
        try {
            final String packageName = context.getPackageName();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            iconResId = appInfo.icon;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.toString());
        }
        return iconResId;
    }

    public static int getNotificationIconResourceId(Context context) {
        int resourceId = getAppIconResourceId(context);
        // Falls back to the library's white key icon, so the notification always has a small icon.
        if(resourceId == 0) {
            resourceId = R.drawable.yahoo_account_notification_icon_key_white;
        }

        return resourceId;
    }

    /**
     * Method returns notification enabled status for the context:
     * 0 off, 1 on, 2 unknown, 3 channel muted.
     */
    public static int getNotificationEnableStatus(Context context) {
        // From API 26 the answer comes from NotificationManager. Before that, AppOpsManager's
        // checkOpNoThrow and OP_POST_NOTIFICATION are reached by reflection. Any exception, such
        // as a missing method or field, is logged and reported as 2 (unknown).
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {  //with Oreo >=

                return getNotificationEnableStatusFromNotificationManager(context);
            } else { //before Oreo <

                /**
                 * We can't get noticed when OS change settings on the fly,
                 * So query it when needed.
                 */
                AppOpsManager mgr = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                // Without the AppOps service there is nothing to ask, so the state is unknown.
                if (mgr == null) return 2;
                final ApplicationInfo appInfo = context.getApplicationInfo();
                final String pkg = context.getApplicationContext().getPackageName();
                final int uid = appInfo.uid;
                Class appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
                // OP_POST_NOTIFICATION is static, so the object passed to get is ignored.
                final int value = (Integer) opPostNotificationValue.get(Integer.class);
                final int checkOpResult = (Integer) checkOpNoThrowMethod.invoke(mgr, value, uid, pkg);
                // Only MODE_ALLOWED counts as on; every other mode returned by the check reports
                // 0.
                final int notificationEnabled = (checkOpResult == AppOpsManager.MODE_ALLOWED) ? 1 : 0;
                return notificationEnabled;
            }
        } catch (Exception e) {
            com.yahoo.mobile.client.share.logging.Log.e(TAG, e.getLocalizedMessage());
            return 2;
        }
    }

    /**
     * This method checks if the system has allowed an app to post notifications.
     * If the notifications are enabled, the channel importance must be higher than IMPORTANCE_NONE.
     */
    private static int getNotificationEnableStatusFromNotificationManager(Context context) {
        final NotificationManager notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // An app-wide block wins: 0 is returned before the channel is examined.
        if (!notifManager.areNotificationsEnabled()) {
            return 0;
        }

        /**
         * Relative priority for the channel has to be taken into account
         */
        NotificationChannel notNotificationChannel = notifManager.getNotificationChannel("account_sdk_notification_channel");

        // A channel that has not been created yet is reported as enabled (1), because only the
        // app-level switch applies.
        if (notNotificationChannel == null) {
            return 1;
        }

        // A channel the user switched off has IMPORTANCE_NONE and reports 3; any higher importance
        // reports 1.
        final boolean isEnabled = (notNotificationChannel.getImportance() > NotificationManager.IMPORTANCE_NONE);
        return isEnabled
                ? 1
                : 3;
    }

    public static boolean isNotificationChannelCreated(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationManager notManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = notManager.getNotificationChannel("account_sdk_notification_channel");
            return notificationChannel != null;
        } else {
            return false;
        }
    }

    /**
     * Returns 0 when app notifications are off, the channel's importance otherwise, and -1 when
     * there is no channel or the device is below API 26. IMPORTANCE_NONE is also 0, so a blocked
     * app and a muted channel both read as 0.
     */
    public static int getNotificationChannelPriority(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationManager notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (!notifManager.areNotificationsEnabled()) {
                return 0;
            }
            NotificationChannel notNotificationChannel = notifManager.getNotificationChannel("account_sdk_notification_channel");
            return notNotificationChannel != null
                    ? notNotificationChannel.getImportance()
                    : -1;
        } else {
            return -1;
        }
    }

    @TargetApi(21)
    public static void setStatusBarColor(Activity activity, int color) {
        // Clearing FLAG_TRANSLUCENT_STATUS and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS are both
        // needed for setStatusBarColor to take effect. Below API 21 the call only logs a warning.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        } else {
            com.yahoo.mobile.client.share.logging.Log.w(TAG,
                    "Can't set status bar color for APIs less than 21");
        }
    }

    public static boolean hasPermissionInManifest(Context context, String dangerousPermission) {
        String packageName = context.getPackageName();
        try {
            // Checks the permissions the manifest requests, not whether they have been granted.
            // Matching is exact string equality, and an unknown package or an empty list gives
            // false.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            String[] declaredPermissions = packageInfo.requestedPermissions;
            if (declaredPermissions != null && declaredPermissions.length > 0) {
                for (String p : declaredPermissions) {
                    if (p.equals(dangerousPermission)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return false;
    }

    /**
     * Helper method that checks whether the notification should be presented in-app vs notification bar.
     */
    public static boolean shouldShowNotificationInApp(Context context) {
        AccountManager accountManager = (AccountManager) AccountManager.getInstance(context);
        final boolean protectedApp = accountManager.getSecurityManager().isAppProtected();
        // A foreground app normally shows the notification in-app. A protected app must also have
        // one of its own activities, other than BaseSecurityActivity, on top. For example, a
        // protected app showing its security screen returns false, and the notification goes to
        // the bar.
        final boolean inForeground = accountManager.getAppLifecyleHandler().isAppInForeground() && (!protectedApp || isAppActivityOnTop(context));

        return inForeground;
    }

    /**
     * Verify that the current activity on the top of the activity stack is the app's activity.
     */
    static boolean isAppActivityOnTop(Context context) {
        boolean isTopActivityAppActivity = false;
        ActivityManager manager =(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Reads only the most recent task and compares its top activity's package with this app's
        // package.
        ComponentName componentName = manager.getRunningTasks(1).get(0).topActivity;

        if (componentName.getPackageName().equals(context.getPackageName())) {
            if (!componentName.getClassName().equals(BaseSecurityActivity.class.getName())) {
                isTopActivityAppActivity = true;
            }
        }
        return isTopActivityAppActivity;
    }

    /**
     * Returns true unless the given screen type is full screen.
     */
    public static boolean shouldShowNotifInPartialScreen(String partialScreen) {
        // Any value other than exactly "fullScreen", including null, gives true.
        return !"fullScreen".equals(partialScreen);
    }

    /**
     * This method generates id for text or app notifications for particular account and replaces previous notification in the status bar for it.
     */
    public static int generateAccountKeyNotificationId(String accountKey) {
        // The same account key always hashes to the same id, so a new notification for that
        // account replaces its earlier one. A null key simply hashes "authnull".
        return ("auth" + accountKey).hashCode();
    }
}
