/*
 * Builds the URLs and fetch requests for single videos, batches of videos and related videos, and
 * reports whether the device has a connection or a Wi-Fi connection. Each video request method
 * turns its input into a list of video ids and asks getUrl for a URL. It then pairs that URL with
 * a callback listener that carries the ids, the location and the listeners, and returns the fetch
 * request without calling start on it. getUrl picks either a failover URL or a SAPI URL assembled
 * by the two createSapiUrl overloads, while related videos use getRelateVideoUrl instead. The
 * feature manager supplies the base URLs, the failover threshold, the config and the HLS flag.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.yvideosdk.YVideoInstrumentationListener;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdkOptions;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.config.FeatureManager;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.RelatedVideosFetchRequest;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.SapiRelatedVideoCallbackListener;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.SapiVideoCallbackListener;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.SapiVideoCallbackListenerWithRelatedVideoInstrumentation;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.VideosFetchRequest;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoFetchRequest;
import com.yahoo.mobile.client.android.yvideosdk.util.LocaleUtil;
import com.yahoo.mobile.client.android.yvideosdk.util.ScreenDimensionUtils;
import com.yahoo.mobile.client.android.yvideosdk.util.XAuthUtil;
import com.yahoo.mobile.client.android.yvideosdk.util.YVideoListUtil;
import com.yahoo.mobile.client.android.yvideosdk.videoads.resources.Constants;
import com.yahoo.mobile.client.android.yvideosdk.videoads.utils.YLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Util class to handle network operations
 *
 */
public class YVideoNetworkUtil {

    /**
     * Scheme, host and path for the related-videos URL built in getRelateVideoUrl; the config
     * setting "related_videos_base_url" replaces scheme and host. The video URL comes from the
     * feature manager's base URL instead.
     */
    private static final String REQUEST_SCHEME = "https";
    private static final String REQUEST_AUTHORITY = "content-api.example";
    private static final String CHANNEL_REQUEST_PATH = "v1/video/alias/channels/wf-channel=related-videos";
    private static final String TAG = YVideoNetworkUtil.class.getSimpleName();
    /**
     * Used only to look up the connectivity system service.
     */
    private Context mContext;
    /**
     * Supplies the SAPI base URL, the failover threshold and URL, the HLS flag sent as hlspre, and
     * the config that may override the related-videos base URL.
     */
    private FeatureManager mFeatureManager;

    public YVideoNetworkUtil(Context context, FeatureManager featureManager) {
        mContext = context;
        mFeatureManager = featureManager;
    }

    /**
     * Checks the active network, whatever its type; returns false when the system reports no
     * active network or that network is not connected.
     */
    boolean hasConnectivity() {
        ConnectivityManager cm =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);


        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Asks about the Wi-Fi network by type, independent of which network is active; returns false
     * when the device reports no Wi-Fi network info or it is not connected.
     */
    boolean hasWifiConnectivity() {
        ConnectivityManager cm =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifiInfo != null && wifiInfo.isConnected();
    }

    /**
     * The one id in options becomes a one-element list, so getUrl can still apply failover for it.
     * The same URL goes to the listener, which reports it in instrumentation, and to the returned
     * request.
     */
    YVideoFetchRequest requestSingleVideoWithAds(final InputOptions options, final YVideoSdkOptions sdkOptions,
                                                             int streamTypes, final VideoResponseListener videoResponseListener,
                                                             YVideoInstrumentationListener instrumentationListener,
                                                             int numUrlAttempts) {
        List<String> uuidList = Collections.singletonList(options.getVideoUUid());
        String requestUrl = getUrl(numUrlAttempts, uuidList, sdkOptions, options);

        SapiVideoCallbackListener listener = new SapiVideoCallbackListener(uuidList, options.getLocation(),
                videoResponseListener, instrumentationListener, requestUrl);
        return new VideosFetchRequest(requestUrl, listener);
    }

    YVideoFetchRequest requestMultipleVideoWithAds(final List<String> ids, final YVideoSdkOptions sdkOptions,
                                                                 int streamTypes, final VideoResponseListener videoResponseListener,
                                                                 YVideoInstrumentationListener instrumentationListener,
                                                                 int numUrlAttempts, InputOptions inputOptions) {
        // A null or empty id list does not fail: it is routed to fakeYVideoFetchRequest, which
        // still builds a request with no ids.
        if (ids != null && !ids.isEmpty()) {
            String requestUrl = getUrl(numUrlAttempts, ids, sdkOptions, inputOptions);

            SapiVideoCallbackListener listener = new SapiVideoCallbackListener(ids, inputOptions.getLocation(),
                    videoResponseListener, instrumentationListener, requestUrl);
            return new VideosFetchRequest(requestUrl, listener);
        } else {
            return fakeYVideoFetchRequest(sdkOptions, streamTypes, videoResponseListener,
                    instrumentationListener, numUrlAttempts, inputOptions);
        }
    }

    /**
     * Works like requestMultipleVideoWithAds but takes YVideo objects. Their ids are extracted for
     * the URL, and the full objects also go to the listener for related-video instrumentation.
     */
    YVideoFetchRequest requestMultipleVideoWithAdsWithRelatedVideoInstrumentation(final List<YVideo> videos,
                                                                                         final YVideoSdkOptions sdkOptions,
                                                                                         int streamTypes, final VideoResponseListener videoResponseListener,
                                                                                         YVideoInstrumentationListener instrumentationListener,
                                                                                         int numUrlAttempts, InputOptions inputOptions) {
        // A null or empty video list falls back to the id-less request, which uses a plain
        // SapiVideoCallbackListener without the related-video instrumentation.
        if (videos != null && !videos.isEmpty()) {
            List<String> idList = YVideoListUtil.getUUidListFromYVdieoList(videos);
            String requestUrl = getUrl(numUrlAttempts, idList, sdkOptions, inputOptions);

            SapiVideoCallbackListenerWithRelatedVideoInstrumentation listener = new SapiVideoCallbackListenerWithRelatedVideoInstrumentation(idList,
                    inputOptions.getLocation(), videoResponseListener, instrumentationListener, requestUrl,
                    videos);
            return new VideosFetchRequest(requestUrl, listener);
        } else {
            return fakeYVideoFetchRequest(sdkOptions, streamTypes, videoResponseListener, instrumentationListener,
                    numUrlAttempts, inputOptions);
        }
    }

    /**
     * Builds a SAPI request for an empty id list. getUrl then never picks the failover URL, and
     * the base URL's placeholder receives an empty string.
     */
    private YVideoFetchRequest fakeYVideoFetchRequest(final YVideoSdkOptions sdkOptions, int streamTypes, final
    VideoResponseListener videoResponseListener, YVideoInstrumentationListener instrumentationListener, int
                                                                  numUrlAttempts, InputOptions inputOptions) {
        ArrayList<String> emptyList = new ArrayList<>();
        String requestUrl = getUrl(numUrlAttempts, emptyList, sdkOptions, inputOptions);
        SapiVideoCallbackListener listener = new SapiVideoCallbackListener(emptyList,
                inputOptions.getLocation(), videoResponseListener, instrumentationListener, requestUrl);
        return new VideosFetchRequest(requestUrl, listener);
    }

    /**
     * Failover applies once numUrlAttempts reaches the feature manager's threshold and there is at
     * least one id; only the first id is used to build the failover URL. Example: with threshold
     * 2, attempts 2 and ids [a, b], the call is getSapiFailoverUrl(a). With attempts 1 or an empty
     * list, the method goes straight to the SAPI URL.
     */
    protected String getUrl(int numUrlAttempts, List<String> uuidList, YVideoSdkOptions sdkOptions, InputOptions inputOptions) {
        if (numUrlAttempts >= mFeatureManager.getSapiFailoverThreshold() && !uuidList.isEmpty()) {
            String fallbackUrl = mFeatureManager.getSapiFailoverUrl(uuidList.get(0));
            // A null or empty failover URL falls through to the normal SAPI URL instead of being
            // returned.
            if (!TextUtils.isEmpty(fallbackUrl)) {
                return fallbackUrl;
            }
        }
        return createSapiUrl(mFeatureManager.getSapiBaseUrl(), uuidList,
                sdkOptions, mFeatureManager.useHlsPre(), inputOptions);
    }

    /**
     * Related videos bypass getUrl, so there is no failover. The listener gets null ids and
     * location, and the related-video listener never reads them when building its list.
     */
    YVideoFetchRequest requestRelatedVideos(final InputOptions options, final YVideoSdkOptions sdkOptions,
                                                         int streamTypes, final VideoResponseListener videoResponseListener,
                                                         YVideoInstrumentationListener instrumentationListener, int start,
                                                         int count) {
        String requestUrl = getRelateVideoUrl(options.getChannelId(), options.getChannelAlias(),
                options.getVideoUUid(), sdkOptions, streamTypes, start, count, options.getExperienceName());

        SapiRelatedVideoCallbackListener listener = new SapiRelatedVideoCallbackListener(null,
                null, videoResponseListener, instrumentationListener, requestUrl);
        return new RelatedVideosFetchRequest(requestUrl, listener);
    }

    /**
     * Parameters are appended in a fixed order, and Uri.Builder percent-encodes each value.
     * Example: start 0 and count 10 give start=0&count=10. streamTypes is sent as image_sizes and
     * the type argument as expn.
     */
    protected String getRelateVideoUrl(String mChannelId, String mChannelAlias, String currentVideoId,
                                             YVideoSdkOptions sdkOptions, int streamTypes, int start,
                                             int count, String type) {
        // When present, the config value replaces scheme and host; the default joins the two
        // constants into one base.
        Uri.Builder urlBuilder = Uri.parse(mFeatureManager.getConfig().getString("related_videos_base_url",
                REQUEST_SCHEME + "://" + REQUEST_AUTHORITY)).buildUpon();
        // appendEncodedPath adds the path without encoding, so its '=' and '/' characters stay
        // literal.
        urlBuilder.appendEncodedPath(CHANNEL_REQUEST_PATH)
                .appendQueryParameter("video_uuid", currentVideoId)
                .appendQueryParameter("start", String.valueOf(start))
                .appendQueryParameter("count", String.valueOf(count))
                .appendQueryParameter("dev_type", sdkOptions.getDevType())
                .appendQueryParameter("site", sdkOptions.getSite())
                .appendQueryParameter("image_sizes", String.valueOf(streamTypes))
                .appendQueryParameter("region", sdkOptions.getRegion())
                .appendQueryParameter("expn", type)
                .appendQueryParameter("pver", "5.6.6")
                .appendQueryParameter("lang", LocaleUtil.getLanguageTag());


        // Channel id wins over alias: with both set, only channel_id is sent, and with both empty,
        // neither parameter is added.
        if (!TextUtils.isEmpty(mChannelId)) {
            urlBuilder.appendQueryParameter("channel_id", mChannelId);
        } else if (!TextUtils.isEmpty(mChannelAlias)) {
            urlBuilder.appendQueryParameter("channel_alias", mChannelAlias);
        }

        return urlBuilder.build().toString();
    }

    /**
     * Derives the per-account values. acctid is the ad id as text, and width is "0" for vertical
     * input and otherwise the maximum screen width. A null inputOptions counts as not vertical in
     * this check.
     */
    private static String createSapiUrl(String baseUrl, List<String> uuidList, YVideoSdkOptions sdkOptions, boolean
            hlsPre,
                                        InputOptions inputOptions) {
        return createSapiUrl(baseUrl, uuidList, String.valueOf(sdkOptions.getYvapAdId()),
                sdkOptions.getSite(),
                inputOptions != null && inputOptions.getIsVertical() ? "0" :
                        String.valueOf(
                                ScreenDimensionUtils
                                        .getMaxScreenWidth()),
                sdkOptions.getDevType(),
                sdkOptions, hlsPre, inputOptions);
    }

    /**
     * The steps run in order: join the ids, substitute them into the base URL, pick the format,
     * let XAuthUtil add its parameters, then append the fixed query parameters after those.
     */
    private static String createSapiUrl(String baseUrl, List<String> uuidList, String acctId,
                                        String site, String width, String devtype, YVideoSdkOptions sdkOptions, boolean
                                                hlsPre, InputOptions inputOptions) {
        StringBuilder uuidBuilder = new StringBuilder();

        if (uuidList != null) {
            // Ids are joined with commas and no trailing separator, so [a, b, c] gives "a,b,c"; a
            // null or empty list gives an empty string.
            for (int i = 0; i < uuidList.size(); i++) {
                String id = uuidList.get(i);
                uuidBuilder.append(id);

                if (i < uuidList.size() - 1) {
                    uuidBuilder.append(",");
                }
            }
        }

        // The base URL is used as a format string, so the joined ids fill its first placeholder.
        String finalUrl = String.format(baseUrl, uuidBuilder);

        // Any mime type other than 0 or 1 keeps this default, so HLS is also the fallback format.
        String format = "m3u8";
        // mime type 0 is MP4, 1 is HLS
        switch (inputOptions.getMimeType()) {
            case 0:
                format = "mp4";
                break;
            case 1:
                format = "m3u8";
                break;
        }
        // Runs on the formatted URL before the remaining parameters are added, using the same
        // joined id string and the request location.
        finalUrl = XAuthUtil.appendXAuthUrlParams(finalUrl, uuidBuilder.toString(), sdkOptions, inputOptions.getLocation());
        // dnt and hlspre are sent as the text true or false; androidVersion is always 1 and rt is
        // always android_app.
        Uri finalUri = Uri.parse(finalUrl).buildUpon()
                .appendQueryParameter("acctid", acctId)
                .appendQueryParameter("format", format)
                .appendQueryParameter("site", site)
                .appendQueryParameter("width", width)
                .appendQueryParameter("rt", "android_app")
                .appendQueryParameter("devtype", devtype)
                .appendQueryParameter("region", sdkOptions.getRegion())
                .appendQueryParameter("expn", inputOptions.getExperienceName())
                .appendQueryParameter("deviceId", sdkOptions.getEffectiveDeviceId())
                .appendQueryParameter("dnt", String.valueOf(sdkOptions.isAdsOptOut()))
                .appendQueryParameter("pspid", sdkOptions.getApplicationSpaceId())
                .appendQueryParameter("hlspre", String.valueOf(hlsPre))
                .appendQueryParameter("pver", "5.6.6")
                .appendQueryParameter("androidVersion", Integer.toString(1))
                .build();
        // Logs the complete URL, query parameters included, at the given sensitivity level.
        YLog.i("videoadsdk_", "SAPI_URL: " + finalUri.toString(), Constants.LogSensitivity.YAHOO_SENSITIVE);

        return finalUri.toString();
    }

}
