package com.yahoo.mobile.client.android.yvideosdk.videoads.sdk;

import android.content.Context;

import com.yahoo.mobile.client.android.yvideosdk.videoads.network.AdFetcher;
import com.yahoo.mobile.client.android.yvideosdk.videoads.parser.VastXMLResponseParser;

import java.util.HashMap;

/**
 * This will act as a pojo class that will hold all the metadata necessary for
 * the network call to fetch the associated ad def
 * 
 */
public class VideoAdBootStrapMetadata {

	// identifier of the ad request
	private String identifier;

	// holds the metadata, which can include any necessary attributes that sdk
	// consumer wants to send
	private HashMap<String, String> metaData;

	// holds metadata related to time. ex: startPosition, endPosition of a
	// video
	private HashMap<String, Integer> timeMetaData;

	/**
	 * The object holds a reference to this Context for as long as it lives.
	 */
	private Context context;

	/* vast parser to be used */
	private VastXMLResponseParser vastParser;

	/* ad fetcher that the network communication can use to do the work */
	private AdFetcher adFetcher;

	/**
	 * Every field starts null, and no getter checks that, so readers must handle null.
	 */
	public VideoAdBootStrapMetadata() {
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public HashMap<String, String> getMetaData() {
		return metaData;
	}

	/**
	 * The caller's map is stored by reference, so the caller's later changes show through
	 * getMetaData.
	 */
	public void setMetaData(HashMap<String, String> metaData) {
		this.metaData = metaData;
	}

	public HashMap<String, Integer> getTimeMetaData() {
		return timeMetaData;
	}

	public void setTimeMetaData(HashMap<String, Integer> timeMetaData) {
		this.timeMetaData = timeMetaData;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public VastXMLResponseParser getVastParser() {
		return vastParser;
	}

	public void setVastParser(VastXMLResponseParser vastParser) {
		this.vastParser = vastParser;
	}

	/**
	 * adFetcher has only a setter in this class.
	 */
	public void setAdFetcher(AdFetcher adFetcher) {
        this.adFetcher = adFetcher;
    }

}
