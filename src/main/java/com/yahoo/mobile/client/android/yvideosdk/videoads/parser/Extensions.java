/*
 * Reads a VMAP Extensions element's settings into Integer fields. Each field is parsed from the
 * text of a same-named child of the first element found inside the extensions node. Settings
 * missing from the XML keep their defaults. StartAtClip, Frequency and Repeat default to 1, and
 * the others default to null, so callers of getMinDuration, getLength, getOffset and getAdDuration
 * must handle null.
 */
package com.yahoo.mobile.client.android.yvideosdk.videoads.parser;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Extensions {

    private Integer startAtClip = 1;
    private Integer minDuration;
    private Integer frequency = 1;
    private Integer offset;
    private Integer length;
    private Integer adDuration;
    private Integer repeat = 1;
    private Integer placement = null;

    public Extensions(Node extensionsNode) {
        // Only the children of the first element child are read; leading text nodes are skipped.
        // A node without children throws NullPointerException.
        Node refreshsourceParent = extensionsNode.getFirstChild();
        for (Node n = refreshsourceParent; n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                refreshsourceParent = n;
                break;
            }
        }
        // If no element child exists, refreshsourceParent stays at the first child, so that node's
        // children are read instead, and a text node has none.
        NodeList refreshsourceNodes = refreshsourceParent.getChildNodes();
        // Names are matched exactly and case-sensitively, and other children such as whitespace
        // text are ignored. A repeated tag overwrites the earlier value, so given two Frequency
        // children with 2 and 5, the result is 5.
        for (int i = 0; i < refreshsourceNodes.getLength(); i++) {

            Node refreshsourceNode = refreshsourceNodes.item(i);
            if ("StartAtClip".equals(refreshsourceNode.getNodeName())) {
                // Integer.valueOf does not trim, so text like " 3" or "3s" throws
                // NumberFormatException and no Extensions object is built.
                startAtClip = Integer.valueOf(refreshsourceNode.getTextContent());
            }

            if ("MinDuration".equals(refreshsourceNode.getNodeName())) {
                minDuration = Integer.valueOf(refreshsourceNode.getTextContent());
            }

            if ("Frequency".equals(refreshsourceNode.getNodeName())) {
                frequency = Integer.valueOf(refreshsourceNode.getTextContent());
            }

            if ("Length".equals(refreshsourceNode.getNodeName())) {
                length = Integer.valueOf(refreshsourceNode.getTextContent());
            }

            if ("Offset".equals(refreshsourceNode.getNodeName())) {
                offset = Integer.valueOf(refreshsourceNode.getTextContent());
            }

            if ("AdDuration".equals(refreshsourceNode.getNodeName())) {
                adDuration = Integer.valueOf(refreshsourceNode.getTextContent());
            }

            if ("Repeat".equals(refreshsourceNode.getNodeName())) {
                repeat = Integer.valueOf(refreshsourceNode.getTextContent());
            }

            if ("Placement".equals(refreshsourceNode.getNodeName())) {
                placement = Integer.valueOf(refreshsourceNode.getTextContent());
            }
        }
    }

    public Integer getOffset() {
        return offset;
    }

    public Integer getFrequency() {
        return frequency;
    }

    public Integer getStartAtClip() {
        return startAtClip;
    }

    public Integer getMinDuration() {
        return minDuration;
    }

    public Integer getLength() {
        return length;
    }

    public Integer getRepeat() {
        return repeat;
    }

    public Integer getAdDuration() {
        return adDuration;
    }
}
