/*
 * Builds the chrome shown over a playing ad. It adds three ad-only controls (ad slug, more-info
 * button and progress bar) to the controls the base class creates, and places them in the chrome
 * container with a lazy RelativeLayout manager. That manager works from a table of positioning
 * rules keyed by view id. createControls builds the table and the manager before any control
 * exists. onFinishInflate then gives each control the container. Controls report back through the
 * YPlaybackControl.Listener callbacks: inflated views join the container, and shown or hidden
 * views go to the lazy manager, with this view as its adapter.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayerControlOptions;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.YAdSlugControl;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.YClosedCaptionsToggleControl;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.YFullscreenToggleControl;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.YMoreInfoButtonControl;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.YPlaybackControl;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.YProgressBarControl;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.YTimeRemainingControl;
import com.yahoo.mobile.client.android.yvideosdk.util.YLazyRelativeLayoutManager;

public class YAdViewImpl extends YPlaybackViewImpl implements YAdView, YPlaybackControl.Listener, YLazyRelativeLayoutManager.YLazyRelativeLayoutAdapter {

    /**
     * Shared by every instance of this class and rebuilt on each createControls call. Maps a
     * chrome view id to its RelativeLayout rules, each verb mapped either to an anchor view id or
     * to 1 as a parent-alignment flag.
     */
    private static SparseArray<SparseArray<Integer>> rules;
    /**
     * Static like rules and rebuilt from the current table in createControls; onControlShown and
     * onControlHidden report to it.
     */
    private static YLazyRelativeLayoutManager lazyManager;

    private YMoreInfoButtonControl mMoreInfoButtonControl;
    private YProgressBarControl mProgressBarControl;
    private YAdSlugControl mAdSlugControl;

    LayoutInflater inflater;

    public YAdViewImpl(Context context) {
        this(context, null);
    }

    public YAdViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YAdViewImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Chrome is not toggled on touch for ads.
        setChromeToggleOnTouch(false);
    }

    @Override
    protected void createControls() {
        // The manager is built from the table, so the table must exist first; on the very first
        // call rules is still null.
        initRules();
        lazyManager = new YLazyRelativeLayoutManager(rules);

        inflater = LayoutInflater.from(getContext());

        // The base class creates its own controls here; the three ad-only controls follow, each
        // constructed with this view.
        super.createControls();
        mAdSlugControl = new YAdSlugControl(this);
        mMoreInfoButtonControl= new YMoreInfoButtonControl(this);
        mProgressBarControl = new YProgressBarControl(this);
    }

    /**
     * These factory hooks construct the base's fullscreen, closed-captions and time-remaining
     * controls with this view.
     */
    @Override
    protected YFullscreenToggleControl createFullscreenToggleControl() {
        return new YFullscreenToggleControl(this);
    }

    @Override
    protected YClosedCaptionsToggleControl createClosedCaptionsToggleControl() {
        return new YClosedCaptionsToggleControl(this);
    }

    @Override
    protected YTimeRemainingControl createTimeRemainingControl() {
        return new YTimeRemainingControl(this, true);
    }

    /**
     * Bottom edge, right to left: fullscreen toggle at the right edge, closed captions left of it,
     * time remaining left of that, and the progress bar stretching from the left edge to time
     * remaining. Each entry names only its direct anchor's id.
     */
    private void initRules() {
        rules = new SparseArray<SparseArray<Integer>>();
        SparseArray<Integer> caseRule;

        // More Info button at the bottom right
        caseRule = new SparseArray<Integer>();
        caseRule.append(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
        caseRule.append(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        rules.append(R.id.yahoo_videosdk_chrome_ad_more_info, caseRule);

        // Time Remaining is at the bottom, left of the Closed Captions toggle
        caseRule = new SparseArray<Integer>();
        caseRule.append(RelativeLayout.LEFT_OF, R.id.yahoo_videosdk_chrome_toggle_closed_captions);
        caseRule.append(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        rules.append(R.id.yahoo_videosdk_chrome_time_remaining, caseRule);

        // Progress Bar is on the bottom and spans from the left edge to Time Remaining
        caseRule = new SparseArray<Integer>();
        caseRule.append(RelativeLayout.LEFT_OF, R.id.yahoo_videosdk_chrome_time_remaining);
        caseRule.append(RelativeLayout.ALIGN_PARENT_LEFT, 1);
        caseRule.append(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        rules.append(R.id.yahoo_videosdk_chrome_progress, caseRule);

        // Fullscreen toggle is at the bottom right
        caseRule = new SparseArray<Integer>();
        caseRule.append(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        caseRule.append(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
        rules.append(R.id.yahoo_videosdk_chrome_toggle_full_screen, caseRule);

        // Closed Captions toggle is on the left of fullscreen toggle
        caseRule = new SparseArray<Integer>();
        caseRule.append(RelativeLayout.LEFT_OF, R.id.yahoo_videosdk_chrome_toggle_full_screen);
        caseRule.append(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        rules.append(R.id.yahoo_videosdk_chrome_toggle_closed_captions, caseRule);

        // Cast button is next to Closed Captions toggle
        caseRule = new SparseArray<Integer>();
        caseRule.append(RelativeLayout.LEFT_OF, R.id.yahoo_videosdk_chrome_toggle_closed_captions);
        // The cast button gets only a LEFT_OF rule, and shares the closed-captions anchor with
        // time remaining.
        rules.append(R.id.yahoo_videosdk_chrome_cast, caseRule);

        // Ad slug is in the top left corner
        caseRule = new SparseArray<Integer>();
        caseRule.append(RelativeLayout.ALIGN_PARENT_LEFT, 1);
        caseRule.append(RelativeLayout.ALIGN_PARENT_TOP, 1);
        rules.append(R.id.yahoo_videosdk_chrome_ad_slug, caseRule);
    }

    @Override
    public View mapIdToView(int id) {
        View view = null;
        if (id == R.id.yahoo_videosdk_chrome_time_remaining) {
            view = mTimeRemainingControl.getView();
        } else if (id == R.id.yahoo_videosdk_chrome_toggle_full_screen) {
            view = mFullscreenToggleControl.getView();
        } else if (id == R.id.yahoo_videosdk_chrome_toggle_closed_captions) {
            view = mClosedCaptionsToggleControl.getView();
        } else if (id == R.id.yahoo_videosdk_chrome_ad_slug) {
            view = mAdSlugControl.getView();
        } else if (id == R.id.yahoo_videosdk_chrome_ad_more_info) {
            view = mMoreInfoButtonControl.getView();
        } else if (id == R.id.yahoo_videosdk_chrome_progress) {
            view = mProgressBarControl.getView();
        }
        return view;
    }

    @Override
    public boolean isViewInLayout(View v) {
        boolean inLayout = false;
        if (v == mTimeRemainingControl.getView()) {
            inLayout = mTimeRemainingControl.isShowing();
        } else if (v == mFullscreenToggleControl.getView()) {
            inLayout = mFullscreenToggleControl.isShowing();
        } else if (v == mClosedCaptionsToggleControl.getView()) {
            inLayout = mClosedCaptionsToggleControl.isShowing();
        } else if (v == mAdSlugControl.getView()) {
            inLayout = mAdSlugControl.isShowing();
        } else if (v == mMoreInfoButtonControl.getView()) {
            inLayout = mMoreInfoButtonControl.isShowing();
        } else if (v == mProgressBarControl.getView()) {
            inLayout = mProgressBarControl.isShowing();
        }
        return inLayout;
    }

    /**
     * Hands the chrome container to each control once the layout is inflated.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The container is found by id once inflation is done and kept in chromeViewGroup, where
        // onControlInflated later adds control views.
        chromeViewGroup = (ChromeContainer)findViewById(R.id.yahoo_videosdk_chrome_container);
        // A listener set before inflation is attached now; if none is set yet, nothing is
        // attached.
        if (chromeListener != null) {
            chromeViewGroup.setChromeListener(chromeListener);
        }

        mTimeRemainingControl.onContainerAvailable(chromeViewGroup);
        mFullscreenToggleControl.onContainerAvailable(chromeViewGroup);
        mClosedCaptionsToggleControl.onContainerAvailable(chromeViewGroup);
        mAdSlugControl.onContainerAvailable(chromeViewGroup);
        mMoreInfoButtonControl.onContainerAvailable(chromeViewGroup);
        mProgressBarControl.onContainerAvailable(chromeViewGroup);

        // Insets are updated only after all six controls have the container.
        updateChromeInsets();
    }

    @Override
    public void enableChrome() {
        // The base chrome is enabled first, then each of the six controls is un-gone;
        // disableChrome mirrors this with setIsGone(true).
        super.enableChrome();
        mAdSlugControl.setIsGone(false);
        mTimeRemainingControl.setIsGone(false);
        mFullscreenToggleControl.setIsGone(false);
        mClosedCaptionsToggleControl.setIsGone(false);
        mMoreInfoButtonControl.setIsGone(false);
        mProgressBarControl.setIsGone(false);
    }

    @Override
    public void disableChrome() {
        super.disableChrome();
        mAdSlugControl.setIsGone(true);
        mTimeRemainingControl.setIsGone(true);
        mFullscreenToggleControl.setIsGone(true);
        mClosedCaptionsToggleControl.setIsGone(true);
        mMoreInfoButtonControl.setIsGone(true);
        mProgressBarControl.setIsGone(true);
    }

    @Override
    protected void invalidateBufferProgress(final boolean showProgress) {

    }

    @Override
    public void setProgressMax(int progressMax) {
        mProgressBarControl.setProgressMax(progressMax);
    }

    @Override
    public void setProgress(int progress) {
        mProgressBarControl.setProgress(progress);
    }

    @Override
    public void showMoreInfoButton() {
        mMoreInfoButtonControl.setShowing(true);
    }

    @Override
    public void hideMoreInfoButton() {
        mMoreInfoButtonControl.setShowing(false);
    }

    @Override
    public void setMoreInfoButtonOnClickListener(View.OnClickListener listener) {
        mMoreInfoButtonControl.setOnClickListener(listener);
    }

    @Override
    public void setAdSlug(String slugText) {
        // Every call marks the slug showing before its text is set, so setting a slug is also what
        // reveals it.
        mAdSlugControl.setShowing(true);
        mAdSlugControl.setText(slugText);
    }

    @Override
    public void invalidateControlViews() {
        super.invalidateControlViews();

        // fullscreen toggle is shown unless the control options hide it
        YVideoPlayerControlOptions options = getControlOptionsForWindowState();
        // A null options object counts as visible.
        boolean showFullscreenToggle = options == null || options.withFullScreenToggleVisible();
        invalidateFullscreenToggle(showFullscreenToggle);
        // Closed captions and time remaining are always requested visible here.
        invalidateClosedCaptionsToggle(true);
        invalidateTimeRemaining(true);
    }

    @Override
    public View getProgressBar() {
        return mProgressBarControl.getView();
    }

    @Override
    protected void onChromeVisibilityChanged(boolean visible) {
        super.onChromeVisibilityChanged(visible);
    }

    @Override
    public void onControlInflated(YPlaybackControl playbackControl) {
        // The inflated view joins the container stored in onFinishInflate, so this depends on that
        // step having run.
        chromeViewGroup.addView(playbackControl.getView());
    }

    @Override
    public void onControlShown(YPlaybackControl playbackControl) {
        // Shown and hidden views go to the lazy manager, with this view passed as the adapter that
        // supplies mapIdToView and isViewInLayout.
        lazyManager.onViewAdded(playbackControl.getView(), this);
    }

    @Override
    public void onControlHidden(YPlaybackControl playbackControl) {
        lazyManager.onViewRemoved(playbackControl.getView(), this);
    }
}
