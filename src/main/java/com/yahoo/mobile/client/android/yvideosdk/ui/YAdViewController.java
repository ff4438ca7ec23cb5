/*
 * Wraps a YAdView with ad behavior: empty control options for inline and full-screen play, and a
 * "more info" button. setAdMoreInfoButtonClickUrl stores the click-through URL and ad key and
 * shows or hides the button. A tap fires a click-tracking beacon with the ad key and the toolbox's
 * experience name, mode and site. It then logs an ad click and tries to open the URL with a view
 * intent. If no activity can handle it, a toast is shown and a deep-link error is reported.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.yahoo.mobile.client.android.yvideosdk.ErrorCodeUtils;
import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayerControlOptions;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.infrastructure.accessibility.YAccessibilityUtil;
import com.yahoo.mobile.client.android.yvideosdk.infrastructure.accessibility.YAccessibilityUtilImpl;
import com.yahoo.mobile.client.android.yvideosdk.videoads.resources.Constants;
import com.yahoo.mobile.client.android.yvideosdk.videoads.sdk.VideoAdsSDK;
import com.yahoo.mobile.client.share.logging.Log;

/**
 * A view controller that takes a YAdView and decorates it with ad-specific behavior.
 *
 */
public class YAdViewController extends YPlaybackViewController<YAdView> {

    /** Debugging tag. */
    private static final String TAG = YAdViewController.class.getSimpleName();

    /**
     * Click through URL that is associated with the YAdView for Ads.
     */
    private String mMoreInfoUrl;

    /**
     * Ad Key.
     */
    private String mAdKey;

    //
    // Constructors
    //

    public YAdViewController(final YAdView videoView) {
        // With no toolbox, each click beacon sends null for the experience name, mode and site.
        this(null, videoView);
    }

    public YAdViewController(final YVideoToolbox videoToolbox, final YAdView adView) {
        this(videoToolbox, adView, new YAccessibilityUtilImpl());
    }

    /**
     * Package-private so a different accessibility helper can be passed in; the public
     * constructors use the default implementation.
     */
    YAdViewController(final YVideoToolbox videoToolbox, final YAdView adView, final YAccessibilityUtil accessibilityUtil) {
        super(videoToolbox, adView, accessibilityUtil);

        // Both option sets come from a builder with nothing set, for inline and for full-screen
        // play.
        adView.setPlayerControlOptions(YVideoPlayerControlOptions.builder().build());
        adView.setFullScreenPlayerControlOptions(YVideoPlayerControlOptions.builder().build());

        // Registered once; the listener reads mMoreInfoUrl and mAdKey at click time, so later
        // calls to setAdMoreInfoButtonClickUrl take effect without registering it again.
        adView.setMoreInfoButtonOnClickListener(new MoreInfoButtonOnClickListener());

    }

    public void setAdMoreInfoButtonClickUrl(final String moreInfoUrl, final String adKey) {
        mMoreInfoUrl = moreInfoUrl;
        mAdKey = adKey;

        // TextUtils.isEmpty is true for both null and "", so either one hides the button. The URL
        // and key are stored in both cases.
        if (!TextUtils.isEmpty(moreInfoUrl)) {
            getVideoView().showMoreInfoButton();
        } else {
            getVideoView().hideMoreInfoButton();
        }
    }

    /**
     * Sets the ad slug that appears in the view.
     *
     * @param adSlug
     *            - String, the adSlug that needs to appear in the view.
     */
    public void setAdSlug(final String adSlug) {
        getVideoView().setAdSlug(adSlug);
    }

    /**
     * OnClickListener implementation for the <i>more info</i> button.
     */
    private class MoreInfoButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View v) {

            // The beacon fires before the URL is checked. Each toolbox guard turns its argument
            // into null on its own, so a toolbox without SDK options still sends its name and mode
            // with a null site.
            VideoAdsSDK.fireBeacon(Constants.VastXMLElements.ClickTracking.toString(),
                                   mAdKey,
                                   getVideoToolbox() != null ? getVideoToolbox().getExperienceName() : null,
                                   getVideoToolbox() != null ? getVideoToolbox().getExperienceMode() : null,
                                   getVideoToolbox() != null && getVideoToolbox().getYVideoSdkOptions() != null
                                   ? getVideoToolbox().getYVideoSdkOptions().getSite()
                                   : null
                                  );

            if (hasInstrumentationListener()) {
                getInstrumentationListener().logAdClick();
            }

            // If the context or the URL is null, nothing is opened, but the beacon and the
            // ad-click log have already happened.
            final Context context = getVideoView().getContext();
            if (context != null && mMoreInfoUrl != null) {
                try {
                    // Uri.parse does not validate the string; a failure here only shows up when no
                    // activity can handle the intent.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mMoreInfoUrl)));
                } catch (final ActivityNotFoundException e) {
                    Toast.makeText(context, R.string.yahoo_videosdk_error_toast_more_info, Toast.LENGTH_SHORT).show();
                    Log.e(TAG, "Cannot find any activities to handle ACTION_VIEW!");

                    if (hasInstrumentationListener()) {
                        // The error code is always 0 here; the detail travels in the string built
                        // from the exception.
                        getInstrumentationListener().logDeepLinkError(0, ErrorCodeUtils.createErrorString(e));
                    }
                }
            }
        }
    }

}
