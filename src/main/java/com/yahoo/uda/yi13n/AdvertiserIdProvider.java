package com.yahoo.uda.yi13n;

/**
 * Holds the advertiser id that the tracker reports (_diaidu, its hash as _diaid) and from which
 * it derives the bcookie. The device's advertising id service (Google Play services) is not part
 * of this SDK, so the id is the one stored here; until one is stored it is "" and the first
 * flush waits for it as Yi13nTracker.shouldFlushNow describes.
 */
final class AdvertiserIdProvider {

    interface AdvertiserIdCallback {
        void onAdvertiserId(String advertiserId);
    }

    private static volatile String advertiserId = "";

    private AdvertiserIdProvider() { }

    /** Reports the current advertiser id ("" when none) to the callback, if one is given. */
    static void fetchAdvertiserId(AdvertiserIdCallback callback) {
        if (callback != null) {
            callback.onAdvertiserId(advertiserId);
        }
    }

    static void storeAdvertiserId(String id) {
        advertiserId = id == null ? "" : id;
    }

    static String getAdvertiserId() {
        return advertiserId;
    }

    static String getAdvertiserIdHash() {
        return StringUtils.isBlank(advertiserId) ? "" : Yi13nYqlSender.sha1Hex(advertiserId);
    }

    /** No advertising id service means no limit-ad-tracking setting to honour. */
    static boolean isLimitAdTracking() {
        return false;
    }
}
