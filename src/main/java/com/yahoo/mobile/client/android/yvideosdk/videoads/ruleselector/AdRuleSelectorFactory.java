/*
 * Picks the AdRuleSelector that decides ad opportunities, based on static state in
 * MvidParserObject at the time of the call. A matching NFL lmsId ad key is checked first and
 * yields CustomizedAdRuleSelector. Otherwise, an ad network equal to the REFRESH name yields
 * RefreshRuleSelector, and anything else yields GenericAdRuleSelector. A new selector is built on
 * every call, so the parsed response must be stored in MvidParserObject first.
 */
package com.yahoo.mobile.client.android.yvideosdk.videoads.ruleselector;

import com.yahoo.mobile.client.android.yvideosdk.videoads.resources.Configuration;
import com.yahoo.mobile.client.android.yvideosdk.videoads.resources.Constants;
import com.yahoo.mobile.client.android.yvideosdk.videoads.sdk.MvidParserObject;
import com.yahoo.mobile.client.android.yvideosdk.videoads.utils.YLog;

public class AdRuleSelectorFactory {

    public static AdRuleSelector getAdOppurtunitySelector(){

        // adKeys starts as an empty map, but setAdKeys can replace it, so it is null-checked
        // before lookup.
        if (MvidParserObject.adKeys != null && MvidParserObject.adKeys.get(Constants.AdKeys.lmsId.toString()) != null) {
            String lmsId = MvidParserObject.adKeys.get(Constants.AdKeys.lmsId.toString());
            if (lmsId != null && lmsId.equals(Configuration.NFL_LMSID)) {
                return new CustomizedAdRuleSelector();
            }
        }
        AdRuleSelector adRuleSelector;
        // The constant's string is the receiver of equals, so an empty adNetwork (its reset value)
        // falls through to the generic selector.
        if (MvidParserObject.getAdNetwork() !=null &&  Constants.AdNetworks.REFRESH.toString().equals(MvidParserObject.getAdNetwork())) {
            YLog.i("videoadsdk_", "Proceed to RefreshRuleEvaluator: ", Constants.LogSensitivity.YAHOO_SENSITIVE);
            adRuleSelector = new RefreshRuleSelector();
        } else {
            adRuleSelector = new GenericAdRuleSelector();
        }
        return adRuleSelector;
    }


}
