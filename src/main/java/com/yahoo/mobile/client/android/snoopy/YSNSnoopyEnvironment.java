/*
 * Holds the environment, log level, store list and Flurry key, and pushes a set of global
 * parameters into every store. The constructor sends the Snoopy parameters at once on the calling
 * thread. Partner SDK setup, and the partner parameters that follow from it, run as a task either
 * posted to the main looper or on a new thread. That task runs under the class lock, which
 * getPartnerManager also takes, so the getter never returns while setup is partway done. Partner
 * parameters therefore reach the stores asynchronously, and on the thread path possibly at the
 * same time as the Snoopy ones.
 */
package com.yahoo.mobile.client.android.snoopy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yahoo.mobile.client.android.snoopy.partner.PartnerManager;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.List;

public class YSNSnoopyEnvironment {

    private static final String TAG = "$NPYEnvironment";
    /**
     * Static, so it is shared by every environment; each successful setup replaces it.
     */
    private static PartnerManager partnerManager;

    public static final String YSN_DOWNLOAD_PARTNER = "tsrc";
    public static final String YSN_INSTALL_REFERRER = "referrer";
    public static final String YSN_FLURRY_API_KEY = "flurry";
    public static final String YSN_ONE_TRACK_PROPERTY = "prop";
    public static final String YSN_DOWNLOAD_REFERRER = "_pnr";
    public static final String YSN_DOWNLOAD_DISTRIBUTOR = "_dtr";

    /**
     * These two keys are sent only for apps installed by a partner or preinstalled.
     */
    private static final String YSN_PARTNER_ID = "prtr";
    private static final String YSN_CAMPAIGN_ID = "prtr_cpn";

    YSNSnoopy.YSNEnvironment environment;
    YSNSnoopy.YSNLogLevel mLogLevel;
    List<YSNEventStore> mStores;
    String mFlurryApiKey;

    public YSNSnoopyEnvironment(Context context,
                                List<YSNEventStore> stores,
                                YSNSnoopy.YSNEnvironment environment,
                                YSNSnoopy.YSNLogLevel logLevel,
                                String flurryApiKey) {
        // The public constructor always runs partner setup on a new thread.
        this(context, stores, environment, logLevel, flurryApiKey, false);
    }

    YSNSnoopyEnvironment(final Context context,
                        List<YSNEventStore> stores,
                        YSNSnoopy.YSNEnvironment environment,
                        final YSNSnoopy.YSNLogLevel logLevel,
                        String flurryApiKey,
                        boolean isPostingToMainLooper) {
        this.environment = environment;
        mLogLevel = logLevel;
        mStores = stores;
        mFlurryApiKey = flurryApiKey;
        //initialize partner SDK
        final Runnable task = new Runnable() {

            @Override
            public void run() {
                // Holding the class lock across both calls lets getPartnerManager wait until the
                // manager has been created and its parameters have been sent.
                synchronized(YSNSnoopyEnvironment.class) {
                    initializePartnerSDK(context, logLevel);
                    setPartnerSDKGlobalParameters();
                }
            }
        };
        // When true, the task runs later on the main thread rather than at once on a new thread.
        if (isPostingToMainLooper) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(task);
        } else {
             new Thread(task, "YInitPartnerSDK").start();
        }

        // Runs without waiting for the partner task, so on the thread path both can call
        // setGlobalParameter on the same stores at the same time.
        setSnoopyGlobalParameters();
    }

    public static PartnerManager getPartnerManager() {
        synchronized (YSNSnoopyEnvironment.class) {
            return partnerManager;
        }
    }

    /**
     * On failure the error is only logged, and partnerManager keeps its earlier value, which is
     * null if no setup has succeeded before.
     */
    private void initializePartnerSDK(final Context context, final YSNSnoopy.YSNLogLevel logLevel) {
        try {
            partnerManager = PartnerManager.getInstance(context, logLevel);
        } catch (Exception ex) {
            Log.e(TAG, "Error while initializing the Partner Manager. Default to no partner.");
        }
    }

    private void setSnoopyGlobalParameters() {
        setGlobalParameter("at", environment.toString());
        // The SDK version is a fixed literal sent with every environment.
        setGlobalParameter("snsdkver", "6.3.0");
        // The Flurry key is sent only when one was supplied.
        if (mFlurryApiKey != null) {
            setGlobalParameter(YSN_FLURRY_API_KEY, mFlurryApiKey);
        }
    }

    /**
     * Does nothing when no partner manager exists.
     */
    private void setPartnerSDKGlobalParameters() {
        if (partnerManager != null) {
            if (partnerManager.isCurrentApplicationInstalledByPartner() || partnerManager.isCurrentApplicationPreInstalled()) {
                final String partnerId = partnerManager.getPartnerId();
                if (partnerId != null) {
                    setGlobalParameter(YSN_PARTNER_ID, partnerId);
                }
                final String partnerCampaign = partnerManager.getCampaignId();
                if (partnerCampaign != null) {
                    setGlobalParameter(YSN_CAMPAIGN_ID, partnerCampaign);
                }
            }
            // The install referrer is sent whether or not the partner or preinstall checks passed.
            final String installReferrer =partnerManager.getInstallReferrer();
            if (installReferrer != null) {
                setGlobalParameter(YSN_INSTALL_REFERRER, installReferrer);
            }
        }
    }

    /**
     * Sends the pair to each store in list order; null values are passed through unchanged.
     */
    private void setGlobalParameter(String key, String value) {
        for (YSNEventStore store : mStores) {
            store.setGlobalParameter(key, value);
        }
    }
}
