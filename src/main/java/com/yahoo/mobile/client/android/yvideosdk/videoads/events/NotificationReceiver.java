package com.yahoo.mobile.client.android.yvideosdk.videoads.events;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.yahoo.mobile.client.android.yvideosdk.videoads.resources.Constants;
import com.yahoo.mobile.client.android.yvideosdk.videoads.utils.YLog;

/**
 * Tracks connectivity and screen-lock state from system broadcasts and forwards changes to a
 * listener. Which broadcasts arrive depends on the IntentFilter used by the code that registers
 * it.
 */
public class NotificationReceiver extends BroadcastReceiver {

    private boolean mIsConnected;
    private NotificationListener mListener = null;
    private String mName = null;
    private boolean mIsPhoneLocked;

    /**
     * Create an object for notification
     * 
     * @param name
     *            Descriptive name of the broad cast receiver for debugging
     * @param context
     *            Context used to instantiate object
     * @param listener
     *            Listener of any network state change
     */
    public NotificationReceiver(String name, Context context, NotificationListener listener) {
        // initialize
        mListener = listener;
        mName = name;
        // Queried at construction so isNetworkConnectionAvailable has a value before the first
        // broadcast arrives.
        mIsConnected = isNetworkConnectionAvailableNow(context);
    }

    /**
     * Provide status about network connectivity
     * 
     * @return True if connected, false otherwise
     */
    public boolean isNetworkConnectionAvailable() {
        return mIsConnected;
    }
    
    public boolean isPhoneLocked() {
    	return mIsPhoneLocked;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // refresh flag based on network connection state

        try {
        	
        	// A no-connectivity broadcast updates the flag without calling the listener. Every
        	// other connectivity broadcast calls onNetworkStateChanged, even when the state has
        	// not changed, and it may pass false.
        	if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {

	            YLog.v("videoadsdk_", mName + ": Network state change received", Constants.LogSensitivity.WHOLE_WORLD);
	
	            // If we are still connected to the network then refresh to status
	            // otherwise we will receive another notification when we are connected
	            if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
	
	                // not connected yet so mark status as disconnected
	                mIsConnected = false;
	
	            } else {
	
	                // there appears to be a connection so determine its state
	                mIsConnected = isNetworkConnectionAvailableNow(context);
	
	                // Update status via callback if we have one
	                if (mListener != null) {
	                    mListener.onNetworkStateChanged(mIsConnected);
	                }
	            }
	
	            YLog.v("videoadsdk_", mName + ": Current network state is " + mIsConnected, Constants.LogSensitivity.WHOLE_WORLD);
	        }
            
            // Screen off always counts as locked. The listener is called only on the change from
            // unlocked to locked.
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) && mListener != null) {
            	YLog.v("videoadsdk_", mName + ": Phone lock state change received: Current state:" + "LOCKED", Constants.LogSensitivity.WHOLE_WORLD);
            	if(!mIsPhoneLocked) {
            		mIsPhoneLocked = true;
            		if(mListener != null) {
                		mListener.onPhoneLockStateChanged(true);
                	}
            	}
            }
            
            // After screen on, the keyguard may still be showing, so the real lock state is
            // queried. The listener hears only actual changes.
            if((Intent.ACTION_SCREEN_ON.equals(intent.getAction()) || Intent.ACTION_USER_PRESENT.equals(intent.getAction())) && mListener != null) {
            	
            	KeyguardManager myKM = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            	boolean isPhoneLocked = myKM.inKeyguardRestrictedInputMode();
            	YLog.v("videoadsdk_", mName + ": Phone lock state change received: Current state:" + (isPhoneLocked ? "LOCKED" : "UNLOCKED"), Constants.LogSensitivity.WHOLE_WORLD);
            	if(mIsPhoneLocked != isPhoneLocked) {
            		mIsPhoneLocked = isPhoneLocked;
            		mListener.onPhoneLockStateChanged(isPhoneLocked);
            	}
            }
            
        } catch (Exception ex) {

            // Exceptions are logged and swallowed, so a broadcast that fails here cannot crash the
            // main thread, where onReceive runs.
            YLog.w("videoadsdk_", mName + ": Following exception occured while receiving the BroadCast!!!", Constants.LogSensitivity.YAHOO_SENSITIVE, ex);
        }

    }

    /**
     * Determine the network connection state on-the-fly by querying the
     * Connectivity Manager.
     * 
     * @param context
     *            Used to get Connectivity Manager
     * @return True or connected, false otherwise
     */
    public boolean isNetworkConnectionAvailableNow(Context context) {

        // Defaults to connected, but a missing ConnectivityManager counts as disconnected. On an
        // exception the last known state is used; during construction that is still the field
        // default, false.
        boolean isConnected = true;

        try {

            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (null == connectivityManager) {
                isConnected = false;
            } else {

                NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

                isConnected = (activeNetwork != null) && activeNetwork.isConnected();
            }

        } catch (Exception ex) {
            // fall back to the last known state
            YLog.w("videoadsdk_", "YNotificationReceiver:isNetworkConnectionAvailableNow: Following exception occured while getting current network state:", Constants.LogSensitivity.YAHOO_SENSITIVE, ex);

            isConnected = mIsConnected;
        }

        return isConnected;
    }
}
