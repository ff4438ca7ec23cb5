/*
 * Parses one vmap:AdSource DOM node in the constructor: the optional sequence and network
 * attributes, the trimmed ad tag URI, and the inline VAST data written back out as XML text. The
 * getters only return these stored values, and each stays null when its part is absent.
 */
package com.yahoo.mobile.client.android.yvideosdk.videoads.parser;

import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One parsed vmap:AdSource element: its ad either inline (vmap:VASTAdData, kept as VAST text) or
 * behind an ad tag (vmap:AdTagURI). The sequence and network come from the "sequence" and
 * "network" attributes.
 */
public class AdSource {

    private String adTagUri;
    private String vmapVast;
    private Integer sequence;
    private String network;

    public AdSource(Node adSourceNode) {
        NamedNodeMap attributes = adSourceNode.getAttributes();
        Node sequenceNode = attributes.getNamedItem("sequence");
        if (sequenceNode != null) {
            // Integer.valueOf throws NumberFormatException on non-numeric text, so a malformed
            // sequence attribute fails the whole constructor.
            sequence = Integer.valueOf(sequenceNode.getTextContent());
        }
        Node networkNode = attributes.getNamedItem("network");
        if (networkNode != null) {
            network = networkNode.getTextContent();
        }
        NodeList children = adSourceNode.getChildNodes();
        // When several children share a name, the last one overwrites the earlier ones; children
        // with other names are ignored.
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if ("vmap:AdTagURI".equals(child.getNodeName())) {
                // Trimmed so that whitespace around the URI inside the element is dropped.
                adTagUri = child.getTextContent().trim();
            }
            if ("vmap:VASTAdData".equals(child.getNodeName())) {
                vmapVast = toXml(child);
            }
        }
    }

    /**
     * The inline VAST document: the element children of the node, as XML text.
     */
    private static String toXml(Node node) {
        StringWriter writer = new StringWriter();
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            // Only element children are written, one after another into the same writer, so text
            // nodes between them are skipped; a node with no element children yields an empty
            // string.
            NodeList children = node.getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
                    transformer.transform(new DOMSource(children.item(i)), new StreamResult(writer));
                }
            }
        } catch (TransformerException e) {
            // A transform failure leaves the inline VAST null, the same as when the element is
            // absent.
            return null;
        }
        return writer.toString();
    }

    public String getAdTagUri() {
        return adTagUri;
    }

    public String getVmapVast() {
        return vmapVast;
    }

    public Integer getSequence() {
        return sequence;
    }

    public String getNetwork() {
        return network;
    }
}
