package com.yahoo.mobile.client.share.account.controller;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.share.telemetry.Telemetry;
import com.yahoo.mobile.client.share.telemetry.TelemetryLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Class responsible for telemetry calls.
 */
public class TelemetrySession {

  public static final String ASDK_STATE_LOGGED_IN = "logged_in";
  public static final String ASDK_STATE_LOGGED_OUT = "logged_out";
  public static final String KEY_ASDK_ERROR_CODE = "asdk_error_code";
  public static final String KEY_ASDK_ERROR_TYPE = "asdk_error_type";
  public static final String TIMED_EVENT_ASDK_GET_CREDENTIALS_MS = "asdk_get_credentials_ms";
  public static final String TIMED_EVENT_ASDK_GET_USER_PROFILE_MS = "asdk_get_user_profile_ms";
  public static final String TIMED_EVENT_ASDK_NOTIFY_MS = "asdk_notify_ms";
  public static final String TITLE_ASDK_AUTHORIZATION_SCREEN = "asdk_authorization_screen";
  public static final String TITLE_ASDK_COLD_STARTUP = "asdk_cold_startup";
  public static final String TITLE_ASDK_FETCH_SCRUMB = "asdk_fetch_scrumb";
  public static final String TITLE_ASDK_LOGIN = "asdk_login";
  public static final String TITLE_ASDK_ON_APP_FOREGROUND = "asdk_on_app_foreground";
  public static final String TITLE_ASDK_REFRESH_COOKIES = "asdk_refresh_credentials";
  public static final String KEY_ASDK_URL = "asdk_url";
  public static final String KEY_ASDK_SCREEN_NAME = "asdk_screen_name";
  public static final String KEY_ASDK_SETUP_MS = "asdk_setup_ms";
  public static final String KEY_ASDK_APP_PROTECTION_CHECK_MS = "asdk_app_protection_check_ms";
  public static final String KEY_ASDK_LOGIN_TYPE = "asdk_login_type";
  public static final String KEY_ASDK_STATE = "asdk_state";
  public static final String KEY_ASDK_NAME = "asdk_name";
  public static final String KEY_ASDK_VERSION = "asdk_ver";
  private static final Object mutex = new Object();
  private static TelemetrySession sInstance;
  HashMap<String, String> mParams;
  HashMap<String, TimedEvent> mTimedEvents;
  private Context mContext;
  private final String mName;
  private final String mVersion;
  private long mStartTime;
  private long mDuration;
  private String mTitle;
  private boolean mFinished;
  /**
   * Get an instance of TelemetrySession.
   *
   * @param context
   * @return TelemetrySession
   */
  public static TelemetrySession getInstance(final Context context) {
    // Only the first caller's context is used to build the shared instance. Later calls get the
    // same object whatever context they pass, but a null context is still rejected.
    if (context == null) {
      throw new IllegalArgumentException("Context cannot be null");
    }

    // The lock ensures concurrent first calls create a single instance.
    synchronized (mutex) {
      if (sInstance == null) {
        sInstance = new TelemetrySession(context);
      }
    }

    return sInstance;
  }

  private TelemetrySession(final Context context) {
    // Holding the application context keeps the long-lived singleton from retaining an Activity.
    mContext = context.getApplicationContext();
    // The "2" suffix must match the one added in logEventToTelemetry, so both paths report the
    // same SDK name.
    mName = context.getString(R.string.ACCOUNT_SDK_NAME) + "2";
    mVersion = "9.1.0";
    mParams = new HashMap<String, String>(10);
    mTimedEvents = new HashMap<String, TimedEvent>(10);
    // Starting in the finished state means the first start() logs no abort warning, and a finish()
    // before any start() only warns.
    mFinished = true;
    sInstance = this;
  }

  private static class TimedEvent {

    private final String mLabel;
    boolean mEnded;
    private long mBegin;
    private long mEnd;

    public TimedEvent(final String label) {
      mLabel = label;
      mBegin = currentTimestamp();
      mEnd = mBegin;
      mEnded = false;
    }

    /**
     * Only the first call records an end time. Repeated calls keep the original duration.
     */
    public void end() {
      if (!mEnded) {
        mEnd = currentTimestamp();
        mEnded = true;
      }
    }

    /**
     * An event that was begun but never ended reports 0, not the time elapsed so far.
     */
    public long duration() {
      return mEnded ? (mEnd - mBegin) : 0;
    }

    public String label() {
      return mLabel;
    }
  }

  /**
   * Get the current timestamp.
   * Do not use Calendar/System API directly as offsets between two timestamps
   * obtained using these may be erroneous. SystemClock is a monotonic clock and
   * changing system time doesn't affect it.
   *
   * @return the current monotonic timestamp
   */
  public static long currentTimestamp() {
    return SystemClock.elapsedRealtime();
  }

  /**
   * Start a telemetry session.
   *
   * @param title
   */
  public synchronized void start(final String title) {
    // Starting again while a session is open discards that session without logging it.
    if (!mFinished) {
      Log.w("TelemetrySession", "Aborting TelemetrySession with title " + title);
    }

    mStartTime = currentTimestamp();
    mDuration = 0;
    // Params and timed events added before start() are cleared here, so add them only after
    // starting.
    mParams.clear();
    mTimedEvents.clear();
    mTitle = title;

    mFinished = false;
  }

  /**
   * End a telemetry session.
   */
  public synchronized void finish() {
    if (!mFinished) {
      // Example: started at 1000 ms of elapsed time and finished at 1350 gives a duration of 350.
      mDuration = currentTimestamp() - mStartTime;
      logTelemetryEvent();
      mFinished = true;
    } else {
      Log.w("TelemetrySession", "TelemetrySession with title " + mTitle + " has already finished.");
    }
  }

  /**
   * Add a custom parameter to the batch of parameters getting logged.
   *
   * @param key
   * @param value
   */
  public synchronized void addCustomParams(final String key, final String value) {
    assert key != null;

    mParams.put(key, value);
  }

  /**
   * Begin a timed event.
   *
   * @param title
   */
  public synchronized void beginTimedEvent(final String title) {
    final TimedEvent event = new TimedEvent(title);
    mTimedEvents.put(title, event);
  }

  /**
   * Finish a previously started timed event.
   * The duration of the timed event is captured under a parameter with the
   * same label, and is eventually logged to telemetry.
   *
   * @param title
   */
  public synchronized void endTimedEvent(final String title) {
    final TimedEvent event = mTimedEvents.get(title);

    if (event != null) {
      event.end();
    }
  }

  private void logTelemetryEvent() {
    // log event to ASDK standard event
    addCustomParams(KEY_ASDK_NAME, mName);
    addCustomParams(KEY_ASDK_VERSION, mVersion);

    // Note: Some timed events will not be captured if they are ongoing when a
    // logging event occurs. It is up to the developer to ensure the event is
    // started and ended before logging an event.
    for (final Map.Entry<String, TimedEvent> event : mTimedEvents.entrySet()) {
      addCustomParams(event.getKey(), String.valueOf(event.getValue().duration()));
    }

    // log telemetry event
    TelemetryLog.getInstance().setNetworkType(Telemetry.getNetworkType(mContext));
    TelemetryLog.getInstance().logDurationEvent(
        mTitle, mDuration, TelemetryLog.getInstance().getNetworkType(), mParams);
  }

  /**
   * Allow developers to query the duration of the logged event.
   * @return the duration in milliseconds for an event with the given label,
   *        if it is logged for the current TelemetrySession.
   *        -1 if no such event exists or is not logged
   */
  public synchronized long getDuration(final String title) {
    // Only the most recent finished session is reported. Once start() runs again, this returns -1
    // until that session finishes.
    if (mFinished && mTitle != null && mTitle.equals(title)) {
      return mDuration;
    }

    return -1;
  }

  /**
   * Allow other internal classes to log a telemetry event from inside SDK, and attach some default parameters to
   * the event in addition to the customers'.
   *
   * @param context     The context used to read the SDK name.
   * @param eventTitle  Name of your event
   * @param params      Hashmap for the parameters to be sent, may be null
   */
  public static void logEventToTelemetry(final Context context, final String eventTitle, final Map<String, String> params) {
    final Map<String, String> allParams = new HashMap<String, String>();

    // Here the defaults go in first and the caller's params are merged after them, so a caller can
    // override the name and version. The session path does the opposite.
    allParams.put(KEY_ASDK_NAME, context.getString(R.string.ACCOUNT_SDK_NAME) + "2");
    allParams.put(KEY_ASDK_VERSION, "9.1.0");

    if (params != null) {
      allParams.putAll(params);
    }

    logTelemetryEvent(eventTitle, allParams);
  }

  static void logTelemetryEvent(final String eventTitle, final Map<String, String> params) {
    TelemetryLog.getInstance().logEvent(eventTitle, params);
  }
}
