/*
 * Picks the first usable ad for one ad break out of a shared, statically held ad-break map and
 * tags it with its source's network and sequence. getAdObject finds the break by the call
 * metadata's position and walks its ad sources in list order. It hands each source's VMAP VAST
 * payload and ad tag URI to the inherited four-argument getAdObject, and the first non-null result
 * is returned. If MvidParserObject.adBreakMap is not filled first, the result is null.
 */
package com.yahoo.mobile.client.android.yvideosdk.videoads.network;

import android.content.Context;

import com.yahoo.mobile.client.android.yvideosdk.videoads.parser.AdBreak;
import com.yahoo.mobile.client.android.yvideosdk.videoads.parser.AdSource;
import com.yahoo.mobile.client.android.yvideosdk.videoads.resources.Constants;
import com.yahoo.mobile.client.android.yvideosdk.videoads.sdk.AdObject;
import com.yahoo.mobile.client.android.yvideosdk.videoads.sdk.MvidParserObject;
import com.yahoo.mobile.client.android.yvideosdk.videoads.sdk.VideoAdCallMetadata;

import java.util.List;
import java.util.Map;

public class RefreshAdNetwork extends AdNetwork {

    public RefreshAdNetwork() {
        super();
    }

    @Override
    public AdObject getAdObject(VideoAdCallMetadata mVideoAdCallMetadata, Context context, String vastPayloadName) {
        AdObject adObject = null;
        // The map comes from a static field, so every caller sees the same breaks; a null map, no
        // break at this position, or no source yielding an ad all end in returning null.
        Map<String, AdBreak> adBreakMap = MvidParserObject.adBreakMap;
        if (adBreakMap != null) {
            AdBreak adBreak = adBreakMap.get(mVideoAdCallMetadata.getPosition());
            if (adBreak != null) {
                List<AdSource> adSourceList = adBreak.getAdSourceList();
                for (int i = 0; i < adSourceList.size(); i++) {
                    AdSource source = adSourceList.get(i);
                    if (source != null) {
                        String vmapLink = source.getVmapVast();
                        String adTagLink = source.getAdTagUri();
                        // The beacon code passed is always PREROLL, whatever position the break
                        // has.
                        adObject = getAdObject(context, vmapLink, Constants.BeaconValues.PREROLL.getCode(), adTagLink);
                        if (adObject != null) {
                            adObject.setNetwork(getNetwork(source));
                            adObject.setSequence(source.getSequence());
                            return adObject;
                        }
                    }
                }
            }
        }
        return adObject;
    }

    public String getNetwork(AdSource source) {
        // The source's network is appended with no separator, so a source network of X gives
        // REFRESH's string followed directly by X, and a null source gives the bare REFRESH
        // string.
        String network = Constants.AdNetworks.REFRESH.toString();
        if (source != null) {
            network = network + source.getNetwork();
        }
        return network;
    }
}
