/*
 * Stand-in for the video ad server (ads are not rebuilt: it answers plain VAST 2.0 that the SDK's
 * own parser reads, and keeps the beacons it receives). The caller fills it with ads (putAd) and
 * the mid-roll pods (putMidrollPod):
 *   GET /vast/{adId}             the ad tag of one ad: an InLine ad with its impression, the
 *                                quartile tracking events (start, firstQuartile, midpoint,
 *                                thirdQuartile, complete), the click-through and an MP4 media file
 *   GET /a?...adBreak="n"...     the mid-roll request of MultipleAdRequests (its "ad_server_url"
 *                                setting): the ads of pod n in one VAST
 *   GET /media/{adId}.mp4        the ad's media: an MP4 header with its duration
 *   GET /beacon/{event}?ad=id    a beacon; kept in beacons() as "event ad"
 *
 * Run alone: java ...AdServer [port]  (prints the base URL).
 */
package com.yahoo.mobile.client.android.yvideosdk.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdServer extends LoopbackServer {

    private static final Pattern AD_BREAK = Pattern.compile("adBreak=\"(\\d+)\"");

    private final Map<String, Integer> adSeconds = new LinkedHashMap<>();
    private final Map<Integer, List<String>> midrollPods = new LinkedHashMap<>();
    private final List<String> beacons = new CopyOnWriteArrayList<>();

    private AdServer(int port) throws IOException {
        super(port);
        server.start();
    }

    /** Starts on the port (0: any free port). */
    public static AdServer start(int port) throws IOException {
        return new AdServer(port);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).baseUrl());
    }

    /** The value of the SDK's "ad_server_url" setting (the mid-roll ad request). */
    public String midrollUrl() {
        return baseUrl() + "/a";
    }

    /** The ad tag URL of an ad. */
    public String adTag(String adId) {
        return baseUrl() + "/vast/" + adId;
    }

    public synchronized void putAd(String adId, int seconds) {
        adSeconds.put(adId, seconds);
    }

    /** The ads answered to the mid-roll request of break n (counted from 1). */
    public synchronized void putMidrollPod(int adBreak, String... adIds) {
        midrollPods.put(adBreak, new ArrayList<>(Arrays.asList(adIds)));
    }

    /** The beacons received, as "event adId", in order. */
    public List<String> beacons() {
        return beacons;
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String[] parts = path.substring(1).split("/");
        if (parts[0].equals("vast") && parts.length == 2 && seconds(parts[1]) != null) {
            send(exchange, 200, "application/xml", vast(parts[1]).getBytes(StandardCharsets.UTF_8));
        } else if (parts[0].equals("a") && parts.length == 1) {
            Matcher adBreak = AD_BREAK.matcher(URLDecoder.decode(query != null ? query : "", "UTF-8"));
            List<String> pod = adBreak.find() ? pod(Integer.parseInt(adBreak.group(1))) : null;
            send(exchange, 200, "application/xml", vast(pod != null ? pod.toArray(new String[0]) : new String[0])
                    .getBytes(StandardCharsets.UTF_8));
        } else if (parts[0].equals("media") && parts.length == 2 && seconds(parts[1].replace(".mp4", "")) != null) {
            send(exchange, 200, "video/mp4", mp4(seconds(parts[1].replace(".mp4", ""))));
        } else if (parts[0].equals("beacon") && parts.length == 2) {
            String ad = query != null && query.startsWith("ad=") ? URLDecoder.decode(query.substring(3), "UTF-8") : "";
            beacons.add(parts[1] + " " + ad);
            send(exchange, 200, "text/plain", new byte[0]);
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private synchronized Integer seconds(String adId) {
        return adSeconds.get(adId);
    }

    private synchronized List<String> pod(int adBreak) {
        return midrollPods.get(adBreak);
    }

    private String vast(String... adIds) {
        StringBuilder xml = new StringBuilder("<VAST version=\"2.0\">");
        for (String adId : adIds) {
            Integer seconds = seconds(adId);
            if (seconds == null) {
                continue;
            }
            String beacon = baseUrl() + "/beacon/%s?ad=" + adId;
            xml.append("<Ad id=\"").append(adId).append("\"><InLine><AdSystem>local</AdSystem><AdTitle>").append(adId)
                    .append("</AdTitle><Impression><![CDATA[").append(String.format(beacon, "impression")).append("]]></Impression>")
                    .append("<Creatives><Creative AdID=\"").append(adId).append("\"><Linear><Duration>")
                    .append(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60))
                    .append("</Duration><TrackingEvents>");
            for (String event : new String[] {"start", "firstQuartile", "midpoint", "thirdQuartile", "complete"}) {
                xml.append("<Tracking event=\"").append(event).append("\"><![CDATA[").append(String.format(beacon, event))
                        .append("]]></Tracking>");
            }
            xml.append("</TrackingEvents><VideoClicks><ClickThrough><![CDATA[").append(baseUrl()).append("/landing/").append(adId)
                    .append("]]></ClickThrough><ClickTracking><![CDATA[").append(String.format(beacon, "click"))
                    .append("]]></ClickTracking></VideoClicks><MediaFiles><MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"640\" height=\"360\"><![CDATA[")
                    .append(baseUrl()).append("/media/").append(adId).append(".mp4]]></MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad>");
        }
        return xml.append("</VAST>").toString();
    }

    /** An MP4 of 'ftyp' and a 'moov' holding only 'mvhd' (timescale 1000, the ad's duration). */
    private static byte[] mp4(int seconds) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(20);
        out.writeBytes("ftypisom");
        out.writeInt(0);
        out.writeBytes("isom");
        out.writeInt(8 + 108);
        out.writeBytes("moov");
        out.writeInt(108);
        out.writeBytes("mvhd");
        out.writeInt(0);           // version 0, flags
        out.writeInt(0);           // creation time
        out.writeInt(0);           // modification time
        out.writeInt(1000);        // timescale
        out.writeInt(seconds * 1000);
        out.writeInt(0x00010000);  // rate 1.0
        out.writeShort(0x0100);    // volume 1.0
        out.write(new byte[10]);   // reserved
        int[] matrix = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
        for (int value : matrix) {
            out.writeInt(value);
        }
        out.write(new byte[24]);   // pre-defined
        out.writeInt(2);           // next track id
        // media data: some bytes to load
        out.writeInt(8 + 4096);
        out.writeBytes("mdat");
        out.write(new byte[4096]);
        return bytes.toByteArray();
    }
}
