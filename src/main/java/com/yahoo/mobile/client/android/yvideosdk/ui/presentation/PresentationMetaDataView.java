/*
 * Fills and animates the metadata overlay of a full screen video: a title, and in portrait also a
 * publisher and time line, an expandable description and a bottom dimmer. The orientation passed
 * to the constructor fixes which views are looked up, and views that are not looked up stay null.
 * The text and animation methods check the orientation or a null before touching those views.
 * showView and hideView toggle the dimmers and, in landscape, the top metadata block with short
 * alpha fades, while updatePresentationWithVideo writes the text from a YVideo. Description expand
 * and collapse events are forwarded to the listener set through
 * setPresentationMetaDataViewListener.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.ui.android.ExpandableTextView;
import com.yahoo.mobile.client.android.yvideosdk.util.FujiTimeUtils;
import com.yahoo.mobile.client.share.logging.Log;

import java.text.ParseException;

/**
 * Class to handle the Title, Description, Source(Publisher name and publish time) for Full Screen and Lightbox full
 * screen mode
 */
public class PresentationMetaDataView {

    // Tag for Logging
    private static final String TAG = PresentationMetaDataView.class.getSimpleName();
    private static final int DURATION_MS = 100;
    /**
     * Fades run between fully transparent and 0.6 alpha for DURATION_MS, so a view that is fading
     * in ends its animation at 60% opacity rather than fully opaque.
     */
    private static final float HIGHER_ALPHA = 0.6F;
    private static final float MIN_ALPHA = 0.0F;
    private static final String EMPTY_STRING = "";
    private LinearLayout mPresentationTopMetaDataView;
    private TextView mOverlayTitle;
    private ExpandableTextView mOverlayDescription;
    private TextView mOverlaySource;
    private View mOverlayTopDimmer;
    private View mOverlayBottomDimmer;
    private Context mContext;
    /**
     * Fixed at construction; in any orientation other than portrait, the source, description and
     * bottom dimmer fields stay null.
     */
    private int mScreenOrientation;
    /**
     * Called without a null check when the description fires its event, so it must be set before a
     * portrait description can be toggled.
     */
    private PresentationMetaDataViewListener mListener;

    public void setPresentationMetaDataViewListener(PresentationMetaDataViewListener listener) {
        mListener = listener;
    }

    public PresentationMetaDataView(Context context, View rootView, int screenOrientation) {
        mScreenOrientation = screenOrientation;
        mOverlayTitle = (TextView) rootView.findViewById(R.id.presentation_title);
        mOverlayTopDimmer = rootView.findViewById(R.id.presentation_top_dimmer);
        mPresentationTopMetaDataView = (LinearLayout) rootView.findViewById(R.id.presentation_top_ll);
        if (mScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            mOverlaySource = (TextView) rootView.findViewById(R.id.presentation_publisher);
            mOverlayDescription = (ExpandableTextView) rootView.findViewById(R.id.presentation_description);
            mOverlayBottomDimmer = rootView.findViewById(R.id.presentation_bottom_dimmer);
        }
        mContext = context;
    }

    /**
     * View will be visible and then play button will come.
     */
    public void showView() {
        // The dimmers are faded out here. In landscape the top metadata block hidden by hideView is shown again.
        animateHideView(mOverlayTopDimmer);
        if (mScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            animateHideView(mOverlayBottomDimmer);
        } else if (mScreenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            animateShowView(mPresentationTopMetaDataView);
        }
    }

    /**
     * Hide the view and the play button will go.
     */
    public void hideView() {
        // hide only control view and top gradient view is there
        if (mScreenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape only the top metadata block is faded out, and the dimmers are left as
            // they are.
            animateHideView(mPresentationTopMetaDataView);
        } else {
            // In any other orientation both dimmers are faded in over the content instead; where
            // the bottom dimmer was never looked up it is null, and animateShowView ignores it.
            animateShowView(mOverlayTopDimmer);
            animateShowView(mOverlayBottomDimmer);
        }
    }

    private void animateShowView(View view) {
        // Acts only on INVISIBLE views, so a null, GONE or already visible view is left alone;
        // bringToFront keeps the view above its siblings in the parent.
        if (view != null && view.getVisibility() == View.INVISIBLE) {
            view.setVisibility(View.VISIBLE);
            view.bringToFront();
            AlphaAnimation fadeIn = new AlphaAnimation(MIN_ALPHA, HIGHER_ALPHA);
            fadeIn.setDuration(DURATION_MS);
            fadeIn.start();
            view.startAnimation(fadeIn);
        }
    }

    private void animateHideView(View view) {
        if (view != null && view.getVisibility() == View.VISIBLE) {
            AlphaAnimation fadeOut = new AlphaAnimation(HIGHER_ALPHA, MIN_ALPHA);
            fadeOut.setDuration(DURATION_MS);
            fadeOut.start();
            view.startAnimation(fadeOut);
            // Visibility becomes INVISIBLE, not GONE, right after the fade starts, because
            // animateShowView only restores INVISIBLE views; this pairing is what lets a hidden
            // view be shown again.
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * To update the Title, Description, Source of video.
     */
    public void updatePresentationWithVideo(YVideo video) {
        // A null video leaves all existing text unchanged.
        if (video != null) {
            String publishTime = EMPTY_STRING;
            if (video.getPublishTime() != null) {
                try {
                    publishTime =
                            FujiTimeUtils.getTimeAgoInFujiFormat(
                                    FujiTimeUtils.getTimeInMilliSec(video.getPublishTime()),
                                    mContext);
                } catch (ParseException e) {
                    // On a parse failure publishTime stays empty and only a debug log is written.
                    Log.d(TAG, " Incorrect time format for publisher time " + video.getPublishTime());
                }
            }

            String publisher = EMPTY_STRING;
            if (!TextUtils.isEmpty(video.getProviderName())) {
                publisher = video.getProviderName();
            }

            CharSequence title = EMPTY_STRING;
            if (!TextUtils.isEmpty(video.getTitle())) {
                title = Html.fromHtml(video.getTitle());
            }
            mOverlayTitle.setText(title);

            if (mScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                // Concatenation turns the parsed publisher into a plain String, so any formatting
                // spans are dropped. With publisher "ABC" and time text "X" the line reads "ABC
                // X", and with neither it is a single space.
                mOverlaySource.setText(Html.fromHtml(publisher) + " " + publishTime);
                CharSequence description = EMPTY_STRING;
                if (!TextUtils.isEmpty(video.getDescription())) {
                    description = Html.fromHtml(video.getDescription());
                }
                // Collapsing before the new text is set makes each new video start with a
                // collapsed description.
                mOverlayDescription.collapse();
                mOverlayDescription.setText(description, TextView.BufferType.SPANNABLE);
                mOverlayDescription.setCustomEventListener(new ExpandableTextView.OnCustomEventListener() {
                    @Override
                    public void onEvent(boolean isExpanded) {
                        mListener.onDescritpionClickEvent();
                    }
                });
            }
        }
    }

    /**
     * Method for fetching video title.
     */
    public String getTitle() {
        // Each of these getters returns null when its view is absent; for example, the description
        // and source are absent outside portrait.
        return mOverlayTitle != null ? mOverlayTitle.getText().toString() : null;
    }

    /**
     * Method for fetching video description.
     */
    public String getDescription() {
        return mOverlayDescription != null ? mOverlayDescription.getText().toString() : null;
    }

    /**
     * Method for fetching video source.
     */
    public String getSource() {
        return mOverlaySource != null ? mOverlaySource.getText().toString() : null;
    }

    protected boolean isTopOverlayDimmerVisible() {
        return mOverlayTopDimmer.getVisibility() == View.VISIBLE;
    }

    /**
     * The bottom dimmer is only looked up in portrait, so this check is only usable there.
     */
    protected boolean isBottomOverlayDimmerVisible() {
        return mOverlayBottomDimmer.getVisibility() == View.VISIBLE;
    }

    public interface PresentationMetaDataViewListener {
        void onDescritpionClickEvent();
    }
}
