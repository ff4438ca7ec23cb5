/*
 * Delivers batches of beacon URLs as HTTP GET requests on one background thread and reports each
 * finished batch back to EventManager. sendEvent stores the batch and queues a
 * DeliverEventRunnable. The runnable fires every URL through notifyURL, then acknowledge clears
 * the batch and calls EventManager.acknowledgeEvent, which may hand over the next batch. If no
 * network is up when delivery runs, the batch is kept and mIsWaitingForNetwork is set. The
 * connectivity receiver registered in initialize then queues a new delivery once a connection
 * returns. The batch lives in the single field mCurrentEvents, so a new sendEvent replaces any
 * batch not yet delivered.
 */
package com.yahoo.mobile.client.android.yvideosdk.videoads.events;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.yahoo.mobile.client.android.yvideosdk.videoads.resources.Constants;
import com.yahoo.mobile.client.android.yvideosdk.videoads.utils.YLog;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Dispatcher {

    private static final String DISPATCHER_NAME = "videoAdsSDK";

    /**
     * Written by sendEvent on the caller's thread and read on the executor thread, hence volatile.
     * It holds the copy built by EventManager.dispatchEvent, so clearing it leaves the pending
     * list intact.
     */
    protected volatile LinkedList<String> mCurrentEvents = null;
    protected int mErrorCount;
    /**
     * Set on the executor thread when a delivery finds no network; read and reset by the
     * connectivity callback on the receiver's thread.
     */
    protected volatile boolean mIsWaitingForNetwork = false;
    protected ScheduledExecutorService mExecutor = null;
    private Context mContext;
    protected YHttpHandler mHttpHandler;
    protected Boolean isInitialised = false;
    private static Dispatcher sInstance = null;
    protected NotificationReceiver mNotificationReceiver = null;
    protected EventManager eventManager = null;

    /**
     * Creates the shared instance under the class lock on the first call. The context passed then
     * is the one kept, and later contexts are ignored.
     */
    protected static Dispatcher getInstance(final Context mContext) {
        synchronized (Dispatcher.class) {
            if (null == sInstance) {
                YLog.i("videoadsdk_", "No instance of Dispatcher found. Creating one...", Constants.LogSensitivity.YAHOO_SENSITIVE);
                sInstance = new Dispatcher(mContext);
            }
        }
        return sInstance;
    }

    public Dispatcher(final Context context) {
        this.mContext = context;
        initialize();
    }

    /**
     * Replaces the held batch with events and queues an immediate delivery. Always returns true,
     * which EventManager takes to mean the batch is in flight.
     */
    public boolean sendEvent(LinkedList<String> events) {
        YLog.v("videoadsdk_", "Dispatcher:sendEvent: Received a request for dispatching a Beacon event!", Constants.LogSensitivity.WHOLE_WORLD);
        mCurrentEvents = events;
        submitEventDispatchRunnable(false);
        return true;
    }

    @SuppressWarnings("deprecation") public void sendEventAndAcknowledge() {
        YLog.i("videoadsdk_", "Dispatcher:sendEventAndAcknowledge: Submitting the events!!!", Constants.LogSensitivity.YAHOO_SENSITIVE);
        // A null or empty batch does nothing. Without a network the batch is left untouched so the
        // connectivity callback can retry it.
        if (null != mCurrentEvents && mCurrentEvents.size() > 0) {
            if (null != mNotificationReceiver &&
                    mNotificationReceiver.isNetworkConnectionAvailableNow(mContext)) {
                Iterator<String> iterator = mCurrentEvents.iterator();
                Integer l = mCurrentEvents.size();
                while (iterator.hasNext()) {
                    String currentQueueURL = iterator.next();
                    // Each send fills every [timestamp] macro with the current time in whole
                    // seconds, e.g. 1,234,567 ms becomes "1234". Only the local string changes, so
                    // the list entry keeps its macro.
                    if (currentQueueURL.contains("[timestamp]")) {
                        final GregorianCalendar gregorianCalendar = new GregorianCalendar();
                        String epochSeconds = Long.toString(gregorianCalendar.getTimeInMillis() / 1000);
                        currentQueueURL = currentQueueURL.replace("[timestamp]", epochSeconds);
                    }
                    if (notifyURL(currentQueueURL)) {
                        l = l - 1;
                    }
                }
                // The whole batch size is acknowledged whatever notifyURL returned, so
                // EventManager drops every URL of this batch from its pending list.
                acknowledge(mCurrentEvents.size());
            } else {
                YLog.w("videoadsdk_", "Dispatcher:sendEventAndAcknowledge: Events can not be sent due to no data network!!!", Constants.LogSensitivity.WHOLE_WORLD);
                mIsWaitingForNetwork = true;
            }
        } else
            YLog.i("videoadsdk_", "Dispatcher:sendEventAndAcknowledge: No events found to be sent!!!", Constants.LogSensitivity.YAHOO_SENSITIVE);
    }

    private synchronized void initialize() {
        if (!isInitialised) {
            mHttpHandler = YHttpHandler.getInstance();
            mNotificationReceiver = new NotificationReceiver(DISPATCHER_NAME + "Notifier", mContext, new NotificationListener() {
                @Override public void onNetworkStateChanged(boolean isNetworkConnectionAvailable) {
                    if (isNetworkConnectionAvailable) {
                        if (mIsWaitingForNetwork) {
                            // Cleared before resubmitting so that repeated connectivity broadcasts
                            // queue only one retry.
                            mIsWaitingForNetwork = false;
                            submitEventDispatchRunnable(false);
                        }
                    }
                }

                @Override public void onPhoneLockStateChanged(boolean isPhoneLocked) {}
            });
            mContext.registerReceiver(mNotificationReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            // A single thread, so delivery runnables run one after another in submission order.
            mExecutor = Executors.newScheduledThreadPool(1, new AdSDKThreadFactory(DISPATCHER_NAME + "ScheduledThreadPool"));
            isInitialised = true;
        }
    }

    /**
     * eventCount is read by the caller before the list is cleared. EventManager.acknowledgeEvent
     * then removes that many entries from the head of its pending list and may call sendEvent
     * again from this thread.
     */
    private void acknowledge(int eventCount) {
        YLog.i("videoadsdk_", "Dispatcher:acknowledge: Clearing the current events!!!", Constants.LogSensitivity.YAHOO_SENSITIVE);
        mCurrentEvents.clear();
        if (eventManager == null) {
            eventManager = EventManager.getInstance();
        }
        if (eventManager != null)
            eventManager.acknowledgeEvent(eventCount);
    }

    /**
     * Returns true only for a response whose isSuccess is true. A null or empty url, a null or
     * unsuccessful response, or an interrupted thread all give false.
     */
    private Boolean notifyURL(String url) {
        Boolean result = false;
        YLog.i("videoadsdk_", "Dispatcher:notifyURL:" + url, Constants.LogSensitivity.YAHOO_SENSITIVE);
        if (url == null || url.length() == 0) {
            result = false;
        } else {
            URI eventURL = null;
            try {
                eventURL = new URI(url);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            YHttpResponse response = mHttpHandler.fetchResponseFromURL(eventURL, null, mContext, "GET", null);
            // If the thread was interrupted during the request, the response is not examined and
            // false is returned.
            if (!Thread.currentThread().isInterrupted()) {
                if (response == null) {
                    YLog.w("videoadsdk_", "Dispatcher:notifyURL: Unable to send the current event! May be connection is lost. Would retry when the network is available...",
                            Constants.LogSensitivity.WHOLE_WORLD);
                    result = false;
                } else if (!response.isSuccess()) {
                    YLog.i("videoadsdk_", "Dispatcher: UnableToDispatch:" + url, Constants.LogSensitivity.YAHOO_SENSITIVE);
                    result = false;
                } else {
                    mErrorCount = 0;
                    YLog.i("videoadsdk_", "Dispatcher:notifyURL: Event sent successfully!", Constants.LogSensitivity.WHOLE_WORLD);
                    YLog.i("videoadsdk_", "Dispatcher:notifyURL: Current event is sent successfully! Sending an event acknowledgement to EventManager...", Constants.LogSensitivity.YAHOO_SENSITIVE);
                    result = true;
                }
            } else {
                YLog.i("videoadsdk_", "Dispatcher:notifyURL: The last thread for the Dispatcher was interuppted...Exiting Gracefully...", Constants.LogSensitivity.YAHOO_SENSITIVE);
            }
        }
        return result;
    }

    private class DeliverEventRunnable implements Runnable {
        @Override public void run() {
            sendEventAndAcknowledge();
        }
    }

    /**
     * With schedule false the delivery is queued at once. Any exception from the executor, such as
     * a rejected task, is logged and swallowed, leaving the batch unsent.
     */
    private void submitEventDispatchRunnable(boolean schedule) {
        try {
            if (schedule) {
                if (mErrorCount < 1) {
                    YLog.v("videoadsdk_", "Dispatcher: Would retry after " + 3L + " seconds!!!", Constants.LogSensitivity.WHOLE_WORLD);
                    mExecutor.schedule(new DeliverEventRunnable(), 3L, TimeUnit.SECONDS);
                } else {
                    YLog.w("videoadsdk_", "Dispatcher:notifyURL: All the retries have been exhausted for the event, dropping the event!", Constants.LogSensitivity.WHOLE_WORLD);
                    acknowledge(mCurrentEvents.size());
                }
            } else {
                YLog.i("videoadsdk_", "Dispatcher:notifyURL: Submitting a runnable to fire event!", Constants.LogSensitivity.YAHOO_SENSITIVE);
                mExecutor.submit(new DeliverEventRunnable());
            }
        } catch (Exception e) {
            YLog.e("videoadsdk_", "Dispatcher:notifyURL: Following exception occured while submitting task for delivering events: ", Constants.LogSensitivity.YAHOO_SENSITIVE, e);
        }
    }
}
