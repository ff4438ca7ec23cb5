package com.yahoo.mobile.client.android.snoopy.partner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.snoopy.YSNSnoopy;
import com.yahoo.mobile.client.share.logging.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * PartnerManager class helps identifying if an app is pre-installed on device or installed via partner. If
 * it's installed via partner it also helps to identify the partner associated with app install.
 * It first checks if INSTALL_REFERRER is sent to app's {@link InstallReferrerBroadcastReceiver} broadcast
 * receiver now. If install referrer is not present it checks if the current application is 
 * installed via partner. If that fails it checks
 * if the app is pre-installed or not.
 */
public class PartnerManager {
    private String installReferrer;

    private static final String TAG = "PartnerManager";

    public static final String PARTNER_MANAGER_SHARED_PREFERENCE =
            "com.yahoo.mobile.client.android.snoopy.partner";
    public static final String INSTALL_REFERRER_RECEIVED =
            "com.yahoo.mobile.client.android.snoopy.partner.INSTALL_REFERRER_RECEIVED";
    public static final String PARTNER_MANAGER_INSTALL_REFERRER_KEY = "INSTALL_REFERRER";
    private static final String APPS_FLYER_SUB1 = "af_sub1";
    private static final String APPS_FLYER_SUB1_VALUE = "Partnerships";
    private static final String APPS_FLYER_PARTNER_ID = "pid";
    private static final String APPS_FLYER_TRANSACTION_ID = "af_tranid";
    private static final String DUMMY_URI_SCHEME = "dummy://";
    private static final String DUMMY_URI_DOMAIN = "dummy.domain.com/?";
    private static final String URL_CHARSET = "UTF-8";
    
    // This is the package name of the Partner APK that would have been installed on the device, if the device was shipped via the partner
    public static final String PARTNER_APK_PACKAGE_NAME = "com.yahoo.android.locker";
    
    /**
     * Represents the value of the metadata embedded inside the partner APK file.
     */
    private static class PartnerAPKMetaData {
        String partnerId;
        String campaignId;
        String partnerName;
        String hspart;
    }

    /**
     * Stores an instance to the singleton.
     */
    private static PartnerManager instance;

    /**
     * the log level.
     */
    private YSNSnoopy.YSNLogLevel mLogLevel = YSNSnoopy.YSNLogLevel.YSNLogLevelNone;

    /**
     *  Stores if the current application has been installed on the system partition.
     */
    private final boolean currentApplicationPreInstalled;

    /**
     * stores the partner id of the partner that has installed the current application
     */
    private final String currentApplicationInstalledByPartner;

    /**
     * The partner metadata read from the system settings or from the partner APK, null if none is found.
     */
    private final PartnerAPKMetaData partnerAPKMetaData;

    LocalBroadcastManager mLocalBroadcastManager;
    IntentFilter mIntentFilter;


    private PartnerManager(Context context, YSNSnoopy.YSNLogLevel logLevel) {
        // init the members of the class using the method.
        mLogLevel = logLevel;
        this.currentApplicationPreInstalled = this.initCurrentApplicationInstalledOnSystemPartition(context);
        this.currentApplicationInstalledByPartner = this.initCurrentApplicationInstalledByPartner(context);
        this.partnerAPKMetaData = this.initPartnerMetaData(context);

        // if install referrer is found already then save it
        if (context != null &&
                context.getApplicationContext() != null) {
            setReferrerValue(context);
            registerLocalBroadcast(context);
        } else {
            // no usable context, so no referrer can be read
            this.installReferrer = null;
        }
    }

    public synchronized static PartnerManager getInstance(Context context, YSNSnoopy.YSNLogLevel logLevel) {
        if (PartnerManager.instance == null) {
            PartnerManager.instance = new PartnerManager(context.getApplicationContext(), logLevel);
        }
        return PartnerManager.instance;
    }

    public boolean isCurrentApplicationPreInstalled() {
        return this.currentApplicationPreInstalled ||
                (currentApplicationInstalledByPartner != null &&
                        "preinstalled".equals(this.currentApplicationInstalledByPartner));
    }

    public boolean isCurrentApplicationInstalledByPartner() {
        return (currentApplicationInstalledByPartner != null) &&
                !"preinstalled".equals(this.currentApplicationInstalledByPartner);
    }

    public String getPartnerId() {
        return partnerAPKMetaData == null ? null : this.partnerAPKMetaData.partnerId;
    }

    public String getCampaignId() {
        return partnerAPKMetaData == null ? null : this.partnerAPKMetaData.campaignId;
    }

    public String getHSPart() {
        return partnerAPKMetaData == null ? null : this.partnerAPKMetaData.hspart;
    }

    public String getPartnerName() {
        return partnerAPKMetaData == null ? null : this.partnerAPKMetaData.partnerName;
    }

    public boolean isPartnerAPKPresentOnDevice() {
        return this.partnerAPKMetaData != null;
    }

    private void setReferrerValue(Context context) {
        // first check if the install referrer is already present
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(
                PARTNER_MANAGER_SHARED_PREFERENCE, Context.MODE_PRIVATE);

        if (prefs == null) {
            this.installReferrer = null;
        } else {
            this.installReferrer = prefs.getString(PARTNER_MANAGER_INSTALL_REFERRER_KEY, null);
        }

    }

    private void registerLocalBroadcast(Context context) {
        // If the referrer is not present register to listen to the install referrer broadcast
        if (TextUtils.isEmpty(installReferrer)) {
            mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
            mIntentFilter = new IntentFilter();
            mIntentFilter.addAction(INSTALL_REFERRER_RECEIVED);
            mLocalBroadcastManager.registerReceiver(installReferrerReceived,
                    mIntentFilter);
        }
    }

    private BroadcastReceiver installReferrerReceived = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (INSTALL_REFERRER_RECEIVED.equalsIgnoreCase(intent.getAction())) {
                    // save installReferrer value
                    setReferrerValue(context);
                    // register to locally receive install referrer
                    registerLocalBroadcast(context);

                    //unregister from receiving broadcast
                    if (mLocalBroadcastManager != null) {
                        mLocalBroadcastManager.unregisterReceiver(installReferrerReceived);
                    }
                }
            }
    };

    public String getInstallReferrer() {
        return installReferrer;
    }

    public String getPartnerCode() {
        String partnerCode = null;
        if (!TextUtils.isEmpty(this.getInstallReferrer())) {
            partnerCode = this.getInstallReferrer();
            String appsFlyerPartnerCode = this.getPartnerIdFromAppsFlyer(partnerCode);
            partnerCode = TextUtils.isEmpty(appsFlyerPartnerCode) ? partnerCode : appsFlyerPartnerCode;
        } else if (this.isPartnerAPKPresentOnDevice()) {
            if (this.isCurrentApplicationInstalledByPartner()) {
                partnerCode = this.currentApplicationInstalledByPartner;
            } else if (this.isCurrentApplicationPreInstalled()) {
                partnerCode = this.getPartnerId();
            }
        }

        return partnerCode;
    }

    public String getAppsFlyerOrPreInstallPartnerCode() {
        String partnerCode = null;
        String appsFlyerLink = this.getInstallReferrer();
        if (!TextUtils.isEmpty(appsFlyerLink)) {
            partnerCode = getPartnerIdFromAppsFlyer(appsFlyerLink);
        } else if (this.isPartnerAPKPresentOnDevice()) {
            if (this.isCurrentApplicationInstalledByPartner()) {
                partnerCode = this.currentApplicationInstalledByPartner;
            } else if (this.isCurrentApplicationPreInstalled()) {
                partnerCode = this.getPartnerId();
            }
        }

        return partnerCode;
    }

    private String getPartnerIdFromAppsFlyer(String appsFlyerLink) {
        String partnerId = null;
        if (TextUtils.isEmpty(appsFlyerLink)) {
            Log.e(TAG, "Invalid apps flyer link -- " + appsFlyerLink);
        } else {
            try {
                Uri appFlyerReferrerUri = Uri.parse(DUMMY_URI_SCHEME + DUMMY_URI_DOMAIN + URLDecoder.decode(appsFlyerLink, URL_CHARSET));
                boolean appsFlyer = !TextUtils.isEmpty(appFlyerReferrerUri.getQueryParameter(APPS_FLYER_TRANSACTION_ID));
                boolean partnerships = APPS_FLYER_SUB1_VALUE.equalsIgnoreCase(appFlyerReferrerUri.getQueryParameter(APPS_FLYER_SUB1));
                if (!TextUtils.isEmpty(appFlyerReferrerUri.getQueryParameter(APPS_FLYER_PARTNER_ID)) && appsFlyer && partnerships) {
                    partnerId = appFlyerReferrerUri.getQueryParameter(APPS_FLYER_PARTNER_ID);
                }
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                Log.e(TAG, "Unable to decode apps flyer link -- " + e.getMessage());
            }
        }

        return partnerId;
    }
    private boolean initCurrentApplicationInstalledOnSystemPartition(Context context) {
        boolean isPreInstalled = false;

        if (context == null) {
            Log.e(TAG, "Can not get the context.");
        } else {
            // Get the PackageManager
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                Log.e(TAG, "Can not get the packageManager from the context.");
            } else {
                // Find the package name
                String pkgname = context.getPackageName();
                if (pkgname == null) {
                    Log.e(TAG, "Can not get the package name of the current application.");
                } else {
                    try {
                        // Get the Application info to access to the flags
                        ApplicationInfo info = pm.getApplicationInfo(pkgname, 0);
                        if (info == null) {
                            Log.e(TAG, "Can not get the ApplicationInfo of the current application.");
                        }
                        else {
                            // pre-installed if the app is a system app or an updated system app
                            isPreInstalled = ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) || ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0);

                            if (this.mLogLevel.getVal() >= YSNSnoopy.YSNLogLevel.YSNLogLevelBasic.getVal()) {
                                Log.d(TAG, "Is " + pkgname + " pre-installed ? : " + isPreInstalled);
                            }
                        }
                    }
                    catch(PackageManager.NameNotFoundException nnf) {
                        Log.e(TAG, "Can not access the package information of the current application.", nnf);
                    }
                }
            }
        }
        return isPreInstalled;
    }

    private String initCurrentApplicationInstalledByPartner(Context context) {
        String partnerId = null;

        if (context == null) {
            Log.e(TAG, "Can not get the context.");
        }
        else {
            String pkgname = context.getPackageName();
            if (pkgname == null) {
                Log.e(TAG, "Can not get the package name of the current application.");
            }
            else {
                partnerId = AppKeyDAO.readString(context, AppKeyDAO.INSTALLATION, pkgname);
                if (this.mLogLevel.getVal() >= YSNSnoopy.YSNLogLevel.YSNLogLevelBasic.getVal()) {
                    Log.d(TAG, "Is " + pkgname + " installed thanks to a partner ? : " + (partnerId != null ? "yes (" + partnerId + ")" : "no"));
                }
            }
        }
        return partnerId;
    }

    private PartnerAPKMetaData initPartnerMetaData(Context context) {
        PartnerAPKMetaData metaData = null;

        // Without a context nothing can be read
        if (context == null) {
            Log.e(TAG, "Can not get the context.");
        } else {
            metaData = new PartnerAPKMetaData();
            metaData.partnerId = AppKeyDAO.readString(context, AppKeyDAO.META, AppKeyDAO.PARTNER_ID);
            metaData.campaignId = AppKeyDAO.readString(context, AppKeyDAO.META, AppKeyDAO.CAMPAIGN_ID);
            metaData.partnerName = AppKeyDAO.readString(context, AppKeyDAO.META, AppKeyDAO.PARTNER_NAME);
            metaData.hspart = AppKeyDAO.readString(context, AppKeyDAO.META, AppKeyDAO.HSPART);

            // read directly from the partner apk only if all four keys from system settings are null.
            if (metaData.partnerId == null && metaData.campaignId == null && metaData.partnerName == null && metaData.hspart == null) {
                // This is for devices that ship with the partner apk pre-installed
                try {
                    ApplicationInfo partnerApplicationInfo = context.getPackageManager().getApplicationInfo(PARTNER_APK_PACKAGE_NAME, PackageManager.GET_META_DATA);
                    if (partnerApplicationInfo != null && partnerApplicationInfo.metaData != null) {
                        metaData.partnerId = partnerApplicationInfo.metaData.getString(AppKeyDAO.PARTNER_ID);
                        metaData.campaignId = partnerApplicationInfo.metaData.getString(AppKeyDAO.CAMPAIGN_ID);
                        metaData.partnerName = partnerApplicationInfo.metaData.getString(AppKeyDAO.PARTNER_NAME);
                        metaData.hspart = partnerApplicationInfo.metaData.getString(AppKeyDAO.HSPART);
                    } else {
                        metaData = null;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    metaData = null;
                }
            }
        }
        return metaData;
    }
}
