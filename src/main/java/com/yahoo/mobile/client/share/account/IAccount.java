package com.yahoo.mobile.client.share.account;

import android.app.Activity;
import android.net.Uri;
import android.webkit.CookieManager;

import java.io.IOException;
import java.net.HttpCookie;
import java.util.Date;
import java.util.List;

/**
 *  This interface is to provide access to an application specific view of an account
 */
public interface IAccount {

	/**
	 * Crumbs may be null or empty. FetchMissingCredentials treats either case as missing and
	 * refreshes cookies.
	 */
	public String getTcrumb();
	public String getScrumb();
	public String getCrumb();
	
	public boolean isEnabled();
	/**
	 * Gates cookie refreshes in FetchMissingCredentials and notification display in
	 * CheckYakStatusTask.
	 */
	public boolean isLoggedIn();
	
	public String getNickname();
	public String getGUID();
	public String getUserName();
	
	/**
	 * CheckYakStatusTask passes this value to the crumb query parameter of its request.
	 */
	public String getYID();
	public String getPrimaryEmail();

	public String getImageUri();
	
	public String getLastName();
	public String getFirstName();
	public String getAccountName();

	public long getCookieExpiredTime();
	public Date getDateOfRegistration();

	/**
	 * Initiate a fetch of a required scrumb. If a scrumb is already available, nothing will happen. 
	 * Callback will execute and return a result. 
	 * @param callback called after the operation completes.
	 */
	public void fetchScrumb(IAccountFetchScrumbListener callback);

	/**
	 * Start a new activity context so that the user can go through the auth process again.
	 * @param caller the activity from which the re-authentication is initiated. 
	 */
	public void displayAuthorizationActivity(Activity caller);

	/**
	 * Refreshes the cookies of this account.
	 * @return true if cookie is found and false otherwise.
	 */
	public boolean refreshCookies();

	/**
	 * Spawn a thread and refresh cookies. The listener will be called when cookies are done being refreshed.
     * The error Code will indicate the success of refreshing the cookies. Further, the listener will be called in the
     * main UI thread and so if it needs to make a UI call, it must check if it's attached to an activity
     * @param listener The listener for obtaining the result of the refresh operation
	 */
	public void refreshCookies(IAccountCookieExpiredListener listener);
	
	/** Reloads user profile from the disk. Useful for refreshing data after service-side profile updates. */
	public boolean reloadUserProfile();


	/**
	 * Cookies held for this account. setCookiesInCookieManager and buildCookiesHeader expose them
	 * to a WebView and to HTTP requests respectively.
	 */
	public List<HttpCookie> getCookies();

	/**
	 * Load the cookies in memory into cookie manager
	 * @param cookieManager the instance of cookie manager
	 */
	public void setCookiesInCookieManager(CookieManager cookieManager);

	/**
	 * Builds cookies header string for this user. Contains the TSSL and SSL cookies.
	 * @return the cookies header string as an "item1=value1;item2=value2", or an empty string if empty
	 * @throws IOException
	 */
	public String buildCookiesHeader(Uri uri) throws IOException;

}
