package com.yahoo.mobile.client.android.yvideosdk.videoads.network;

import com.yahoo.mobile.client.android.yvideosdk.videoads.resources.Constants;
import com.yahoo.mobile.client.android.yvideosdk.videoads.sdk.MvidParserObject;

/**
 * Picks the ad network named by the parsed mvid response; null for a network this SDK has no
 * client for.
 */
public class AdNetworkSelectorFactory {

    public static AdNetwork getAdNetwork() {
        if (Constants.AdNetworks.REFRESH.toString().equals(MvidParserObject.getAdNetwork())) {
            return new RefreshAdNetwork();
        }
        return null;
    }
}
