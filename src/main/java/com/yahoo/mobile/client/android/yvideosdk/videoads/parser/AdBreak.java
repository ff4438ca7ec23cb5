/*
 * Builds an in-memory view of one VMAP ad break from a DOM node. It holds the breakId and
 * mediation attributes, one AdSource per vmap:AdSource child kept in document order, and the
 * vmap:Extensions child. A null node leaves every field at its default, so the source list is
 * empty rather than null. RefreshAdNetwork tries the sources in this list order.
 */
package com.yahoo.mobile.client.android.yvideosdk.videoads.parser;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AdBreak {

    private String breakId;
    private Integer mediation = null;
    private List<AdSource> adSourceList = new ArrayList<>();
    private Extensions extensions;

    public AdBreak(Node mAdBreakNode) {
        if (mAdBreakNode != null) {
            NamedNodeMap adBreakNodeMap = mAdBreakNode.getAttributes();
            Node breakIdNode = adBreakNodeMap.getNamedItem("breakId");
            if (breakIdNode != null) {
                breakId = breakIdNode.getTextContent();
            }

            Node mediationNode = adBreakNodeMap.getNamedItem("mediation");
            if (mediationNode != null) {
                // Integer.valueOf does not trim, so a mediation value with spaces or non-digits
                // throws NumberFormatException out of the constructor.
                mediation = Integer.valueOf(mediationNode.getTextContent());
            }

            NodeList mAdBreakChildren = mAdBreakNode.getChildNodes();
            for (int j = 0; j < mAdBreakChildren.getLength(); j++) {
                Node mAdBreakChild = mAdBreakChildren.item(j);
                // Child names are compared literally, prefix included, so an AdSource element
                // under any prefix other than vmap is skipped.
                if ("vmap:AdSource".equals(mAdBreakChild.getNodeName())) {
                    AdSource mAdSource = new AdSource(mAdBreakChild);
                    adSourceList.add(mAdSource);
                }
                // If there are several vmap:Extensions children, each replaces the last and the
                // final one is kept.
                if ("vmap:Extensions".equals(mAdBreakChild.getNodeName())) {
                    extensions = new Extensions(mAdBreakChild);
                }
            }
        }
    }

    public String getBreakId() {
        return breakId;
    }

    public List<AdSource> getAdSourceList() {
        return adSourceList;
    }

    public Extensions getExtensions() {
        return extensions;
    }
}
