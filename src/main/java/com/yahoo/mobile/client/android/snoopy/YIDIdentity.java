/*
 * Static calls that pass user-change notices and device-ID requests to the Yi13nTracker singleton.
 * Results come back through a small callback interface declared here.
 */
package com.yahoo.mobile.client.android.snoopy;

import com.yahoo.uda.yi13n.Yi13nTracker;

/**
 * <code>YIDIdentity</code> class is the wrapper class to get the user info
 */
public class YIDIdentity {
	
	/**
	 * Instance method with an empty body, so calling it has no effect.
	 */
	public void currentUserDidChange() {
    }
	
	/**
	 * Flushes the tracker before the user changes.
	 */
	public static void currentUserWillChange() {
        // Called before the current user changes.
        Yi13nTracker.getInstance().flush();
	}
	
	 public interface SnoopyGetEDeviceIDCallback { void onCompleted(String eDeviceID); }
	 public static void getEffectiveDeviceID(final SnoopyGetEDeviceIDCallback callback) {
       // Adapts the caller's callback to the tracker's DeviceIdCallback; a null callback makes the
       // tracker request go out with a null callback.
       Yi13nTracker.DeviceIdCallback deviceIdCallback = callback != null ? new Yi13nTracker.DeviceIdCallback() {
           @Override
           public void onCompleted(final String eDeviceID) {
               if (callback != null) {
                   callback.onCompleted(eDeviceID);
               }
           }
       } : null;
       Yi13nTracker.getInstance().getEffectiveDeviceId(deviceIdCallback);
	 }
}
