/*
 * Sets up the process in onCreate and keeps app-wide state that the activities read and report
 * into: the resumed activity, the state it was left in, the force-upgrade flag, orientation and
 * connectivity. onCreate depends on its order: the injected fields stay null until
 * component.inject(this) runs, and every later step uses them. Visibility changes reach the event
 * bus, and returns to the foreground call refreshSession. refreshSession compares the server's
 * minimum version with this build and hands the answer to a consumer on the main scheduler.
 * Activities report their resume through setActivityCallback and their stop through
 * onActivityStateChanged; together these log background and foreground transitions. Screenshot
 * events pass a filter before a notice is posted on the main scheduler.
 */
package com.yahoo.pineapple;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.google.common.base.Optional;
import com.parse.Parse;
import com.parse.ParseObject;
import com.yahoo.mobile.client.share.account.IAccountManager;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import com.yahoo.mobile.client.share.crashmanager.YCrashManagerConfig;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.pineapple.app.audio.AudioController;
import com.yahoo.pineapple.app.forceupgrade.ui.ForceUpgradeActivity;
import com.yahoo.pineapple.app.home.HomeActivity;
import com.yahoo.pineapple.app.home.model.RoomParticipants;
import com.yahoo.pineapple.di.module.AppModule;
import com.yahoo.pineapple.injection.AppComponent2;
import com.yahoo.pineapple.injection.DaggerAppComponent;
import com.yahoo.pineapple.model.FriendRequest;
import com.yahoo.pineapple.model.PersonalImage;
import com.yahoo.pineapple.model.PineappleFunctions;
import com.yahoo.pineapple.model.PokeSound;
import com.yahoo.pineapple.model.Room;
import com.yahoo.pineapple.model.RoomContent;
import com.yahoo.pineapple.model.User;
import com.yahoo.pineapple.push.PushNotificationHelper;
import com.yahoo.pineapple.util.AnalyticsLogger;
import com.yahoo.pineapple.util.AppForegroundWatcher;
import com.yahoo.pineapple.util.AppPreferences;
import com.yahoo.pineapple.util.ScreenshotDetector;
import com.yahoo.pineapple.util.activity.BaseActivity;
import com.yahoo.pineapple.util.event.Event;
import com.yahoo.pineapple.util.event.Outcome;
import com.yahoo.pineapple.util.g.SafeSubject;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;
import timber.log.Timber;

/**
 * The process: builds the app component, starts the crash manager, analytics and Parse, follows
 * connectivity, the app's visibility and the screen's orientation, checks the minimum client
 * version and watches for screenshots.
 *
 * Settings (string resources, each overridable by the system property "pineapple." + its name):
 * parse_server_url, parse_app_id, parse_client_key, crash_collector_url, crash_app_id.
 */
public class MainApplication extends Application {
    /**
     * The same id is used when posting the screenshot notice and in showRefreshNotification's
     * cancel, so the cancel reaches that notice.
     */
    static final int SCREENSHOT_NOTIFICATION_ID = 2;
    /**
     * The channel is created in onCreate on API 26 and later and is used by the screenshot notice
     * builder; NotificationCompat ignores it on older versions.
     */
    static final String NOTIFICATION_CHANNEL = "pineapple";

    /**
     * Package-private so Dagger can inject it; none of these fields is assigned in this class, so
     * each is null until component.inject(this) runs.
     */
    SafeSubject<Event> eventBus;
    SafeSubject<Outcome> stateBus;
    IAccountManager accountManager;
    Scheduler ioScheduler;
    Scheduler mainScheduler;
    Scheduler backgroundScheduler;
    Subject<Boolean> connectivitySubject;
    Subject<Event.ScreenShotDetected> screenShotSubject;
    AppPreferences sessionManager;
    AnalyticsLogger statsReporter;
    AudioController bootstrapper;

    private AppComponent2 component;
    /**
     * The resumed activity; it is null while the app is in the background.
     */
    private BaseActivity activityCallback;
    /**
     * The navigator state saved when the app went to the background. A non-null value means a
     * return to the foreground is still to be logged; it is cleared once that is logged.
     */
    private AnalyticsLogger.ActivityState lastState;
    /**
     * Volatile so that a write on one thread is seen by isForceUpgradeRequired on any other
     * thread.
     */
    private volatile boolean forceUpgradeRequired;
    /**
     * Only the last path let through is kept, for shouldShowScreenShot's duplicate check.
     */
    private String lastScreenshotPath;
    /**
     * A BehaviorSubject replays the latest orientation to each new subscriber; it is serialized so
     * that onNext from more than one thread is delivered one value at a time.
     */
    private final Subject<Boolean> orientationSubject = BehaviorSubject.<Boolean>create().toSerialized();

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.plant(new Timber.DebugTree());
        // Branch: invite links, and the links the app is opened with (DeepLinkActivity).
        io.branch.referral.Branch.getAutoInstance(this);
        // Crash reports and exception reports both go to the crash_collector_url setting, so one
        // system property redirects both.
        YCrashManager.initialize(this, setting("crash_app_id", R.string.crash_app_id), new YCrashManagerConfig()
                .setCrashesBaseURL(setting("crash_collector_url", R.string.crash_collector_url))
                .setExceptionsBaseURL(setting("crash_collector_url", R.string.crash_collector_url)));
        // Notification channels exist only from API 26 (O). Creating one again with the same id on
        // each start keeps the existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(NOTIFICATION_CHANNEL, getString(R.string.app_name),
                            NotificationManager.IMPORTANCE_DEFAULT));
        }

        // Must come before the chain below, whose doOnComplete injects into this component.
        component = DaggerAppComponent.builder().setAppModule(new AppModule(this)).build();
        // Parse first: the repositories that the injection makes read Parse's current user. The
        // injection starts analytics (snoopy) and the account manager through their providers.
        // Then the minimum version check, which answers on the injected main scheduler.
        Completable.fromAction(ApplicationStartAction.create(this))
                .doOnComplete(() -> component.inject(this))
                .subscribe(ServerTimeSyncAction.create(this), LogErrorConsumer.getInstance());
        // The completable has no subscribeOn, so it runs synchronously on this thread. Injection
        // is therefore done here when the start action succeeded, and bootstrapper is the first
        // injected field to be used.
        bootstrapper.attachDevice();
        // the video SDK plays the room's Yahoo videos (YahooVideoPlayer)
        YVideoSdk.getInstance().init(this, setting("video_site_id", R.string.video_site_id),
                Integer.parseInt(setting("video_yvap_id", R.string.video_yvap_id)), "smartphone");

        // Seeds the BehaviorSubject so subscribers get the current orientation before any
        // configuration change.
        orientationSubject.onNext(isPortrait(getResources().getConfiguration()));
        // Registered on the application context, so the receiver stays for the life of the
        // process.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Emits the state read again from the manager, not the broadcast's extras; the
                // same value may be emitted twice in a row.
                connectivitySubject.onNext(isConnected());
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Seeds the subject with the current state right away instead of waiting for a broadcast.
        connectivitySubject.onNext(isConnected());

        // Visibility goes to the event bus; each return to the foreground refreshes the session.
        AppForegroundWatcher.create(visible -> eventBus.emit((Event) BooleanMapper.getInstance().apply(visible)))
                .register(this);
        // skip(1) ignores the first value that passes the filter. For example, if three values
        // pass, refreshSession runs only for the second and third.
        eventBus.ofType(Event.Visible.class)
                .map(ApplicationStateMapper.getInstance())
                .filter(TruthPredicate.getInstance())
                .skip(1)
                .subscribe(visible -> refreshSession(), LogThrowableConsumer.getInstance());

        // Detection is subscribed on the io scheduler. An error goes to the logging consumer and
        // ends this stream.
        ScreenshotDetector.observe(this)
                .subscribeOn(ioScheduler)
                .subscribe(ApplicationStatusConsumer.create(this), LogExceptionConsumer.getInstance());
        // Events that pass the filter are moved to the main scheduler before the consumer builds
        // any notification.
        screenShotSubject
                .filter(ApplicationEventPredicate.create(this))
                .observeOn(mainScheduler)
                .subscribe(ApplicationEventConsumer.create(this), LogFailureConsumer.getInstance());
    }

    /**
     * Null until onCreate has built it.
     */
    public AppComponent2 getComponent() {
        return component;
    }

    /**
     * Reads a setting: the system property "pineapple." + name when set, else the string resource.
     */
    String setting(String name, int resId) {
        // The resource is read even when the property is set. For example,
        // -Dpineapple.parse_app_id=abc gives "abc"; without the property, the resource's value is
        // returned.
        return System.getProperty("pineapple." + name, getString(resId));
    }

    /**
     * Parse needs subclasses registered before Parse.initialize; its three settings can each be
     * overridden by a system property.
     */
    void initParse() {
        ParseObject.registerSubclass(User.class);
        ParseObject.registerSubclass(Room.class);
        ParseObject.registerSubclass(RoomContent.class);
        ParseObject.registerSubclass(PokeSound.class);
        ParseObject.registerSubclass(FriendRequest.class);
        ParseObject.registerSubclass(PersonalImage.class);
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(setting("parse_app_id", R.string.parse_app_id))
                .clientKey(setting("parse_client_key", R.string.parse_client_key))
                .server(setting("parse_server_url", R.string.parse_server_url))
                .build());
    }

    /**
     * Checks the minimum client version; below it, the upgrade screen replaces the app.
     */
    void refreshSession() {
        // The server's answer is logged by doOnSuccess before being mapped to a boolean; observeOn
        // makes the consumer run on the main thread.
        PineappleFunctions.getMinClientVersion()
                .doOnSuccess(ApplicationRecordConsumer.create(this))
                .map(minVersion -> isBelow((Optional<Integer>) minVersion))
                .observeOn(mainScheduler)
                .subscribe(ApplicationFlagConsumer.create(this), LogErrorHandler.getInstance());
    }

    boolean isBelow(Optional<Integer> minVersion) {
        // An absent minimum never asks for an upgrade. Version 41 with a minimum of 42 gives true;
        // 42 with 42 gives false; a failed lookup (0) gives true for any present minimum above 0.
        return minVersion.isPresent() && getVersionCode() < minVersion.get();
    }

    void logApplicationRecord(Optional<Integer> minVersion) {
        // Logs, for example, "client version 41, minimum 42", or "minimum none" when the server
        // sets no minimum.
        Timber.i("client version %d, minimum %s", getVersionCode(), minVersion.isPresent() ? minVersion.get() : "none");
    }

    int getVersionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup is reported as version 0, which isBelow then treats as older than
            // any present minimum.
            return 0;
        }
    }

    public boolean isForceUpgradeRequired() {
        return forceUpgradeRequired;
    }

    /**
     * False only clears the flag; true starts ForceUpgradeActivity each time it is set and
     * finishes the resumed activity, if there is one.
     */
    public void setForceUpgradeRequired(boolean required) {
        forceUpgradeRequired = required;
        if (required) {
            ForceUpgradeActivity.start(this);
            if (activityCallback != null) {
                activityCallback.finish();
            }
        }
    }

    public BaseActivity getActivityCallback() {
        return activityCallback;
    }

    /**
     * The resumed activity; the first after the app was in the background logs the return.
     */
    public void setActivityCallback(BaseActivity activity) {
        // Holds only when something is resumed after nothing was, with a saved state. Switching
        // from A to B resumes B before A stops, so activityCallback is never null in between and
        // no return is logged.
        if (activity != null && activityCallback == null && lastState != null) {
            statsReporter.logAppForegrounded(lastState, currentRoomId());
            lastState = null;
        }
        // Passing null clears the resumed activity without logging anything.
        activityCallback = activity;
    }

    /**
     * A stopping activity that is still the resumed one means the app went to the background.
     */
    public void onActivityStateChanged(BaseActivity activity) {
        // Identity check: in the switch from A to B, B is already resumed when A stops, so A's
        // stop does not count as going to the background.
        if (activity == activityCallback) {
            lastState = activity.getNavigator();
            statsReporter.logAppBackgrounded(lastState, currentRoomId());
            // Null marks the app as in the background, so the next setActivityCallback logs the
            // return.
            activityCallback = null;
        }
    }

    /** The room the user is in, as the room screen names it: "" when none. */
    private String currentRoomId() {
        // Needs the component, so it is only valid after onCreate.
        RoomParticipants room = component.roomSessionManager().getCurrentRoom();
        return room != null ? room.getRoomId() : "";
    }

    public Observable<Boolean> getOrientationObservable() {
        return orientationSubject;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Fires on every configuration change, such as a locale change, so the same orientation
        // can be emitted again.
        orientationSubject.onNext(isPortrait(newConfig));
    }

    private static boolean isPortrait(Configuration configuration) {
        // Anything that is not landscape counts as portrait, including ORIENTATION_UNDEFINED.
        return configuration.orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    private boolean isConnected() {
        // getActiveNetworkInfo gives null when there is no default network, and that is treated as
        // disconnected.
        NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    static Event.Visible toVisibleState(Boolean visible) {
        return new Event.Visible(visible);
    }

    static Boolean mapVisibleState(Event.Visible event) {
        return event.visible;
    }

    static boolean isVisibleState(Boolean visible) {
        // Unboxing requires a non-null value.
        return visible;
    }

    void onScreenshotFound(ScreenshotDetector.ScreenshotInfo info) {
        // Emits on whichever thread calls this method; the filter and observeOn downstream handle
        // the rest.
        screenShotSubject.onNext(new Event.ScreenShotDetected(info.getPath(), info.getAddedTimeInSeconds(),
                info.getDetectedTimeInSeconds()));
    }

    /**
     * Once per screenshot file, and only for a signed-in user.
     */
    boolean shouldShowScreenShot(Event.ScreenShotDetected event) {
        // String.valueOf turns the path Uri into its text, and turns null into "null".
        String path = String.valueOf(event.getPath());
        // A screenshot seen while signed out is not remembered, so it can still pass later.
        if (User.getCurrentUser() == null || path.equals(lastScreenshotPath)) {
            return false;
        }
        // Only the last path is kept: A, A shows once, but A, B, A shows all three.
        lastScreenshotPath = path;
        return true;
    }

    /**
     * The notice opens the home screen's screenshot action.
     */
    void onScreenShotDetected(Event.ScreenShotDetected event) {
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from the application context;
        // SINGLE_TOP reuses a HomeActivity already on top instead of stacking a new one.
        Intent intent = new Intent(this, HomeActivity.class)
                .setAction("com.yahoo.pineapple.app.home.action.screenshot")
                .setData(event.getPath())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_IMMUTABLE keeps the intent's data from being changed by the sender's holder and is
        // required on API 31 and later; UPDATE_CURRENT refreshes a matching pending intent that
        // already exists.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // setAutoCancel removes the notice when the user taps it.
        Notification notification = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL)
                .setSmallIcon(PushNotificationHelper.getNotificationIcon())
                .setContentTitle(getString(R.string.screenshot_notification_title))
                .setContentText(getString(R.string.screenshot_notification_text))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        // Posted under SCREENSHOT_NOTIFICATION_ID, the id that showRefreshNotification cancels.
        PushNotificationHelper.showNotification(this, notification, SCREENSHOT_NOTIFICATION_ID);
    }

    /**
     * Refreshed data may carry new pictures, so the images held in memory are dropped.
     */
    static void prefetchRefreshImage(Glide imageLoader, Event.Refresh refresh) {
        // Only Glide's memory cache is cleared, not the disk cache; Glide requires this call on
        // the main thread.
        imageLoader.clearMemory();
    }

    /**
     * A refresh makes the screenshot notice stale, so it is taken down.
     */
    void showRefreshNotification(Glide imageLoader, NotificationManager notificationManager, Event.Refresh refresh) {
        // Cancelling when no notice is shown does nothing.
        notificationManager.cancel(SCREENSHOT_NOTIFICATION_ID);
    }
}
