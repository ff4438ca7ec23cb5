/*
 * Holds one parsed ad: type and ids, impression, error, click and tracking URLs, action URLs,
 * redirect state, duration and ad-break details. Each list and multi-value map stays null until
 * its first add call creates it, so the matching getter returns null for an ad with no such
 * entries. dmnredirectUrls is the exception, since it is created with the object. Getters return
 * the stored collections themselves, so callers' changes affect this object.
 */
package com.yahoo.mobile.client.android.yvideosdk.videoads.sdk;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * This is model for the AdObject
 */ 
public class AdObject  {


	private String adType;

	private LinkedList<String> impression;

	private LinkedList<String> error;

	private HashMap<String, LinkedList<String>> tracking;

	private HashMap<String, LinkedList<String>> action;

	private LinkedList<String> adUrls;

	private String redirectUrl;

	/**
	 * Starts at 0 and is raised one at a time by updateRedirectCount.
	 */
	private Integer redirectCount = 0;

	private String clickThroughUrl;

	private LinkedList<String> clickTracking;

	private String adId;

	private String creativeAdId;

	/**
	 * Defaults to "", not null, as does bookingId.
	 */
	private String creativeId = "";

	/**
	 * Whole seconds parsed by setDuration, or null when the text was not in three-part form.
	 */
	private Long duration;

	private String breakStart;

	private String breakEnd;

	private String network;

	private Integer sequence;
	
	private String placementId;

	/**
	 * Created eagerly, so getDmnredirectUrls never returns null unless something assigns null.
	 */
	private HashMap<String, String> dmnredirectUrls = new HashMap<String, String>();

	private String bookingId = "";

	/**
	 * Public counters that start at zero; this class only declares them and never reads or changes
	 * them.
	 */
	public int cflv =0;
	public int cswf =0;
	public int cjs=0;
	public int cwebm=0;
	public int cmp4 =0;



	/**
	 * 
	 * @return
	 *     The impression
	 */
	public LinkedList<String> getImpression() {
		return impression;
	}

	/**
	 * 
	 * @param impression
	 *     The impression
	 */
	public void addImpression(String impression) {
		// The list is created on first use; later calls append in call order.
		if(this.impression == null){
			this.impression = new LinkedList<String>();
		}
		this.impression.add(impression);
	}

	/**
	 * 
	 * @return
	 *     The error
	 */
	public LinkedList<String> getError() {
		return error;
	}

	/**
	 * 
	 * @param error
	 *     The error
	 */
	public void addError(String error) {
		if(this.error == null){
			this.error = new LinkedList<String>();
		}
		this.error.add(error);
	}

	/**
	 * 
	 * @return
	 *     The tracking
	 */
	public HashMap<String, LinkedList<String>> getTracking() {
		return tracking;
	}

	/**
	 * 
	 * @param key
	 *     The tracking event
	 * @param value
	 *     The tracking URL
	 */
	public void addTracking(String key, String value) {
		if(this.tracking == null){
			this.tracking = new HashMap<String, LinkedList<String>>();
		}
		// Several URLs can share an event key, and each call appends to that key's list. Adding
		// two "midpoint" URLs gives one list of two entries, in the order added.
		if(this.tracking.containsKey(key)){
			this.tracking.get(key).add(value);
		}else{
			LinkedList<String> trackingURLs = new LinkedList<String>();
			trackingURLs.add(value);
			this.tracking.put(key, trackingURLs);
		}
	}

	/**
	 * 
	 * @return
	 *     The action
	 */
	public HashMap<String, LinkedList<String>> getAction() {
		return action;
	}

	/**
	 * 
	 * @param key
	 *     The action
	 * @param value
	 *     The action URL
	 */
	public void addAction(String key, String value) {
		if(this.action == null){
			this.action = new HashMap<String, LinkedList<String>>();
		}
		// Same grouping as addTracking: each call appends to the list for its key, creating that
		// list on first use.
		if(this.action.containsKey(key)){
			this.action.get(key).add(value);
		}else{
			LinkedList<String> actionURLs = new LinkedList<String>();
			actionURLs.add(value);
			this.action.put(key, actionURLs);
		}
	}


	/**
	 * 
	 * @return
	 *     The adURLs
	 */
	public LinkedList<String> getAdUrls() {
		return adUrls;
	}

	/**
	 * 
	 * @param adUrl
	 *     The adURL
	 * 
	 */

	public void addAdUrls(String adUrl) {
		if(this.adUrls == null){
			this.adUrls = new LinkedList<String>();
		}
		// Duplicates are kept; the list keeps every URL in the order added.
		this.adUrls.add(adUrl);;
	}


	/**
	 * 
	 * @return
	 *     The redirect URL with [TIMESTAMP] replaced by the current time
	 */
	public String getRedirectUrl() {
		// Each call substitutes the current epoch milliseconds for every literal "[TIMESTAMP]", so
		// two calls can return different URLs. setRedirectUrl must be called first, because a null
		// redirectUrl is dereferenced here.
		return redirectUrl.replaceAll("\\[TIMESTAMP\\]",Long.toString(System.currentTimeMillis()));
	}

	/**
	 * 
	 * @param redirectUrl
	 *     The redirect URL
	 * 
	 */
	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}

	/**
	 * 
	 * @return
	 *     The clickThroughURL
	 */
	public String getClickThroughUrl() {
		return clickThroughUrl;
	}

	/**
	 * 
	 * @param clickThroughUrl
	 *     The clickThroughURL
	 */
	public void setClickThroughUrl(String clickThroughUrl) {
		this.clickThroughUrl = clickThroughUrl;
	}
	/**
	 * 
	 * @return
	 *     The click tracking URLs
	 */
	public LinkedList<String> getClickTracking() {
		return clickTracking;
	}

	/**
	 * 
	 * @param clickTracking
	 *     The click tracking URL
	 */
	public void addClickTracking(String clickTracking) {
		if(this.clickTracking == null){
			this.clickTracking = new LinkedList<String>();
		}
		this.clickTracking.add(clickTracking);
	}


	public String getAdId() {
		return adId;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}

	public String getCreativeAdId() {
		return creativeAdId;
	}

	public void setCreativeAdId(String creativeAdId) {
		this.creativeAdId = creativeAdId;
	}
	public HashMap<String, String> getDmnredirectUrls() {
		return dmnredirectUrls;
	}	

	public Long getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		// Expects hours:minutes:seconds. "01:02:03" gives 3600 + 120 + 3 = 3723. Any other number
		// of parts stores null, while a non-integer part such as "15.5" throws
		// NumberFormatException. The argument must be non-null.
		String[] pieces = duration.split(":");
		if(pieces.length==3){
		long durationInSeconds = (Long.parseLong(pieces[0]) * 60 * 60)
				+ (Long.parseLong(pieces[1]) * 60)
				+ (Long.parseLong(pieces[2]));
		this.duration = durationInSeconds;
		} else {
		this.duration=null;
		}
	}

	public Integer getRedirectCount() {
		return redirectCount;
	}

	public void setRedirectCount(Integer redirectCount) {
		this.redirectCount = redirectCount;
	}

	public void updateRedirectCount(){
		// Unboxes the current count, so it must not have been set to null through
		// setRedirectCount.
		this.redirectCount = this.redirectCount + 1;
	}

	public String getBookingId() {
		return bookingId;
	}

	public void setBookingId(String bookingId) {
		this.bookingId = bookingId;
	}

	public String getCreativeId() {
		return creativeId;
	}

	public void setCreativeId(String creativeId) {
		this.creativeId = creativeId;
	}

	public String getBreakStart() {
		return breakStart;
	}

	public void setBreakStart(String breakStart) {
		this.breakStart = breakStart;
	}

	public void setBreakEnd(String breakEnd) {
		this.breakEnd = breakEnd;
	}

	public String getNetwork() {
		return network;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public void setSequence(Integer sequence) {
		this.sequence = sequence;
	}

	public Integer getSequence() {
		return this.sequence;
	}

	public void addDmnredirectUrls(String redirectUrl) {
		// Guards a map that the field initializer already created, in case it was later set to
		// null.
		if(this.dmnredirectUrls == null){
			this.dmnredirectUrls = new HashMap<String, String>();
		}
		// The first URL is kept under "dmn_1", and each later URL overwrites "dmn_n". Adding A, B
		// and C leaves dmn_1=A and dmn_n=C.
		if(!this.dmnredirectUrls.containsKey("dmn_1")){
			this.dmnredirectUrls.put("dmn_1", redirectUrl);
		}else{
			this.dmnredirectUrls.put("dmn_n", redirectUrl);
		}
	}

	@Override
	public String toString(){
		// This shows only the "midpoint" list. It shows "null" when no addTracking call has been
		// made, because tracking starts null.
		return "tracking"+ String.valueOf(tracking == null ? null : tracking.get("midpoint"))+System.getProperty("line.separator");
	}


	public String getPlacementId() {
		return placementId;
	}

	public void setPlacementId(String placementId) {
		this.placementId = placementId;
	}
}
