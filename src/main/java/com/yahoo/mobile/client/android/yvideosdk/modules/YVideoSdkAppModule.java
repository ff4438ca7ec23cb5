/*
 * Holds the SDK instance and Application given at construction and hands out them, the application
 * context, the system connectivity service and new video cache managers. The companion Factory
 * classes in this package call these methods each time a dependency is requested.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.player.VideoCacheManager;

/**
 * Supplies dependencies from the application scope.
 */
public class YVideoSdkAppModule {

    private final Application mApp;
    private final YVideoSdk yVideoSdk;

    public YVideoSdkAppModule(YVideoSdk yVideoSdk, Application app) {
        this.yVideoSdk = yVideoSdk;
        mApp = app;
    }

    public YVideoSdk provideVideoSdk() {
        return yVideoSdk;
    }

    public Application getApp() { return mApp; }

    public Context getContext() {
        return mApp.getApplicationContext();
    }

    public ConnectivityManager provideConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Builds a new VideoCacheManager from the stored Application on every call, because no
     * instance is kept here.
     */
    public VideoCacheManager provideVideoCacheManager(){
        return new VideoCacheManager(getApp());
    }
}
