package com.yahoo.mobile.client.android.snoopy;

import com.yahoo.uda.yi13n.r;

/**
 * <code>YIDIdentity</code> class is the wrapper class to get the user info
 */
public class YIDIdentity {
	
	public void currentUserDidChange() {
    }
	
	public static void currentUserWillChange() {
        // Called before the current user changes.
        r.d().h();
	}
	
	 public interface SnoopyGetEDeviceIDCallback { void onCompleted(String eDeviceID); }
	 public static void getEffectiveDeviceID(final SnoopyGetEDeviceIDCallback callback) {
       // A null callback is passed on as null instead of being wrapped, so the request is made
       // with no listener.
       r.e_2 deviceIdCallback = callback != null ? new r.e_2() {
           @Override
           public void onCompleted(final String eDeviceID) {
               if (callback != null) {
                   callback.onCompleted(eDeviceID);
               }
           }
       } : null;
       r.d().a(deviceIdCallback);
	 }
}
