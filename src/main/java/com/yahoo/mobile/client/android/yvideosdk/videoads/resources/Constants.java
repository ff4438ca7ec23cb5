/*
 * Groups the SDK's shared constants: VAST and VMAP element names used by the XML parser, error
 * codes, network, protocol and configuration values, and beacon values. The nested enums with
 * contains methods let the parser test attribute values against fixed event sets by exact,
 * case-sensitive comparison. Enums that carry codes expose them through getters, and
 * BRXYErrorMapping translates one numeric error scheme into another.
 */
package com.yahoo.mobile.client.android.yvideosdk.videoads.resources;

public class Constants {

    public static final int IB_VERSION = 1;

    public static class Util {
        public static final int VERIZON_4G_SOCKET_BUFFER_SIZE = 8192; // Bytes
        public static final String VERIZON_WIRELESS_CARRIER = "Verizon Wireless";
        public static final String LOG_TAG = "videoadsdk_";
        public static final String EVENT_TAG_VALUE = "V";
    }

    /**
     * Compared by code, not by constant name. Tracking holds the qualified tag name used for
     * element lookup, Event holds the attribute name, and BreakStart and BreakEnd hold event
     * values.
     */
    public enum VMAPXMLElements {
        Tracking("vmap:Tracking"),
        BreakStart("breakStart"),
        BreakEnd("breakEnd"),
        Event("event");

        private String code;

        VMAPXMLElements(String s) {
            this.code = s;
        }

        /**
         * True when any constant's code equals event exactly. A null event returns false, since
         * equals(null) is false.
         */
        public static boolean contains(String event) {
            boolean contains = false;
            for (VMAPXMLElements e : VMAPXMLElements.values()) {
                if (e.getCode().equals(event)) {
                    contains = true;
                    break;
                }
            }
            return contains;
        }

        public String getCode() {
            return code;
        }

    }

    /**
     * Constant names serve directly as XML tag names through toString, so renaming a constant
     * changes which elements the parser finds.
     */
    public static enum VastXMLElements {
        Ad, Creative, Impression, Error,
        MediaFile, VASTAdTagURI, ClickThrough, ClickTracking, NoAd, Duration;

        /**
         * Event values routed to addAction. contains matches constant names case-sensitively, so
         * "Mute" or null return false.
         */
        public enum Action {
            mute, unmute, rewind, pause, resume, fullscreen,
            creativeView;
            public static boolean contains(String evetType){
                boolean contains = false;
                for(Action a : Action.values()){
                    if(a.name().equals(evetType)){
                        contains = true;
                        break;
                    }
                }
                return contains;
            }
        }
        /**
         * Progress events routed to addTracking. They are kept apart from Action so each event
         * value reaches exactly one of the two lists.
         */
        public static enum Tracking {
            start, firstQuartile, midpoint, thirdQuartile, complete;
            public static boolean contains(String evetType){
                boolean contains = false;
                for(Tracking a : Tracking.values()){
                    if(a.name().equals(evetType)){
                        contains = true;
                        break;
                    }
                }
                return contains;
            }
        }



    }

    public enum AdStatus {
        Ad,

        NoAd
    }

    // Adkeys used
    public static enum AdKeys {
        pos, spaceId, tId, clipId, network, revShare, lmsId
    }

    public static enum ErrorTypes {
        PlayBackError(114), ThirdPartyNoAd(125), URLError(103), MissingAdCall(104),
        TimeOut(102), XMLParsingError(108), MvidParsingError(123), PlayerTimeOut(105);


        private int code;

        private ErrorTypes(int s) {
            code = s;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Pairs each internal error code, using the same numbers as ErrorTypes, with a code in the
     * second scheme. URLError and MvidParsingError both map to 900.
     */
    public enum BRXYErrorMapping {

        PlayBackError(114, 405),
        ThirdPartyNoAd(125, 303),

        URLError(103, 900), MissingAdCall(104, 913), TimeOut(102, 301), XMLParsingError(108, 100),
        MvidParsingError(123, 900), PlayerTimeOut(105, 402);


        private int ycode, brxcode;

        private BRXYErrorMapping(int y, int x) {
            this.ycode = y;
            this.brxcode = x;
        }


        public int getYCode() {
            return this.ycode;
        }

        public int getBRXCode() {
            return this.brxcode;
        }

        /**
         * Linear scan that returns the first match, with 900 as the fallback for unknown codes.
         * For example, 108 gives 100, 123 gives 900 by mapping, and 999 gives 900 by fallback.
         */
        public static int getBRXCode(int pCode) {

            for (BRXYErrorMapping e : values()) {
                if (e.getYCode() == pCode) {
                    return e.getBRXCode();
                }
            }

            //returning internal Issue if no match found
            return 900;
        }
    }

    /**
     * A non-static inner class, but its fields are compile-time constants, so
     * Constants.Position.PREROLL is readable without any instance.
     */
    public class Position {
        public static final String PREROLL = "preroll";
        public static final String MIDROLL = "midroll";
    }

    public static enum AdNetworks {
        REFRESH,
        MME,
        FREEWHEEL_VAST,
        DFP
    }

    public static class Version {
        public static final String SDK_VERSION = "1.0";
    }

    public static class ConfigurationParams {
        public static final int HTTP_TIMEOUT = 3000;
        public static final int RETRY_COUNT_FOR_EVENT_SEND = 1;
        public static final int SLEEP_DURATION_FOR_EVENT_SEND_RETRY = 3;
        public static final int EVENT_DISPATCHER_THREADPOOL_SIZE = 1;
    }

    public static class Protocol {
        public static final String HTTP_PROTOCOL = "http";
        public static final String HTTPS_PROTOCOL = "https";
        public static final int HTTP_PORT = 80;
        public static final int HTTPS_PORT = 443;

        public static final String HTTP_PROTOCOL_GET_METHOD = "GET";
        public static final String HTTP_PROTOCOL_POST_METHOD = "POST";

        public static final int YWA_STOP_EVENT_HTTP_STATUS_CODE = 503;
    }

    public static enum MetadataKeys {
        PREROLLURL,
        BMPRURL,
        CLUBURL,
        FREEUSERPERIOD,
        LOADERPERIOD

    }

    /**
     * Codes are not unique: VAST, ADCALL_SUCCESS and CACHE_MISS all carry "2". A code therefore
     * cannot be mapped back to a single constant.
     */
    public static enum BeaconValues {

        PREROLL("preroll"),
        MIDROLL("midroll"),
        VAST("2"),
        ADCALL_SUCCESS("2"),
        ADCALL_FAILURE("1"),
        CACHE_MISS("2"),
        ADCALLSEQ("1"),
        THIRD_PARTY_NO_AD("125");

        private String code;

        BeaconValues(String s) {
            this.code = s;
        }

        public String getCode() {
            return code;
        }
    }

    //Enum to map SDK logs to a log sensitivity
    public static enum LogSensitivity {
        //To allow logging for all players
        WHOLE_WORLD,

        //To allow logging only for yahoo players
        YAHOO_SENSITIVE;


        /**
         * Always returns YAHOO_SENSITIVE, whatever the caller.
         */
        public static LogSensitivity getCurrentLogSensitivity() {
            return YAHOO_SENSITIVE;
        }
    }

    public static enum ViewMetrics {

        SecondsNFLContentViewed,

        SecondsContentViewed,

        NumOfVevoClips,

        NumOfWarnerClips,

        NumOfClips
    }
}
