/*
 * Decides an ad opportunity from the rule map in MvidParserObject.evaluatedRule. It checks
 * "@length", then "@minDuration", then "@interval", and returns true at the first rule that fires.
 * It returns false when no rule fires or the map is null or empty. Rule values are parsed with
 * Integer.parseInt, so a non-numeric value throws NumberFormatException instead of returning
 * false.
 */
package com.yahoo.mobile.client.android.yvideosdk.videoads.ruleselector;

import com.yahoo.mobile.client.android.yvideosdk.videoads.resources.Configuration;
import com.yahoo.mobile.client.android.yvideosdk.videoads.resources.Constants;
import com.yahoo.mobile.client.android.yvideosdk.videoads.sdk.MvidParserObject;
import com.yahoo.mobile.client.android.yvideosdk.videoads.sdk.VideoAdCallMetadata;
import com.yahoo.mobile.client.android.yvideosdk.videoads.utils.AdUtil;

public class GenericAdRuleSelector implements AdRuleSelector {

	public AdUtil adUtil = new AdUtil();

	@Override
	public Boolean isAdOppurtunity(VideoAdCallMetadata videoAdCallMetadata){
		Integer noOfVevoClips=0;
		if(MvidParserObject.evaluatedRule == null || MvidParserObject.evaluatedRule.isEmpty()) {
			return false;
		}
		/*
		 * Evaluate Rules for the adBreak. Interval, Length, MinDuration
		 */ 
		Integer interval;
		Integer minDuration;
		Integer length;
		int duration;
		Integer secondsViewed = null;
		// Length rule: fires when the content-seconds metric is missing or strictly greater than
		// the length. With length 30, 31 seconds fires, while 30 seconds moves on to the next
		// rule.
		if(MvidParserObject.evaluatedRule.get("@length") != null){
			length = stringToInteger(MvidParserObject.evaluatedRule.get("@length"));
			secondsViewed = null;
			if(videoAdCallMetadata.getViewMetrics().containsKey(Constants.ViewMetrics.SecondsContentViewed.toString())){
				secondsViewed = videoAdCallMetadata.getViewMetrics().get(Constants.ViewMetrics.SecondsContentViewed.toString());
			}
			if( secondsViewed == null || secondsViewed > length){
				return true;
			}
		}

		if(MvidParserObject.evaluatedRule.get("@minDuration") != null){
			minDuration = stringToInteger(MvidParserObject.evaluatedRule.get("@minDuration"));
			duration=0;
			// A duration of 0 skips this rule; 0 is both the reset value and what setDuration
			// stores for empty or non-numeric input.
			if(MvidParserObject.duration !=null && (MvidParserObject.duration != 0)){
				duration = MvidParserObject.duration;
				if(duration > minDuration){
					return true;
				}
			}
		}

		if(MvidParserObject.evaluatedRule.get("@interval") != null){
			interval = stringToInteger(MvidParserObject.evaluatedRule.get("@interval"));
			if(interval == 1){
				/**
				 * interval == 1 means that respective adbreak has 100% fill rate. return adOpportunity = true
				 */ 
				return true;
			}
			else{
				noOfVevoClips=0;
				// getAdDetails returns "" when the key is absent, so neither lmsId comparison
				// below matches.
				String lmsId= MvidParserObject.getAdDetails(Constants.AdKeys.lmsId.toString());
				if(Configuration.VEVO_LMSID.equals(lmsId) && videoAdCallMetadata.getViewMetrics().containsKey(Constants.ViewMetrics.NumOfVevoClips.toString())){
					noOfVevoClips = videoAdCallMetadata.getViewMetrics().get(Constants.ViewMetrics.NumOfVevoClips.toString());
				}
				// This runs after the Vevo check, so when lmsId equals WARNER_LMSID the Warner
				// clip count replaces any earlier value.
				if(Configuration.WARNER_LMSID.equals(lmsId) && videoAdCallMetadata.getViewMetrics().containsKey(Constants.ViewMetrics.NumOfWarnerClips.toString())){
					noOfVevoClips = videoAdCallMetadata.getViewMetrics().get(Constants.ViewMetrics.NumOfWarnerClips.toString());
				}
				// A count equal to the interval already fires. With interval 3, counts 3 and 4
				// return true and 2 returns false. An lmsId matching neither constant leaves the
				// count at 0, which fires only for an interval of 0 or below.
				if(noOfVevoClips == null  || (noOfVevoClips >= interval)){
					return true;
				}
			}
		}
		return false;
	}
	

	/**
	 * Throws NumberFormatException for blank or non-numeric input; the result is autoboxed.
	 */
	private Integer stringToInteger(String number){
		return Integer.parseInt(number);
	}

}
