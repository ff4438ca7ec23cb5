package com.yahoo.mobile.client.share.telemetry;

import android.content.Context;
import android.os.SystemClock;

import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.util.Util;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public class TelemetryLog {
    
    private static class TelemetryLogHolder {
        /**
         * The holder class is loaded on the first getInstance() call, so the singleton is created
         * lazily and only once, with class loading handling thread safety.
         */
        public static final TelemetryLog mInstance = new TelemetryLog();
    }
    
    public static TelemetryLog getInstance() {
        return TelemetryLogHolder.mInstance;
    }
    
    private TelemetryLog() {
        // One worker thread means queued events are sampled and sent in the order they were
        // submitted. It is also the only thread that uses mRandom and mCopySamplingTable.
        mExecutor = Executors.newSingleThreadExecutor();
        // The random generator is seeded from the clock. Sampling decisions therefore differ
        // between runs.
        mRandom = new Random(System.currentTimeMillis());
        mCopySamplingTable = new HashMap<Object, Float>();
        mDurationTable = new HashMap<String, Long>();
    }
    
    // private member variables
    private boolean mTrack = false;
    private String mNetworkType = "unknown";
    private static final float MAX_PERCENTAGE = 1.0F;
    private static final String EVENT_NAME_MISSING_MSG = "logDurationStop event name not found: ";
    
    // if sampling percentage is set for an event name in this table,
    // this table is a <Object - java.lang.String or java.util.regex.Pattern, Float> table
    private Map<Object, Float> mSamplingTable = null;
    
    // this is a copy table to make sure all access to mSamplingTable is thread safe
    private HashMap<Object, Float> mCopySamplingTable = null;
    
    private boolean mSamplingUseRegEx = false;
    
    // this variable is to normalize the sampling percentage between 0 and max value
    private float mSampleAllRequests = MAX_PERCENTAGE;
    
    // internal hash table to store startDuration key value to support external callers
    private Map<String, Long> mDurationTable = null;
    
    // a flag to skip network requests tracking, default is false
    private boolean mSkipNetworkTracking = false;
    
    // random number generator
    private Random mRandom = null;
    
    private Executor mExecutor = null;
    
    // public API
    
    /**
     * Set the optional network type
     * @param networkType Network type
     */
    public void setNetworkType(String networkType) {
        mNetworkType = networkType;
    }
    
    /**
     * Get the optional network type
     * @return Set network type
     */
    public String getNetworkType() {
        return mNetworkType;
    }
    
    /**
     * Set sampling percentage per event name. Event names specified in this table will use event
     * name specified sampling percentage. Otherwise, events will use default sampling percentage,
     * which by default is 100%. This method will make a reference to the supplied table, and does
     * not make a copy of it. If this method is called once to set a sampling table, and then
     * subsequently called with 'null', all sampling entries will have been cleared out.
     * @param samplingTable - An Map(java.lang.String, java.lang.Float) table storing event
     * name to sampling percentage mapping. Value should range between 0.0F and 1.0F inclusively.
     * Otherwise, it will either set to 0 or 1.
     */
    public void setSamplingTable(Map<Object, Float> samplingTable) {
        // The map is kept by reference. Later changes to it by the caller show up on the next
        // sampled event. Passing null goes back to using only the default percentage.
        mSamplingTable = samplingTable;
    }
    
    /**
     * Get the sampling percentage table, will not make a copy.
     * @return Sampling percentage table, will not make a copy.
     */
    public Map<Object, Float> getSamplingTable() {
        return mSamplingTable;
    }
    
    /**
     * Speficfy if the supplied lookup table to setSamplingTable function should be searched by
     * using regular expression.
     * Default is 'false'.
     * @param useRegEx - if all event names to be specified by using java regular expression
     */
    public void useRegExSampling(boolean useRegEx) {
        // The mode must match the key types in the sampling table: Pattern keys when true, String
        // keys when false.
        mSamplingUseRegEx = useRegEx;
    }
    
    /**
     * Get the flag to specify if the supplied lookup table to setSamplingTable function should be
     * searched by using regular expression.
     * @return - true if all event names are specified by using java regular expression
     */
    public boolean useRegExSampling() {
        return mSamplingUseRegEx;
    }
    
    /**
     * Set the default sampling percentage applied to all events which cannot be found in
     * the sampling table. Percentage value range rounded to maximum percentage.
     * @param samplingPercentage - sampling percentage to be applied to all unspecified events.
     * Should range between 0.0 and 1.0 inclusive.
     */
    public void setDefaultSamplingPercentage(float samplingPercentage) {
        // Out-of-range values are clamped. For example, -0.5 is stored as 0 and 1.5 as 1.0.
        if (samplingPercentage < 0.0) {
            mSampleAllRequests = 0.0F;
        }
        else if (samplingPercentage > MAX_PERCENTAGE) {
            mSampleAllRequests = MAX_PERCENTAGE;
        }
        else {
            mSampleAllRequests = samplingPercentage;
        }
    }
    
    /**
     * Get the default sampling percentage applied to all events.
     * @return - default sampling percentage.
     */
    public float getDefaultSamplingPercentage() {
        return mSampleAllRequests;
    }
    
    /**
     * Enable or disable Telemetry client side tracking.
     * Users of Telemetry should set this value accordingly
     * during app initialization.
     * @param turnOn - 'true' to turn on Telemetry tracking.
     * 'false' to turn off Telemetry tracking.
     * @param context
     */
    public void enableTracking(boolean turnOn, Context context) {
        // Tracking turns on only when both the ENABLE_TELEMETRY resource and turnOn are true, so
        // the resource can switch tracking off for a build whatever callers pass. context must be
        // non-null.
        mTrack = context.getResources().getBoolean(R.bool.ENABLE_TELEMETRY) && turnOn;
    }
    
    /**
     * Return if Telemetry client side tracking is on.
     * @return - true if Telemetry client side tracking is on.
     * false if Telemetry client side tracking is off.
     */
    public boolean isTracking() {
        return mTrack;
    }
    
    /**
     * To control if Telemetry client side network requests tracking is on.
     * Telemetry by default enables this feature.
     * Caution:  Only set it to true when you really want to disable
     * all Telemetry network requests tracking into all
     * Telemetry feeds without using enableTracking API.
     * @param skipTracking - set to true to disable
     * network requests (Telemetry.logNetworkXXXX API calls)
     * set to false to enable
     */
    public void skipNetworkTracking(boolean skipTracking) {
        mSkipNetworkTracking = skipTracking;
    }
    
    /**
     * To see if network requests (Telemetry.logNetworkXXXX APIs) tracking
     * is switched off via skipNetworkTracking API
     * @return true if skipNetworkTracking has been set to true
     * false if skipNetworkTracking has not been set at all
     * or has been explicitly set to false
     */
    public boolean skipNetworkTracking() {
        return mSkipNetworkTracking;
    }
    
    /**
     * Log network communication time.
     * @param name Name of the request
     * @param startTimeMilliseconds UNIX time (with millisecond accuracy) of when the request was started.
     * @param durationMilliseconds Number of milliseconds that it took for the request to complete.
     * @param url Fingerprintable (sanitized) URL of the request. URLs generated by the application do
     * not need to be fingerprintable.
     * @param bytesIn Number of bytes sent by the server.
     * @param httpStatus HTTP status code of the response (not the HTTP status text)
     * @param numberOfRetries The number of times that the request was tried and failed before
     * it succeeded.
     * @param networkType Type of network the request is running over.
     * 
     */
    public void logNetworkTime(final String name,
            final long startTimeMilliseconds,
            final long durationMilliseconds,
            final String url,
            final long bytesIn,
            final String httpStatus,
            final int numberOfRetries,
            final String networkType) {
        
        // Forwards with null properties.
        logNetworkTime(name, startTimeMilliseconds, durationMilliseconds, url, bytesIn, httpStatus, numberOfRetries, networkType, null);
    }

    /**
     * Log network communication time. Use this method when you has requests received when application/network in different states
     * such as background execution, ads loading and so on.
     * @param name Name of the request
     * @param startTimeMilliseconds UNIX time (with millisecond accuracy) of when the request was started.
     * @param durationMilliseconds Number of milliseconds that it took for the request to complete.
     * @param url Fingerprintable (sanitized) URL of the request. URLs generated by the application do
     * not need to be fingerprintable.
     * @param bytesIn Number of bytes sent by the server.
     * @param httpStatus HTTP status code of the response (not the HTTP status text)
     * @param numberOfRetries The number of times that the request was tried and failed before
     * it succeeded.
     * @param networkType Type of network the request is running over.
     * @param isAppForeground indicate if current app is running in foreground
     *
     */
    public void logNetworkTimeWithAppState(final String name,
                                  final long startTimeMilliseconds,
                                  final long durationMilliseconds,
                                  final String url,
                                  final long bytesIn,
                                  final String httpStatus,
                                  final int numberOfRetries,
                                  final String networkType,
                                  final boolean isAppForeground
                                  ) {
        // The tracking flags are checked on the calling thread when the call is made. If tracking
        // is turned off later, calls that were already queued are still sent.
        if (!mTrack || mSkipNetworkTracking) {
            return;
        }
        
        mExecutor.execute(new Runnable() {

            @Override
            public void run() {
                // Network events are sampled by url, not by name, so sampling-table keys are
                // matched against URLs for these calls.
                if (sample(url)) {
                    // The two leading nulls mean no session id and no request id. The trailing
                    // null means no extra properties.
                    Telemetry.logNetworkCommunicationTimeWithAppState(null,
                                                      null,
                                                      name,
                                                      startTimeMilliseconds,
                                                      durationMilliseconds,
                                                      url,
                                                      bytesIn,
                                                      httpStatus,
                                                      numberOfRetries,
                                                      networkType,
                                                      isAppForeground,
                                                      null);
                }
            }
        });
    }
    
    /**
     * Log network communication time.
     * @param name Name of the request
     * @param startTimeMilliseconds UNIX time (with millisecond accuracy) of when the request was started.
     * @param durationMilliseconds Number of milliseconds that it took for the request to complete.
     * @param url Fingerprintable (sanitized) URL of the request. URLs generated by the application do
     * not need to be fingerprintable.
     * @param bytesIn Number of bytes sent by the server.
     * @param httpStatus HTTP status code of the response (not the HTTP status text)
     * @param numberOfRetries The number of times that the request was tried and failed before
     * it succeeded.
     * @param networkType Type of network the request is running over.
     * @param properties Map of additional properties that will be attached to the event.
     * Only Map<String,String> objects will be accepted.
     * 
     */
    public void logNetworkTime(final String name,
            final long startTimeMilliseconds,
            final long durationMilliseconds,
            final String url,
            final long bytesIn,
            final String httpStatus,
            final int numberOfRetries,
            final String networkType,
            final Map<String,String> properties) {
        
        // When either flag blocks the event, nothing is queued and the url is never sampled.
        if (!mTrack || mSkipNetworkTracking) {
            return;
        }
        
        mExecutor.execute(new Runnable() {

            @Override
            public void run() {
                if (sample(url)) {
                    Telemetry.logNetworkCommunicationTime(name,
                                                      startTimeMilliseconds,
                                                      durationMilliseconds,
                                                      url,
                                                      bytesIn,
                                                      httpStatus,
                                                      numberOfRetries,
                                                      networkType,
                                                      properties);
                }
            }
        });
    }

    
    /**
     * Log network communication time.  
     * Applications use this API whenever possible to preserve cross Telemetry SDK
     * Server communication tracing.
     * @param sessionId Id that identifies the event, usually a GUID. Must be able to map this
     * value to a TelemetryEvent record in the Telemetry backend.
     * @param requestId (Optional) Universal unique identifier (UUID) to uniquely identify the
     * network HTTP requests in Telemetry sessions.
     * @param name Name of the request
     * @param startTimeMilliseconds UNIX time (with millisecond accuracy) of when the request was started.
     * @param durationMilliseconds Number of milliseconds that it took for the request to complete.
     * @param url Fingerprintable (sanitized) URL of the request. URLs generated by the application do
     * not need to be fingerprintable.
     * @param bytesIn Number of bytes sent by the server.
     * @param httpStatus HTTP status code of the response (not the HTTP status text)
     * @param numberOfRetries The number of times that the request was tried and failed before
     * it succeeded.
     * @param networkType Type of network the request is running over.
     * 
     *
     */
    public void logNetworkTime(final String sessionId,
                                          final String requestId,
                                          final String name,
                                          final long startTimeMilliseconds,
                                          final long durationMilliseconds,
                                          final String url,
                                          final long bytesIn,
                                          final String httpStatus,
                                          final int numberOfRetries,
                                          final String networkType
                                          ) {
        
        if (!mTrack || mSkipNetworkTracking) {
            return;
        }
        
        mExecutor.execute(new Runnable() {

            @Override
            public void run() {
                if (sample(url)) {
                    Telemetry.logNetworkCommunicationTime(sessionId,
                                                          requestId,
                                                          name,
                                                          startTimeMilliseconds,
                                                          durationMilliseconds,
                                                          url,
                                                          bytesIn,
                                                          httpStatus,
                                                          numberOfRetries,
                                                          networkType);
                }
            }
        });
    }

    
    /**
     * Log network communication time in more details.
     * @param name Name of the request
     * @param startTimeMilliseconds UNIX time (with millisecond accuracy) of when the request was started.
     * @param durationMilliseconds Number of milliseconds that it took for the request to complete.
     * @param url Fingerprintable (sanitized) URL of the request. URLs generated by the application do
     * not need to be fingerprintable.
     * @param bytesIn Number of bytes sent by the server.
     * @param bytesOut Number of bytes sent by the client.
     * @param sslTimeMilliseconds Milliseconds it took SSL to complete
     * @param httpStatus HTTP status code of the response (not the HTTP status text)
     * @param numberOfRetries The number of times that the request was tried and failed before
     * it succeeded.
     * @param networkType Type of network the request is running over.
     * @param dnsResolutionTimeMilliseconds Milliseconds it took to resolve DNS
     * @param connectTimeMilliseconds Milliseconds it took to connect
     * @param firstByteTimeMilliseconds Milliseconds before data started arriving
     * @param uploadTimeMilliseconds Milliseconds it took to upload data
     * 
     */
    public void logNetworkTime(final String name,
            final long startTimeMilliseconds,
            final long durationMilliseconds,
            final String url,
            final long bytesIn,
            final long bytesOut,
            final long sslTimeMilliseconds,
            final String httpStatus,
            final int numberOfRetries,
            final String networkType,
            final long dnsResolutionTimeMilliseconds,
            final long connectTimeMilliseconds,
            final long firstByteTimeMilliseconds,
            final long uploadTimeMilliseconds) {
        
        if (!mTrack || mSkipNetworkTracking) {
            return;
        }
        
        mExecutor.execute(new Runnable() {

            @Override
            public void run() {
                if (sample(url)) {
                    Telemetry.logNetworkCommunicationTime(name,
                            startTimeMilliseconds,
                            durationMilliseconds,
                            url,
                            bytesIn,
                            bytesOut,
                            sslTimeMilliseconds,
                            httpStatus,
                            numberOfRetries,
                            networkType,
                            dnsResolutionTimeMilliseconds,
                            connectTimeMilliseconds,
                            firstByteTimeMilliseconds,
                            uploadTimeMilliseconds);
                }
            }
        });
    }
    
    /**
     * Log network communication time in more details.
     * @param sessionId Id that identifies the event, usually a GUID. Must be able to map this
     * value to a TelemetryEvent record in the Telemetry backend.
     * @param requestId (Optional) UUID to uniquely identify the HTTP requests served by this event.
     * @param name Name of the request
     * @param startTimeMilliseconds UNIX time (with millisecond accuracy) of when the request was started.
     * @param durationMilliseconds Number of milliseconds that it took for the request to complete.
     * @param url Fingerprintable (sanitized) URL of the request. URLs generated by the application do
     * not need to be fingerprintable.
     * @param bytesIn Number of bytes sent by the server.
     * @param bytesOut Number of bytes sent by the client.
     * @param sslTimeMilliseconds Milliseconds it took SSL to complete
     * @param httpStatus HTTP status code of the response (not the HTTP status text)
     * @param numberOfRetries The number of times that the request was tried and failed before
     * it succeeded.
     * @param networkType Type of network the request is running over.
     * @param dnsResolutionTimeMilliseconds Milliseconds it took to resolve DNS
     * @param connectTimeMilliseconds Milliseconds it took to connect
     * @param firstByteTimeMilliseconds Milliseconds before data started arriving
     * @param uploadTimeMilliseconds Milliseconds it took to upload data
     * 
     *
     */
    public void logNetworkTime(final String sessionId,
                                          final String requestId,
                                          final String name,
                                          final long startTimeMilliseconds,
                                          final long durationMilliseconds,
                                          final String url,
                                          final long bytesIn,
                                          final long bytesOut,
                                          final long sslTimeMilliseconds,
                                          final String httpStatus,
                                          final int numberOfRetries,
                                          final String networkType,
                                          final long dnsResolutionTimeMilliseconds,
                                          final long connectTimeMilliseconds,
                                          final long firstByteTimeMilliseconds,
                                          final long uploadTimeMilliseconds) {
        
        if (!mTrack || mSkipNetworkTracking) {
            return;
        }
        
        mExecutor.execute(new Runnable() {

            @Override
            public void run() {
                if (sample(url)) {
                    Telemetry.logNetworkCommunicationTime(sessionId,
                                                          requestId,
                                                          name,
                                                          startTimeMilliseconds,
                                                          durationMilliseconds,
                                                          url,
                                                          bytesIn,
                                                          bytesOut,
                                                          sslTimeMilliseconds,
                                                          httpStatus,
                                                          numberOfRetries,
                                                          networkType,
                                                          dnsResolutionTimeMilliseconds,
                                                          connectTimeMilliseconds,
                                                          firstByteTimeMilliseconds,
                                                          uploadTimeMilliseconds);
                }
            }
        });
    }

        // Support methods for shallow copy of client supplied data
    
    private void makeCopySamplingTable(Map<Object, Float> samplingTable) {
        // mCopySamplingTable is only touched from sample(), and sample() only runs inside tasks on
        // the single-thread mExecutor. That keeps the copy on one thread, so it needs no lock of
        // its own. Calling sample() from any other thread would break this.
        mCopySamplingTable.clear();
        // The whole table is copied on every sampled event, so the cost of each event grows with
        // the number of entries.
        for (Map.Entry<Object, Float> entry : samplingTable.entrySet()) {
            mCopySamplingTable.put(entry.getKey(), entry.getValue());
        }
    }
    
    private boolean sample(String name) {

        // start with the default sampling percentage
        float percentage = mSampleAllRequests;
        Map<Object, Float> samplingTable = mSamplingTable;
        
        // With no table set, every event uses the default percentage.
        if (samplingTable != null) {
            
            // need a copy of sampling table to make sure access is thread safe
            // check if we have a lookup table for all event names
            synchronized (samplingTable) {
                // The lock is the caller's own map, so code that changes the table after
                // setSamplingTable should also synchronize on that same map. Otherwise the copy
                // below can run while the map is being modified.
                makeCopySamplingTable(samplingTable);
            }
            
            if (mSamplingUseRegEx) {
                // In regex mode every key must be a java.util.regex.Pattern, or the cast below
                // throws inside the executor task. The first entry that matches wins. HashMap
                // iteration order is not defined, so when several patterns match a name, which
                // value applies is not predictable.
                for (Map.Entry<Object, Float> entry : mCopySamplingTable.entrySet()) {
                    
                    // attempt to match name with hash map entry pattern
                    if (((Pattern) entry.getKey()).matcher(name).matches()) {
                        percentage = entry.getValue();
                        break;
                    }
                }
                
            } else {
                for (Map.Entry<Object, Float> entry : mCopySamplingTable.entrySet()) {
                    
                    // attempt to find a match using a sub-string
                    if (name.indexOf((String)entry.getKey()) != -1) {
                        percentage = entry.getValue();
                        break;
                    }
                }
            }
            
            // normalize percentage
            if (percentage > MAX_PERCENTAGE) {
                // Only values taken from the table need clamping here, because the default is
                // already clamped in setDefaultSamplingPercentage. For example, a table value of
                // 1.5 becomes 1.0 and -0.2 becomes 0.
                percentage = MAX_PERCENTAGE;
            }
            else if (percentage < 0) {
                percentage = 0;
            }
        }
        
        // At exactly 1.0 the event is always kept, and no random number is drawn.
        if (percentage == MAX_PERCENTAGE) {
            return true;
        }
        
        // check if this event needs to skip because the dice is rolled
        // higher than we allowed
        float diceRolled = mRandom.nextFloat();
        // nextFloat() returns a value in [0, 1), and the event is dropped only when the roll is
        // greater than the percentage. At 0.25, about a quarter of events are kept. At 0, a roll
        // of exactly 0.0 still keeps the event.
        if (diceRolled > percentage) {
            if (Log.sLogLevel <= 5) {
                Log.d("Telemetry", "Skipping event - dice roll: " + diceRolled);
                Log.d("Telemetry", "Name: " + name);
            }
            return false;
        }
        
        // if we got here, the dice was lower, so we return true
        return true;
    }
    /**
     * Log memory PSS
     * 
     */
    public void logMemoryPss(final String name, final Context context) {
        
        if (!mTrack) {
            return;
        }
        
        // The context is kept by the queued task until it runs on the executor.
        mExecutor.execute(new Runnable() {

            @Override
            public void run() {
                if (sample(name)) {
                    // Memory events are sampled by the name passed in.
                    Telemetry.logMemoryPss(name, context);
                }
            }
        });
    }
    
    /**
     * Log event
     * 
     */
    public void logEvent(final String name, final Map<String,String> properties) {
        
        if (!mTrack) {
            return;
        }
        
        mExecutor.execute(new Runnable() {

            @Override
            public void run() {
                if (sample(name)) {
                    Map<String, String> mapClone = null;
                    try {
                        // The copy is made when the task runs on the executor, not when logEvent
                        // is called. Changes the caller makes to properties in between are
                        // included in what is sent.
                        mapClone = shallowCopy(properties);
                    }
                    catch (Exception e) {
                        // If shallowCopy throws, a plain HashMap copy of the entries is sent
                        // instead.
                        mapClone = new HashMap<String, String>();
                        mapClone.putAll(properties);
                    }
                    Telemetry.logEvent(name, mapClone);
                }
            }
        });
    }
    
    /**
     * Log duration event. If the calling context has multiple threads simultaneously
     * running this API concurrenlty on different event names, calling this API concurrently
     * is thread safe for this API. 
     * @param name Name of the request
     * @param durationMilliseconds Number of milliseconds that it took for the request to complete.
     * @param networkType Type of network the request is running over.
     * @param properties Map of additional properties that will be attached to the event.
     * Only Map<String,String> objects will be accepted.
     * 
     */
    public void logDurationEvent(final String name, final long durationMilliseconds, final String networkType, final Map<String,String> properties) {
        
        if (!mTrack) {
            return;
        }
        
        mExecutor.execute(new Runnable() {

            @Override
            public void run() {
                if (sample(name)) {
                    Map<String, String> mapClone = null;
                    try {
                        // If shallowCopy throws, mapClone stays null and the event is sent with no
                        // properties.
                        mapClone = shallowCopy(properties);
                    }
                    catch (Exception e) {
                    }
                    Telemetry.logDurationEvent(name, durationMilliseconds, networkType, mapClone);
                }
            }
        });
        
    }
    
    
    /**
     * Log duration event. If the calling context has multiple threads simultaneously
     * running this API concurrenlty on different event names, calling this API concurrently
     * is thread safe for this API. 
     * @param name Name of the request
     * @param durationMilliseconds Number of milliseconds that it took for the request to complete.
     * @param networkType Type of network the request is running over.
     * 
     */
    public void logDurationEvent(String name, long durationMilliseconds, String networkType) {
        // null properties reaches shallowCopy on the executor. If the copy throws, the event is
        // still sent, without properties.
        logDurationEvent(name, durationMilliseconds, networkType, null);
    }
    
    /**
     * Log duration event. If the calling context has multiple threads simultaneously
     * running this API concurrenlty on different event names, calling this API concurrently
     * is thread safe for this API. 
     * @param name Name of the request
     * @param durationMilliseconds Number of milliseconds that it took for the request to complete.
     * 
     */
    public void logDurationEvent(String name, long durationMilliseconds) {
        logDurationEvent(name, durationMilliseconds, null, null);
    }
    
    
    /**
     * Convenience function to log the start of when an event would occur.
     * Use this API with logDurationStop to calculate time stamps.
     * 
     * This API is not thread safe, calling this API concurrently will cause data inconsistency on mDurationTable.
     * 
     * @param name Name of the request that uniquely identifies this request. Used in call to 
     * logDuration to log actual time
     */
    public void logDurationStart(String name) {
        if (!mTrack) {
            return;
        }
        
        // uptimeMillis does not advance during deep sleep, so durations measured with it leave
        // that time out. Starting the same name a second time overwrites the earlier start time.
        mDurationTable.put(name, SystemClock.uptimeMillis());
    }
    
    /**
     * Convenience function to log the stop of when an event would occur.
     * Use this API with logDurationStart to calculate time stamps.
     * 
     * This API is not thread safe, calling this API concurrently will cause data inconsistency on mDurationTable.
     * 
     * @param eventName Name of the request that uniquely identifies this request. Used in call to 
     * logDuration to log actual time
     * @param networkType Name of network interface
     * @param properties Map of properties associated with the event. Can be passed as null for none
     * 
     */
    public void logDurationStop(String eventName, String networkType, Map<String,String> properties) {
        // If tracking was turned off after the start, this early return leaves the start entry in
        // mDurationTable until a later stop or a cancel removes it.
        if (!mTrack) {
            return;
        }
        
        // Only a name with a pending start is logged. For example, a start at uptime 10,000 and a
        // stop at 10,350 log 350 ms.
        Long startTime = mDurationTable.get(eventName);
        if (startTime != null) {
            long elapsedMilliseconds = SystemClock.uptimeMillis() - startTime;
            // The elapsed time is measured on the calling thread. Only the sampling and sending
            // happen later, on the executor.
            logDurationEvent(eventName, elapsedMilliseconds, networkType, properties);
            // Removing the entry means a second stop without a new start only logs a warning.
            mDurationTable.remove(eventName);
        }
        else {
            if (Log.sLogLevel <= 5) {
                Log.w("Telemetry", EVENT_NAME_MISSING_MSG + eventName);
            }
        }
    }
    
    public void logDurationStop(String eventName, String networkType) {
        logDurationStop(eventName, networkType, null);
    }
    
    public void logDurationStop(String eventName) {
        logDurationStop(eventName, null, null);
    }
    
    /**
     * Convenience function to remove a start event that had no matching stop.
     * This clears all previous start event information on the supplied name.
     * 
     * NOTE: This feature should only be used in circumstances where continual
     * start duration events can come in with no matching stop.
     * 
     * This API is not thread safe, calling this API concurrently will cause data inconsistency on
     * mDurationTable.
     * 
     * @param eventName Name of the request that uniquely identifies this request. Used in call to 
     * logDuration to log actual time
     */
    public void logDurationCancel(String eventName) {
        // This does not check mTrack, so a pending start can be cleared even while tracking is
        // off.
        mDurationTable.remove(eventName);
    }
    
    // Convenience methods for various components: Cold start
    
    
    /**
     * Log cold start time.
     * @param durationMilliseconds Number of milliseconds taken for the cold start to be freezed and rendered.
     * @param networkType Type of network the request is running over.
     * @param properties Map of additional properties that will be attached to the event.
     * Only Map<string,string> objects will be accepted.
     * @deprecated use logColdStartFreshContentTime instead
     * 
     */
    @Deprecated
    public void logColdStartTime(final long durationMilliseconds, final String networkType, final Map<String,String> properties) {
        // Always logs under the fixed name "cold_start", so sampling-table entries for that name
        // apply to this event.
        logDurationEvent("cold_start", durationMilliseconds, networkType, properties);
    }
    
    
    /**
     * Log cold start time.
     * @param durationMilliseconds Number of milliseconds taken for the cold start to be freezed and rendered.
     * @param networkType Type of network the request is running over.
     * @deprecated use logColdStartFreshContentTime instead
     * 
     */
    @Deprecated
    public void logColdStartTime(final long durationMilliseconds, final String networkType) {
        logDurationEvent("cold_start", durationMilliseconds, networkType, null);
    }
    
    /**
     * Log cold start time.
     * @param durationMilliseconds Number of milliseconds taken for the cold start to be freezed and rendered.
     * @deprecated use logColdStartFreshContentTime instead
     * 
     */
    @Deprecated
    public void logColdStartTime(final long durationMilliseconds) {
        logDurationEvent("cold_start", durationMilliseconds, null, null);
    }
    
    /**
     * Log cold start time with fresh content.
     * @param durationMilliseconds Number of milliseconds taken for the cold start to be freezed and rendered.
     * @param networkType Type of network the request is running over.
     * @param properties Map of additional properties that will be attached to the event.
     * Only Map<string,string> objects will be accepted.
     * 
     */
    public void logColdStartFreshContentTime(final long durationMilliseconds, final String networkType, final Map<String,String> properties) {
        // Always logs under the fixed name "cold_start_fresh_content".
        logDurationEvent("cold_start_fresh_content", durationMilliseconds, networkType, properties);
    }
    
    
    /**
     * Log cold start time with fresh content.
     * @param durationMilliseconds Number of milliseconds taken for the cold start to be freezed and rendered.
     * @param networkType Type of network the request is running over.
     * 
     */
    public void logColdStartFreshContentTime(final long durationMilliseconds, final String networkType) {
        logDurationEvent("cold_start_fresh_content", durationMilliseconds, networkType, null);
    }
    
    /**
     * Log cold start time with fresh content.
     * @param durationMilliseconds Number of milliseconds taken for the cold start to be freezed and rendered.
     * 
     */
    public void logColdStartFreshContentTime(final long durationMilliseconds) {
        logDurationEvent("cold_start_fresh_content", durationMilliseconds, null, null);
    }
    
    /**
     * Log cold start time with stale content.
     * @param durationMilliseconds Number of milliseconds taken for the cold start to be freezed and rendered.
     * @param networkType Type of network the request is running over.
     * @param properties Map of additional properties that will be attached to the event.
     * Only Map<string,string> objects will be accepted.
     * 
     */
    public void logColdStartStaleContentTime(final long durationMilliseconds, final String networkType, final Map<String,String> properties) {
        // Always logs under the fixed name "cold_start_stale_content".
        logDurationEvent("cold_start_stale_content", durationMilliseconds, networkType, properties);
    }
    
    
    /**
     * Log cold start time with stale content.
     * @param durationMilliseconds Number of milliseconds taken for the cold start to be freezed and rendered.
     * @param networkType Type of network the request is running over.
     * 
     */
    public void logColdStartStaleContentTime(final long durationMilliseconds, final String networkType) {
        logDurationEvent("cold_start_stale_content", durationMilliseconds, networkType, null);
    }
    
    /**
     * Log cold start time with stale content.
     * @param durationMilliseconds Number of milliseconds taken for the cold start to be freezed and rendered.
     * 
     */
    public void logColdStartStaleContentTime(final long durationMilliseconds) {
        logDurationEvent("cold_start_stale_content", durationMilliseconds, null, null);
    }
    
    /**
     * Log cold start time with no content.
     * @param durationMilliseconds Number of milliseconds taken for the cold start to be freezed and rendered.
     * @param networkType Type of network the request is running over.
     * @param properties Map of additional properties that will be attached to the event.
     * Only Map<string,string> objects will be accepted.
     * 
     */
    public void logColdStartNoContentTime(final long durationMilliseconds, final String networkType, final Map<String,String> properties) {
        // Always logs under the fixed name "cold_start_no_content".
        logDurationEvent("cold_start_no_content", durationMilliseconds, networkType, properties);
    }
    
    
    /**
     * Log cold start time with no content.
     * @param durationMilliseconds Number of milliseconds taken for the cold start to be freezed and rendered.
     * @param networkType Type of network the request is running over.
     * 
     */
    public void logColdStartNoContentTime(final long durationMilliseconds, final String networkType) {
        logDurationEvent("cold_start_no_content", durationMilliseconds, networkType, null);
    }
    
    /**
     * Log cold start time with no content.
     * @param durationMilliseconds Number of milliseconds taken for the cold start to be freezed and rendered.
     * 
     */
    public void logColdStartNoContentTime(final long durationMilliseconds) {
        logDurationEvent("cold_start_no_content", durationMilliseconds, null, null);
    }
    
    /**
     * Create a Java level shallow copy of the Map content
     * @param map
     * @throws IllegalAccessException
     * @throws InstantiationException
     */
    public static final Map shallowCopy(Map map) throws IllegalAccessException, InstantiationException {
        // Exceptions thrown here are caught by logEvent and logDurationEvent, which then fall back
        // as described there.
        return Util.shallowCopy(map);
    }
}
