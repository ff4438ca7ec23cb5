/*
 * Builds analytics beacons for the ad lifecycle and sends them through Snoopy's direct logging.
 * The lifecycle events are opportunity, ad call, delivery and start error. Each public method
 * fills a fresh parameter map in a fixed order: common fields from baseSnoopyBeacon, then player
 * and ad fields from baseBeacon or logAdBeacon, then creative fields from logSuccessBeacon, then
 * event-specific keys. The map is then handed to fireSnoopyBeacon, which posts the send to the SDK
 * background handler. Because later puts overwrite earlier ones, this order decides which value
 * wins for a shared key.
 */
package com.yahoo.mobile.client.android.yvideosdk.videoads.events;

import com.yahoo.mobile.client.android.snoopy.YSNSnoopy;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.videoads.resources.Configuration;
import com.yahoo.mobile.client.android.yvideosdk.videoads.resources.Constants;
import com.yahoo.mobile.client.android.yvideosdk.videoads.sdk.AdObject;
import com.yahoo.mobile.client.android.yvideosdk.videoads.sdk.MvidParserObject;
import com.yahoo.mobile.client.android.yvideosdk.videoads.utils.AdUtil;
import com.yahoo.mobile.client.android.yvideosdk.videoads.utils.LoggingObject;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Provides Beacons(Snoopy calls) for all eventID/Error.
 * <p/>
 */

public class BeaconEvents {
    /**
     * Sent as "pver". It is written by both baseSnoopyBeacon and baseBeacon, with the same value
     * each time.
     */
    private static final String VERSION_NUMBER = "5.6.6";
    private static final String ADCALL = "ad_call";
    private static final String ADOPPORTUNITY = "ad_oppty";
    private static final String ADDELIVERY = "ad_dlv";
    private static final String ADSTARTERR = "ad_err";
    private static final String PARAMETER_IBVER = "ibver";
    private static final String PLAYER_KEY = "prt";
    private static final String PLAYER_VALUE = "exoplayer";

    /**
     * Maps each beacon field to the short parameter name used as the map key. ADCALL_SEQ's code is
     * "adseq", the same literal key logSuccessBeacon writes. The ad's own sequence can therefore
     * replace the constant value.
     */
    public enum BeaconKey {
        ACCOUNT_ID("acct_id"), ADCALL_RESP("r_code"), ADID("adid"), ADNETWORK("comm"), AD_TYPE("r_type"), BOOKING_ID("bkid"),
        CACHE_HIT("cchit"), LMSID("ln"), NETWORK("ntwk"), PLACEMENT_ID("plcid"),
        UUID("uuid"), VERSION("pver"), SITE("site"), POSITION("pos"), SPACEID("spid"), DMN_1("f_hop"),
        DOMAIN_1("dmn_1"), CREATIVE_ID("crid"), REDIRECT_COUNT("n_hop"), PLAYCONTEXT("lms_id"), ERROR("a_dlv_err"),
        EXPERIENCE_MODE("expm"), EXPERIENCE_NAME("expn"), EVENT_TAG_KEY("_V"), DOMAIN_N("dmn_n"), ADCALL_SEQ("adseq"),
        IS_TAKEN("taken");

        private String code;

        private BeaconKey(String code) {
            this.code = code;
        }

        public String getCode() {
            return this.code;
        }
    }

    /**
     * The sampling rate of 100 is passed to every direct log call. The default host is used only
     * when the feature config has no "ads_log_direct_url" entry.
     */
    private static final int LOG_DIRECT_SAMPLING_PERCENTAGE = 100;
    private static final String DEFAULT_LOG_VIDEO_DIRECT_URL = "bats.video.yahoo.com";

    // for snoopy beacon
    private static void fireSnoopyBeacon(final String eventName, final HashMap<String, Object> parameters) {
        // If no Snoopy instance is available, the beacon is dropped without any log. The host
        // config is read inside the posted runnable, so its value is taken when the beacon is
        // sent, not when it is queued.
        final YSNSnoopy ysnSnoopy = YSNSnoopy.getInstance();
        if (ysnSnoopy != null) {
            // Post the beacon to the background handler.
            YVideoSdk.getInstance().getBackgroundHandler().post(new Runnable() {
                @Override
                public void run() {
                    ysnSnoopy.logDirectEvent(eventName, parameters, LOG_DIRECT_SAMPLING_PERCENTAGE,
                            YVideoSdk.getInstance().getFeatureManager().getConfig().getString("ads_log_direct_url", DEFAULT_LOG_VIDEO_DIRECT_URL));
                }
            });
        }
    }

    // adds the common snoopy parameters to the map
    private static void baseSnoopyBeacon(final HashMap<String, Object> parameters) {
        // These values come from MvidParserObject's static state at the moment of the call. If the
        // parser has not yet populated its fields, the beacon carries whatever it currently holds.
        parameters.put(BeaconKey.EVENT_TAG_KEY.getCode(), "V");
        parameters.put(BeaconKey.VERSION.getCode(), VERSION_NUMBER);
        parameters.put(BeaconKey.UUID.getCode(), MvidParserObject.getUuid());
        parameters.put(BeaconKey.LMSID.getCode(), MvidParserObject.getAdDetails(Constants.AdKeys.lmsId.toString()));
        parameters.put(BeaconKey.SPACEID.getCode(), MvidParserObject.getAdDetails(Constants.AdKeys.spaceId.toString()));
        parameters.put(BeaconKey.ADNETWORK.getCode(), MvidParserObject.getAdNetwork());
        parameters.put(PLAYER_KEY, PLAYER_VALUE);
        parameters.put(PARAMETER_IBVER, 1);
        return ;
    }

    // set adobject attribute for beacon if adObject/player exists
    private static void baseBeacon(final LoggingObject loggerObject, final HashMap<String, Object> parameters) {
        HashMap<String, Object> baseParams = new HashMap<>();

        // The network of the ad being logged is preferred. The parser's ad network is the fallback
        // when there is no logging object or it has no ad.
        String network;
        if (loggerObject != null && loggerObject.adObject != null) {
            network = loggerObject.adObject.getNetwork();
        } else {
            network = MvidParserObject.getAdNetwork();
        }

        parameters.put(BeaconKey.VERSION.getCode(), VERSION_NUMBER);
        parameters.put(BeaconKey.ACCOUNT_ID.getCode(), Configuration.clientAccountId);
        parameters.put(BeaconKey.NETWORK.getCode(), network);

        if (loggerObject != null) {
            // Position is always written when a logging object exists, even if its value is null.
            // The experience and site fields below are added only when they are non-null.
            parameters.put(BeaconKey.POSITION.getCode(), loggerObject.position);
            if (loggerObject.experienceMode != null) {
                parameters.put(BeaconKey.EXPERIENCE_MODE.getCode(), loggerObject.experienceMode);
            }
            if (loggerObject.experienceName != null) {
                parameters.put(BeaconKey.EXPERIENCE_NAME.getCode(), loggerObject.experienceName);
            }
            if (loggerObject.site != null) {
                parameters.put(BeaconKey.SITE.getCode(), loggerObject.site);
            }
        }
        return ;
    }

    private static void logAdBeacon(final LoggingObject loggerObject, final HashMap<String, Object> params) {

        baseBeacon(loggerObject, params);
        if (loggerObject != null) {
            if (loggerObject.adObject != null) {
                // The redirect fields are added only when an ad object is present. The first hop
                // domain is derived from the ad's recorded redirect URLs.
                params.put(BeaconKey.DMN_1.getCode(), AdUtil.getdmnDetails(loggerObject.adObject.getDmnredirectUrls(), "dmn_1"));
                params.put(BeaconKey.REDIRECT_COUNT.getCode(), loggerObject.adObject.getRedirectCount().toString());
            }
        }
        // The type and sequence values are set even without a logging object. For ad call,
        // delivery and error beacons, logSuccessBeacon runs after this and may overwrite "adseq".
        params.put(BeaconKey.AD_TYPE.getCode(), Constants.BeaconValues.VAST.getCode());
        params.put(BeaconKey.ADCALL_SEQ.getCode(), Constants.BeaconValues.ADCALLSEQ.getCode());

    }

    private static void logSuccessBeacon(final LoggingObject loggerObject, final HashMap<String, Object> params) {

        // default to cache miss
        params.put(BeaconKey.CACHE_HIT.getCode(), Constants.BeaconValues.CACHE_MISS.getCode());

        if (loggerObject != null) {

            AdObject adObject = loggerObject.adObject;
            if (adObject != null) {
                // add creative, booking and placement ids to param
                params.put(BeaconKey.CREATIVE_ID.getCode(), adObject.getCreativeId());
                params.put(BeaconKey.BOOKING_ID.getCode(), adObject.getBookingId());
                params.put(BeaconKey.PLACEMENT_ID.getCode(), adObject.getPlacementId());

                LinkedList<String> urls = adObject.getAdUrls();
                // "mtype" is reported only when the ad has at least one media URL. With a null or
                // empty list the key is absent.
                if (urls != null && urls.size() > 0) {
                    params.put("mtype", "mp4");
                }

                // pushing media availability in beacon
                params.put("cmp4", adObject.cmp4);
                params.put("cwebm", adObject.cwebm);
                params.put("cjs", adObject.cjs);
                params.put("cswf", adObject.cswf);
                params.put("cflv", adObject.cflv);

                //set ad call sequence
                final Integer adCallSequence = adObject.getSequence();
                if (adCallSequence != null) {
                    params.put("adseq", adCallSequence);
                }
            }
        }
    }

    /**
     * Logs an ad opportunity followed by an ad call.
     */
    public static void logAdOppAdCall(LoggingObject loggerObject, final String failureReason, boolean isTaken) {
        // Both beacons use the same logging object. The opportunity beacon is built and posted
        // before the ad call beacon.
        logAdOpportunity(loggerObject, isTaken);
        logAdCall(loggerObject,failureReason);
    }

    public static void logAdOpportunity(final LoggingObject loggerObject, boolean isTaken) {
        final HashMap<String, Object> params = new HashMap<>();
        baseSnoopyBeacon(params);
        baseBeacon(loggerObject, params);
        // Sent as the integer 1 or 0 rather than a boolean.
        params.put(BeaconKey.IS_TAKEN.getCode(), (isTaken ? 1 : 0));
        fireSnoopyBeacon(ADOPPORTUNITY, params);
    }

    public static void logAdCall(final LoggingObject loggerObject, final String adResponse) {
        final HashMap<String, Object> params = new HashMap<>();
        baseSnoopyBeacon(params);
        logAdBeacon(loggerObject, params);
        logSuccessBeacon(loggerObject, params);
        // The caller's response text becomes "r_code". The play context is read directly from the
        // parser's ad keys map, using the same lmsId key already sent as "ln".
        params.put(BeaconKey.ADCALL_RESP.getCode(), adResponse);
        params.put(BeaconKey.PLAYCONTEXT.getCode(), MvidParserObject.adKeys.get(Constants.AdKeys.lmsId.toString()));
        fireSnoopyBeacon(ADCALL, params);
    }

    public static void logAdStart(final LoggingObject loggerObject) {
        final HashMap<String, Object> params = new HashMap<>();
        baseSnoopyBeacon(params);
        logAdBeacon(loggerObject, params);
        logSuccessBeacon(loggerObject, params);
        // The delivery beacon carries no event-specific keys. It contains only the shared, ad and
        // creative fields.
        fireSnoopyBeacon(ADDELIVERY, params);
    }

    public static void logAdStartError(final LoggingObject loggerObject, int errorCode) {
        final HashMap<String, Object> params = new HashMap<>();
        baseSnoopyBeacon(params);
        logAdBeacon(loggerObject, params);
        logSuccessBeacon(loggerObject, params);
        // The numeric error code is added under "a_dlv_err" after all the shared fields.
        params.put(BeaconKey.ERROR.getCode(), errorCode);
        fireSnoopyBeacon(ADSTARTERR, params);
    }
}
