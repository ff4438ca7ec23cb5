/*
 * Decides whether an ad may play for content whose lmsId ad key equals Configuration.NFL_LMSID,
 * using NFL seconds viewed and the loader session start. Any other lmsId, or none at all, gives
 * false. Both thresholds come from Configuration.AdParameters.thresholdPeriod, keyed by "NFL_"
 * plus a metadata key name.
 */
package com.yahoo.mobile.client.android.yvideosdk.videoads.ruleselector;

import com.yahoo.mobile.client.android.yvideosdk.videoads.resources.Configuration;
import com.yahoo.mobile.client.android.yvideosdk.videoads.resources.Constants;
import com.yahoo.mobile.client.android.yvideosdk.videoads.sdk.MvidParserObject;
import com.yahoo.mobile.client.android.yvideosdk.videoads.sdk.VideoAdCallMetadata;
import com.yahoo.mobile.client.android.yvideosdk.videoads.sdk.VideoAdsSDK;
import com.yahoo.mobile.client.android.yvideosdk.videoads.utils.ScrubUtil;

import java.util.GregorianCalendar;

public class CustomizedAdRuleSelector implements AdRuleSelector {

	/**
	 * Prefix of the thresholdPeriod keys, joined to a metadata key with "_".
	 */
	public static final String NFL= "NFL";


	@Override
	public Boolean isAdOppurtunity(VideoAdCallMetadata videoAdCallMetadata){
		Boolean status=false;
		if(MvidParserObject.adKeys ==null || MvidParserObject.adKeys.get(Constants.AdKeys.lmsId.toString()) == null){
			return false;
		}
		String lmsId= MvidParserObject.adKeys.get(Constants.AdKeys.lmsId.toString());
		if(Configuration.NFL_LMSID.equals(lmsId)){
			status = nflAdOppurtunity(videoAdCallMetadata);
		}
		return status;
	}


	/**
	 * Returns true when no NFL seconds-viewed metric exists, or when ScrubUtil reports the session
	 * since VideoAdsSDK.loaderStart expired for the loader period. Otherwise it returns true only
	 * when seconds viewed is strictly above the free-user period. For example, with a free period
	 * of 300, 301 seconds gives true and 300 gives false.
	 */
	private Boolean nflAdOppurtunity(VideoAdCallMetadata videoAdCallMetadata){

		GregorianCalendar now= new GregorianCalendar();
		Integer threadholdPeriod = Configuration.AdParameters.thresholdPeriod.get(NFL+ "_" + Constants.MetadataKeys.LOADERPERIOD.toString() );
		Integer secondsNFLContentViewedOnDay =null;
		// getViewMetrics() must be non-null here; the map is dereferenced directly.
		if(videoAdCallMetadata.getViewMetrics().containsKey((Constants.ViewMetrics.SecondsNFLContentViewed.toString()))){
			secondsNFLContentViewedOnDay = videoAdCallMetadata.getViewMetrics().get(Constants.ViewMetrics.SecondsNFLContentViewed.toString());
		}
		if(secondsNFLContentViewedOnDay == null || ScrubUtil.checkIfSessionTimeExpired(VideoAdsSDK.loaderStart , now,	threadholdPeriod)){
			return true;
		}else if(secondsNFLContentViewedOnDay.intValue() > Configuration.AdParameters.thresholdPeriod.get(NFL+ "_" + Constants.MetadataKeys.FREEUSERPERIOD.toString() ).intValue() ){
			return true;
		}else{
			return false;
		}
	}

}
