package com.yahoo.mobile.client.android.yvideosdk.videoads.sdk;

import java.util.HashMap;

/**
 * This will act as a pojo class that will hold all the metadata necessary for
 * the network call to fetch the associated ad def
 * 
 */
public class VideoAdCallMetadata {

	/** postion/point in the video time */
	private String position;

	private String site;

	private String mvidResponse;

	/**
	 * This map starts null. The rule selectors call containsKey and get on it without a null
	 * check, so it has to be set before isAdOppurtunity runs.
	 */
	private HashMap<String,Integer> viewMetrics;

	private String experienceName;

	private String experienceMode;

	public String getSite() {
		return site;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public String getPosition() {
        return position;
    }

	public String getMvidResponse() {
		return mvidResponse;
	}

	public void setMvidResponse(String mvidResponse) {
		this.mvidResponse = mvidResponse;
	}

	public HashMap<String,Integer> getViewMetrics() {
		return viewMetrics;
	}

	public void setViewMetrics(HashMap<String, Integer> viewMetrics) {
		this.viewMetrics = viewMetrics;
	}

	public String getExperienceName() {
		return experienceName;
	}

	public void setExperienceName(String experienceName) {
		this.experienceName = experienceName;
	}

	
	public String getExperienceMode() {
		return experienceMode;
	}

	public void setExperienceMode(String experienceMode) {
		this.experienceMode = experienceMode;
	}

	/**
	 * The rule selectors compare the position exactly and case-sensitively against "preroll" and
	 * "midroll".
	 */
	public void setPosition(String position) {
        this.position = position;
    }
	
	@Override
	public String toString(){
		// Only viewMetrics is shown.
		return "viewMetrics: "+ viewMetrics ;
	}

}
