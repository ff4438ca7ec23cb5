/*
 * Turns VAST and VMAP ad XML into fields of an AdObject. extractVMAPTags parses a raw string
 * itself, while vastAdResponseParser takes a Document that is already parsed. Both pass tag names
 * to extractAdObjectDetails, which walks every matching element anywhere under the root. For
 * elements with non-blank text, it dispatches on the tag name or on a chosen attribute's value to
 * fill ids, beacon lists, media URLs and counts, duration, redirect and click URLs. Error elements
 * may call checkIfNoAdImprPresent, which can add a NoAdImpression URL as an error in their place.
 * The AdObject is shared output that calls only add to or set, so repeated calls accumulate.
 */
package com.yahoo.mobile.client.android.yvideosdk.videoads.parser;

import com.yahoo.mobile.client.android.yvideosdk.videoads.resources.Constants;
import com.yahoo.mobile.client.android.yvideosdk.videoads.resources.Constants.LogSensitivity;
import com.yahoo.mobile.client.android.yvideosdk.videoads.sdk.AdObject;
import com.yahoo.mobile.client.android.yvideosdk.videoads.sdk.MvidParserObject;
import com.yahoo.mobile.client.android.yvideosdk.videoads.utils.AdUtil;
import com.yahoo.mobile.client.android.yvideosdk.videoads.utils.YLog;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class VastXMLResponseParser {
    /**
     * MIME strings compared against a MediaFile's type attribute. Only VIDEO_MP4 yields a kept
     * URL; the other four only raise a per-type counter.
     */
    private static final String APPLICATION_JAVASCRIPT = "application/javascript";
    private static final String APPLICATION_SHOCKWAVE = "application/x-shockwave-flash";
    private static final String VIDEO_FLV = "video/flv";
    private static final String VIDEO_MP4 = "video/mp4";
    private static final String VIDEO_WEBM = "video/webm";
    AdUtil adUtil = new AdUtil();

    /**
     * Parses a VMAP string and collects vmap:Tracking elements, keyed by their event attribute.
     * None of the tag-name branches match that name, so only the Tracking, Action, breakStart and
     * breakEnd branches can fire. Any failure, from parser setup through extraction, is logged and
     * swallowed, leaving vmapAdDetails with whatever was set before it.
     */
    public void extractVMAPTags(String vmapXMLResponse, AdObject vmapAdDetails) {

        DocumentBuilderFactory documentBuilderFactory = null;
        DocumentBuilder documentBuilder = null;
        Document document = null;
        documentBuilderFactory = DocumentBuilderFactory.newInstance();
        try {
            // reject DOCTYPE declarations so external entities cannot be resolved
            try {
                documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
                // If the parser rejects the disallow-doctype feature, setFeature throws and this
                // fallback only turns off entity-reference expansion; parsing still goes ahead.
                documentBuilderFactory.setExpandEntityReferences(false);
            }
            documentBuilder = documentBuilderFactory.newDocumentBuilder();

            String m_strFormattedXml = vmapXMLResponse;
            InputSource m_source = new InputSource(new StringReader(m_strFormattedXml));


            // The factory is not namespace-aware, so getElementsByTagName matches the literal name
            // vmap:Tracking. A document that binds the same namespace to another prefix would
            // yield no matches.
            document = documentBuilder.parse(m_source);
            extractAdObjectDetails(document, Constants.VMAPXMLElements.Tracking.getCode().toString(),
                    Constants.VMAPXMLElements.Event.getCode().toString(), vmapAdDetails);

        } catch (Exception e) {
            YLog.e(Constants.Util.LOG_TAG, "VastXMLResponseParser:getAdObject: parsing vmap parameters had an error",
                    LogSensitivity.YAHOO_SENSITIVE);

        }

    }


    /**
     * Runs one extraction pass per tag in a fixed order over the same AdObject. Ad and Creative
     * ids are set only while still null, so ids already present on vastAdPlayDetails survive. The
     * literal "Tracking" pass with "event" feeds both progress events and player actions.
     */
    public void vastAdResponseParser(Document document, AdObject vastAdPlayDetails) throws SAXException, IOException {

        extractAdObjectDetails(document, Constants.VastXMLElements.Ad.toString(), "id", vastAdPlayDetails);
        extractAdObjectDetails(document, Constants.VastXMLElements.Creative.toString(), "AdID", vastAdPlayDetails);
        extractAdObjectDetails(document, Constants.VastXMLElements.VASTAdTagURI.toString(), null, vastAdPlayDetails);
        extractAdObjectDetails(document, Constants.VastXMLElements.Impression.toString(), null, vastAdPlayDetails);
        extractAdObjectDetails(document, Constants.VastXMLElements.Error.toString(), null, vastAdPlayDetails);
        extractAdObjectDetails(document, "Tracking", "event", vastAdPlayDetails);
        extractAdObjectDetails(document, Constants.VastXMLElements.MediaFile.toString(), "type", vastAdPlayDetails);
        extractAdObjectDetails(document, Constants.VastXMLElements.ClickThrough.toString(), null, vastAdPlayDetails);
        extractAdObjectDetails(document, Constants.VastXMLElements.ClickTracking.toString(), null, vastAdPlayDetails);
        extractAdObjectDetails(document, Constants.VastXMLElements.Duration.toString(), null, vastAdPlayDetails);

    }

    /**
     * Finds every element named mediaFile at any depth, reads the optional attribute into
     * evetType, and skips elements whose trimmed text is empty. The branches are independent ifs
     * rather than else-ifs. Tag-name branches test mediaFile, while the Tracking, Action and break
     * branches test evetType for any tag, so one element can feed several outputs.
     */
    private void extractAdObjectDetails(Document document, String mediaFile, String attribute, AdObject vastAdPlayDetails) {
        NodeList nodeList = document.getDocumentElement().getElementsByTagName(mediaFile);
        String evetType = null;
        // Null until the first error URL on the beacon host appears; after that it holds the
        // checkIfNoAdImprPresent result for the rest of this call.
        Boolean noAdImprsPresent = null;
        if (nodeList != null) {
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);
                if (node instanceof Element) {
                    if (attribute != null) {
                        // getAttribute returns an empty string, not null, when the attribute is
                        // absent, so evetType then matches no event lookup. With a null attribute
                        // it stays null for the whole call.
                        evetType = ((Element) node).getAttribute(attribute);
                    }

                    // getTextContent concatenates all descendant text, so a container such as Ad
                    // or Creative passes whenever anything inside it has text.
                    if (node.getTextContent() != null && !node.getTextContent().trim().equals("")) {

                        if (Constants.VastXMLElements.Ad.toString().equals(mediaFile)) {
                            YLog.d(Constants.Util.LOG_TAG, "VastXMLResponseParser:extractAdObjectDetails: updating adId: " + evetType
                                    , LogSensitivity.YAHOO_SENSITIVE);

                            // Only the first non-blank Ad that is reached while the id is still
                            // null sets it; later Ad elements are logged but ignored.
                            if (vastAdPlayDetails.getAdId() == null) {
                                vastAdPlayDetails.setAdId(evetType);
                            }
                        }
                        if (Constants.VastXMLElements.Creative.toString().equals(mediaFile)) {
                            YLog.d(Constants.Util.LOG_TAG, "VastXMLResponseParser:extractAdObjectDetails: updating adId: " + evetType
                                    , LogSensitivity.YAHOO_SENSITIVE);
                            if (vastAdPlayDetails.getCreativeAdId() == null) {
                                vastAdPlayDetails.setCreativeAdId(evetType);
                            }
                        }

                        if (Constants.VastXMLElements.Impression.toString().equals(mediaFile)) {
                            YLog.d(Constants.Util.LOG_TAG, "VastXMLResponseParser:extractAdObjectDetails: updating impression beacons"
                                    , LogSensitivity.YAHOO_SENSITIVE);
                            // Booking-id parsing runs only when the mvid parser reported the MME
                            // network and the URL contains one of the two beacon-host markers. The
                            // impression itself is added either way.
                            if (Constants.AdNetworks.MME.toString().equals(MvidParserObject.getAdNetwork())) {
                                final String creativeAdIdText = node.getTextContent().trim();
                                if (creativeAdIdText.contains("csc.beap.bc.yahoo.com") || creativeAdIdText.contains("beap-bc")) {
                                    AdUtil.parseCreativeBookingId(vastAdPlayDetails, node.getTextContent().trim());
                                }
                            }

                            vastAdPlayDetails.addImpression(node.getTextContent().trim());
                        }
                        if (Constants.VastXMLElements.Error.toString().equals(mediaFile)) {
                            YLog.d(Constants.Util.LOG_TAG, "VastXMLResponseParser:extractAdObjectDetails: updating error beacons"
                                    , LogSensitivity.YAHOO_SENSITIVE);

                            // For an error URL on the beacon host, a non-blank NoAdImpression
                            // replaces it. checkIfNoAdImprPresent runs once per call, so the
                            // NoAdImpression URL is added at most once.
                            if (node.getTextContent().trim().contains("csc.beap.bc.yahoo.com")) {
                                if (noAdImprsPresent == null) {
                                    noAdImprsPresent = checkIfNoAdImprPresent(document, vastAdPlayDetails);
                                }
                                if (noAdImprsPresent) {
                                    continue;
                                } else {
                                    vastAdPlayDetails.addError(node.getTextContent().trim());
                                }
                            } else {
                                vastAdPlayDetails.addError(node.getTextContent().trim());
                            }
                        }

                        if (Constants.VastXMLElements.Tracking.contains(evetType)) {
                            YLog.d(Constants.Util.LOG_TAG, "VastXMLResponseParser:extractAdObjectDetails: updating tracking beacons"
                                    , LogSensitivity.YAHOO_SENSITIVE);
                            vastAdPlayDetails.addTracking(evetType, node.getTextContent().trim());
                        }

                        if (Constants.VastXMLElements.Action.contains(evetType)) {
                            YLog.d(Constants.Util.LOG_TAG, "VastXMLResponseParser:extractAdObjectDetails: updating action beacons"
                                    , LogSensitivity.YAHOO_SENSITIVE);
                            vastAdPlayDetails.addAction(evetType, node.getTextContent().trim());
                        }

                        if (Constants.VastXMLElements.MediaFile.toString().equals(mediaFile)) {

                            // Only MP4 URLs are kept for playback. Other known types are just
                            // counted, and unknown types are ignored. For example, types
                            // video/mp4, video/webm, video/mp4 add two URLs, raise cmp4 by 2 and
                            // raise cwebm by 1.
                            if (VIDEO_MP4.equals(evetType)) {
                                YLog.d(Constants.Util.LOG_TAG, "VastXMLResponseParser:extractAdObjectDetails: updating media files"
                                        , LogSensitivity.YAHOO_SENSITIVE);
                                vastAdPlayDetails.addAdUrls(node.getTextContent().trim());
                                vastAdPlayDetails.cmp4++;
                            } else if (VIDEO_WEBM.equals(evetType)) {
                                vastAdPlayDetails.cwebm++;
                            } else if (VIDEO_FLV.equals(evetType)) {
                                vastAdPlayDetails.cflv++;
                            } else if (APPLICATION_SHOCKWAVE.equals(evetType)) {
                                vastAdPlayDetails.cswf++;
                            } else if (APPLICATION_JAVASCRIPT.equals(evetType)) {
                                vastAdPlayDetails.cjs++;
                            }
                        }
                        if (Constants.VastXMLElements.Duration.toString().equals(mediaFile)) {
                            YLog.d(Constants.Util.LOG_TAG, "VastXMLResponseParser:extractAdObjectDetails: updating Duration URL"
                                    , LogSensitivity.YAHOO_SENSITIVE);
                            // The trimmed text is passed on unparsed. With several Duration
                            // elements, setDuration is called once for each, in document order.
                            vastAdPlayDetails.setDuration(node.getTextContent().trim());
                        }
                        if (Constants.VastXMLElements.VASTAdTagURI.toString().equals(mediaFile) &&
                                (node.getTextContent().trim() != null ||
                                        node.getTextContent().trim().equals(""))) {
                            YLog.d(Constants.Util.LOG_TAG, "VastXMLResponseParser:extractAdObjectDetails: updating rediretURL"
                                    , LogSensitivity.YAHOO_SENSITIVE);
                            String redirectURLEncoded = null;

                            // replace blank space with %20
                            redirectURLEncoded = node.getTextContent().trim().replaceAll(" ", "%20");

                            System.out.println("the replaced url is " + redirectURLEncoded);
                            vastAdPlayDetails.setRedirectUrl(redirectURLEncoded);
                        }
                        if (Constants.VastXMLElements.ClickThrough.toString().equals(mediaFile)) {
                            YLog.d(Constants.Util.LOG_TAG, "VastXMLResponseParser:extractAdObjectDetails: updating ClickThrough URL"
                                    , LogSensitivity.YAHOO_SENSITIVE);
                            // setClickThroughUrl is called for each ClickThrough element in
                            // document order, whereas every ClickTracking URL below is added.
                            vastAdPlayDetails.setClickThroughUrl(node.getTextContent().trim());
                        }

                        if (Constants.VastXMLElements.ClickTracking.toString().equals(mediaFile)) {
                            YLog.d(Constants.Util.LOG_TAG, "VastXMLResponseParser:extractAdObjectDetails: updating ClickTracking URL"
                                    , LogSensitivity.YAHOO_SENSITIVE);
                            vastAdPlayDetails.addClickTracking(node.getTextContent().trim());
                        }

                        // Matches the event values read from vmap:Tracking. The VAST Tracking pass
                        // reads the same event attribute, so a VAST Tracking with event breakStart
                        // would also land here.
                        if (Constants.VMAPXMLElements.BreakStart.getCode().equals(evetType)) {
                            YLog.d(Constants.Util.LOG_TAG, "VastXMLResponseParser:extractAdObjectDetails: updating ClickTracking URL"
                                    , LogSensitivity.YAHOO_SENSITIVE);
                            vastAdPlayDetails.setBreakStart(node.getTextContent().trim());
                        }
                        if (Constants.VMAPXMLElements.BreakEnd.getCode().equals(evetType)) {
                            YLog.d(Constants.Util.LOG_TAG, "VastXMLResponseParser:extractAdObjectDetails: updating ClickTracking URL"
                                    , LogSensitivity.YAHOO_SENSITIVE);
                            vastAdPlayDetails.setBreakEnd(node.getTextContent().trim());
                        }


                    }
                }

            }

        }
    }

    /**
     * Scans NoAdImpression elements and stops at the first with non-blank text. It adds that text
     * as an error beacon and returns true, so at most one URL is added. It returns false, adding
     * nothing, when there are none or all are blank.
     */
    private Boolean checkIfNoAdImprPresent(Document document, AdObject vastAdPlayDetails) {
        Boolean adImprsPresent = false;
        NodeList nodeList = document.getDocumentElement().getElementsByTagName("NoAdImpression");
        if (nodeList != null && nodeList.getLength() > 0) {
            for (int j = 0; j < nodeList.getLength(); j++) {
                Node node = nodeList.item(j);
                if (node instanceof Element) {

                    if (node.getTextContent() != null && !node.getTextContent().trim().equals("")) {
                        vastAdPlayDetails.addError(node.getTextContent().trim());
                        adImprsPresent = true;
                        break;
                    }

                }
            }
        }
        return adImprsPresent;
    }


}
