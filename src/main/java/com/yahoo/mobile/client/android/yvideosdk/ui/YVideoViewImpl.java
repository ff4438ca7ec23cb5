/*
 * Builds and lays out the playback chrome for a video view: play/pause, seekbar, cast, pop-out and
 * mute controls are created here, and fullscreen, closed-caption and time-remaining controls come
 * from the factory overrides. createControls first builds the static layout-rule table and the
 * lazy RelativeLayout manager, then the controls. After inflation, onFinishInflate hands every
 * control the chrome container. The controls then report back: inflated views are added to the
 * container, and shown or hidden views go to the lazy manager, which asks this class, acting as
 * its adapter, for views by id and whether each is showing. invalidateControlViews turns the
 * control options for the current window state, the live flag and a feature flag into each
 * control's showing state.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayerControlOptions;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.ads.YAdBreaksManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.YCastControl;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.YClosedCaptionsToggleControl;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.YFullscreenToggleControl;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.YMuteUnmuteButtonControl;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.YPlayPauseButtonControl;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.YPlaybackControl;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.YPopOutControl;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.YSeekbarControl;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.YTimeRemainingControl;
import com.yahoo.mobile.client.android.yvideosdk.util.YLazyRelativeLayoutManager;

public class YVideoViewImpl extends YPlaybackViewImpl implements YVideoView, YPlaybackControl.Listener, YLazyRelativeLayoutManager.YLazyRelativeLayoutAdapter {

    /**
     * Outer key is a chrome view id and inner key is a RelativeLayout verb; the value is either 1
     * (a boolean rule set to true) or the id of an anchor view. The field is static, so every
     * instance shares one table.
     */
    private static SparseArray<SparseArray<Integer>> rules;
    /**
     * Static like rules, so each createControls call replaces the manager used by every instance
     * of this view.
     */
    private static YLazyRelativeLayoutManager lazyManager;
    LayoutInflater inflater;
    private YPlayPauseButtonControl mPlayPauseButtonControl;
    private YSeekbarControl mSeekbarControl;
    private YCastControl mCastControl;
    private YPopOutControl mPopOutControl;
    private YMuteUnmuteButtonControl mMuteUnmuteButtonControl;

    public YVideoViewImpl(Context context) {
        super(context);
    }

    public YVideoViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YVideoViewImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void createControls() {
        // The rule table must be filled before the manager is constructed, because the manager is
        // built from it.
        initRules();
        lazyManager = new YLazyRelativeLayoutManager(rules);
        inflater = LayoutInflater.from(getContext());
        super.createControls();
        // Each control is constructed with this view; the callbacks at the end of the class accept
        // YPlaybackControl arguments.
        mPlayPauseButtonControl = new YPlayPauseButtonControl(this);
        mSeekbarControl = new YSeekbarControl(this);
        mCastControl = new YCastControl(this);
        mPopOutControl = new YPopOutControl(this);
        mMuteUnmuteButtonControl = new YMuteUnmuteButtonControl(this);
    }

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
        return new YTimeRemainingControl(this, false);
    }

    /**
     * Empty, so loading state causes no visible change in this view.
     */
    @Override
    public void setLoading(boolean isLoading) {
    }

    @Override
    public void showChromeBackground(boolean isShowing) {
        // The gradient can be null when the inflated layout has no view with that id. INVISIBLE
        // still keeps its space in layout, and visibility is written only when it actually
        // changes.
        if (chromeGradient != null) {
            int newVisibility = isShowing ? VISIBLE : INVISIBLE;
            if (chromeGradient.getVisibility() != newVisibility) {
                chromeGradient.setVisibility(newVisibility);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The container exists only after inflation, so a chrome listener set before that point is
        // attached here instead.
        chromeViewGroup = (ChromeContainer) findViewById(R.id.yahoo_videosdk_chrome_container);
        if (chromeListener != null) {
            chromeViewGroup.setChromeListener(chromeListener);
        }
        chromeGradient = findViewById(R.id.yahoo_videosdk_chrome_gradient);

        // This requires createControls to have run already; otherwise these fields are null. Each
        // control gets the same container.
        mClosedCaptionsToggleControl.onContainerAvailable(chromeViewGroup);
        mTimeRemainingControl.onContainerAvailable(chromeViewGroup);
        mSeekbarControl.onContainerAvailable(chromeViewGroup);
        mPlayPauseButtonControl.onContainerAvailable(chromeViewGroup);
        mFullscreenToggleControl.onContainerAvailable(chromeViewGroup);
        mCastControl.onContainerAvailable(chromeViewGroup);
        mPopOutControl.onContainerAvailable(chromeViewGroup);
        mMuteUnmuteButtonControl.onContainerAvailable(chromeViewGroup);

        // Chrome starts hidden, whatever the controls' own showing states are.
        chromeViewGroup.setVisibility(GONE);
        updateChromeInsets();
    }

    /**
     * Specifies the relationship between chrome controls as well as how to layout the controls.
     * A SparseArray represents the set of RelativeLayout.LayoutParams.
     * The key of the set is the view id from the xml layout;
     * The value of the set inside SparseArray is also a SparseArray which is key-value pair representation of layout rule.
     * For example: id1 with {9:1} means id1 will use the layout rule: RelativeLayout.ALIGN_PARENT_LEFT:true;
     * The other id rules are interpreted in the same way.
     */
    private void initRules() {
        rules = new SparseArray<SparseArray<Integer>>();

        // Play/pause anchors to the bottom-left corner. Its rule entries are ALIGN_PARENT_LEFT:1
        // and ALIGN_PARENT_BOTTOM:1.
        SparseArray<Integer> r1 = new SparseArray<Integer>();
        r1.append(RelativeLayout.ALIGN_PARENT_LEFT, 1);
        r1.append(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        rules.append(R.id.yahoo_videosdk_chrome_play_pause, r1);

        SparseArray<Integer> r3 = new SparseArray<Integer>();
        // For RIGHT_OF the value is the anchor view's id rather than 1, so time remaining sits
        // just to the right of play/pause.
        r3.append(RelativeLayout.RIGHT_OF, R.id.yahoo_videosdk_chrome_play_pause);
        r3.append(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        rules.append(R.id.yahoo_videosdk_chrome_time_remaining, r3);


        SparseArray<Integer> r4 = new SparseArray<Integer>();
        r4.append(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        r4.append(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
        // Full screen is pinned bottom-right. Closed captions sits left of it, and cast sits left
        // of closed captions, so the right side forms a chain that is laid out from the right edge
        // inward.
        rules.append(R.id.yahoo_videosdk_chrome_toggle_full_screen, r4);

        SparseArray<Integer> r5 = new SparseArray<Integer>();
        r5.append(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        r5.append(RelativeLayout.LEFT_OF, R.id.yahoo_videosdk_chrome_toggle_full_screen);
        rules.append(R.id.yahoo_videosdk_chrome_toggle_closed_captions, r5);

        SparseArray<Integer> r7 = new SparseArray<Integer>();
        r7.append(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        r7.append(RelativeLayout.LEFT_OF, R.id.yahoo_videosdk_chrome_toggle_closed_captions);
        rules.append(R.id.yahoo_videosdk_chrome_cast, r7);

        SparseArray<Integer> r6 = new SparseArray<Integer>();
        // The seekbar only gets a bottom rule, with no horizontal anchor.
        r6.append(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        rules.append(R.id.yahoo_videosdk_chrome_seekbar, r6);
    }

    @Override
    public View mapIdToView(int id)
    {
        // The lazy manager looks up views by id through this method. An id not listed here returns
        // null.
        return
            (id== R.id.yahoo_videosdk_chrome_seekbar) ? mSeekbarControl.getView() :
            (id== R.id.yahoo_videosdk_chrome_time_remaining) ? mTimeRemainingControl.getView() :
            (id== R.id.yahoo_videosdk_chrome_toggle_full_screen) ? mFullscreenToggleControl.getView() :
            (id== R.id.yahoo_videosdk_chrome_toggle_closed_captions) ? mClosedCaptionsToggleControl.getView() :
            (id== R.id.yahoo_videosdk_chrome_cast) ? mCastControl.getView() :
            (id== R.id.yahoo_videosdk_chrome_play_pause) ? mPlayPauseButtonControl.getView() :
            (id== R.id.yahoo_videosdk_chrome_popout) ? mPopOutControl.getView() :
            (id== R.id.yahoo_videosdk_chrome_mute_unmute) ? mMuteUnmuteButtonControl.getView() : null;
    }

    @Override
    public void enableChrome() {
        super.enableChrome();
        // re-enable control options that were disabled previously
        mSeekbarControl.setIsGone(false);
        mTimeRemainingControl.setIsGone(false);
        mFullscreenToggleControl.setIsGone(false);
        mClosedCaptionsToggleControl.setIsGone(false);
        mCastControl.setIsGone(false);
        mPlayPauseButtonControl.setIsGone(false);
        mMuteUnmuteButtonControl.setIsGone(false);
        mPopOutControl.setIsGone(false);
    }

    @Override
    public void disableChrome() {
        super.disableChrome();
        // disable all available controls
        mSeekbarControl.setIsGone(true);
        mTimeRemainingControl.setIsGone(true);
        mFullscreenToggleControl.setIsGone(true);
        mClosedCaptionsToggleControl.setIsGone(true);
        mCastControl.setIsGone(true);
        mPlayPauseButtonControl.setIsGone(true);
        mMuteUnmuteButtonControl.setIsGone(true);
        mPopOutControl.setIsGone(true);
    }

    @Override
    public boolean isViewInLayout(View child) {
        // Matches by reference against each control's view. A child counts as in layout only while
        // its control is showing, and any unrelated child gives false.
        return child == mSeekbarControl.getView() ?
                mSeekbarControl.isShowing()
                :(child == mTimeRemainingControl.getView()) ?
                mTimeRemainingControl.isShowing()
                :(child == mFullscreenToggleControl.getView()) ?
                mFullscreenToggleControl.isShowing()
                :(child == mClosedCaptionsToggleControl.getView()) ?
                mClosedCaptionsToggleControl.isShowing()
                :(child == mCastControl.getView()) ?
                mCastControl.isShowing()
                :(child == mPlayPauseButtonControl.getView()) ?
                mPlayPauseButtonControl.isShowing()
                :(child == mPopOutControl.getView()) ?
                mPopOutControl.isShowing()
                :(child == mMuteUnmuteButtonControl.getView()) ?
                mMuteUnmuteButtonControl.isShowing()
                : false;
    }



    public void setPopOutClickListener(OnClickListener l) {
        mPopOutControl.setOnClickListener(l);
    }

    @Override
    public void setPlayPauseButtonClickListener(OnClickListener l) {
        mPlayPauseButtonControl.setOnClickListener(l);
    }

    @Override
    public void setPlayPauseButtonState(int state) {
        mPlayPauseButtonControl.setPlayState(state);
    }

    @Override
    public int getPlayPauseButtonState() {
        return mPlayPauseButtonControl.getPlayState();
    }

    @Override
    public void setMuteUnmuteButtonClickListener(OnClickListener l) {
        mMuteUnmuteButtonControl.setOnClickListener(l);
    }

    @Override
    public void setMuteUnmuteButtonState(int state) {
        mMuteUnmuteButtonControl.setMuteState(state);
    }

    @Override
    public int getMuteUnmuteButtonState() {
        return mMuteUnmuteButtonControl.getPlayState();
    }

    @Override
    public void setProgressMax(int max) {
        mSeekbarControl.setProgressMax(max);
    }

    @Override
    public void setProgress(int progress) {
        mSeekbarControl.setProgress(progress);
    }

    @Override
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        mSeekbarControl.setSeekbarChangeListener(listener);
    }

    @Override
    public void setSeekBarAdBreaksManager(YAdBreaksManager adBreaksManager) {
        mSeekbarControl.setAdBreaksManager(adBreaksManager);
    }

    @Override
    public void invalidateControlViews() {
        super.invalidateControlViews();
        YVideoPlayerControlOptions currentCOptions = getControlOptionsForWindowState();
        // With no options for the current window state, every boolean toggle defaults to visible
        // and the cast icon is null.
        invalidateFullscreenToggle(currentCOptions == null || currentCOptions.withFullScreenToggleVisible());
        invalidateClosedCaptionsToggle(currentCOptions == null || currentCOptions.withClosedCaptionsButtonVisible());
        invalidateCastIcon(currentCOptions == null ? null : currentCOptions.withCastIcon());
        // isVideoLive overrides user's intention to show or hide time remaining
        invalidateTimeRemaining(!isVideoLive && (currentCOptions == null || currentCOptions.withTimeRemainingVisible()));
        invalidatePlayPauseButton(currentCOptions == null || currentCOptions.withPlayPauseButtonVisible());
        // isVideoLive overrides user's intention to show or hide seekbar
        invalidateSeekBar(
                !isVideoLive && (currentCOptions == null || currentCOptions.withSeekBarVisible()),
                !isVideoLive && (currentCOptions == null || currentCOptions.withSeekingEnabled()));
        // The pop-out button needs both the per-window option, or no options at all, and the
        // SDK-wide pop-out feature flag.
        invalidatePopOutButton((currentCOptions == null || currentCOptions.withPopOutVisible()) && YVideoSdk.getInstance().getFeatureManager().isPopoutEnabled());
        invalidateMuteUnmuteButton(currentCOptions == null || currentCOptions.withMuteIconVisible());
    }


    protected void invalidatePopOutButton(boolean setVisible) {
        mPopOutControl.setShowing(setVisible);
    }

    protected void invalidatePlayPauseButton(boolean setVisible) {
        mPlayPauseButtonControl.setShowing(setVisible);
    }

    protected void invalidateMuteUnmuteButton(boolean setVisible) {
        mMuteUnmuteButtonControl.setShowing(setVisible);
    }

    protected void invalidateSeekBar(boolean setVisible, boolean setEnabled) {
        // Showing and enabled are set separately; for example, visible is true and enabled is
        // false when seeking is disabled in the options.
        mSeekbarControl.setShowing(setVisible);
        mSeekbarControl.setEnabled(setEnabled);
    }

    /**
     * Passes the option's view through as is, including null when there are no options.
     */
    protected void invalidateCastIcon(View setIcon) {
        mCastControl.setIcon(setIcon);
    }

    @Override
    public View getPlayPauseButton() {
        return mPlayPauseButtonControl.getView();
    }

    @Override
    public View getSeekBar() {
        return mSeekbarControl.getView();
    }

    @Override
    public void onControlInflated(YPlaybackControl control) {
        // Inflated control views are appended to the chrome container. The lazy manager positions
        // them later, when they are shown.
        chromeViewGroup.addView(control.getView());
    }

    @Override
    public void onControlShown(YPlaybackControl control) {
        // This view is passed as the adapter so the manager can resolve rule anchors through
        // mapIdToView and check isViewInLayout.
        lazyManager.onViewAdded(control.getView(), this);
    }

    @Override
    public void onControlHidden(YPlaybackControl control) {
        // The manager is told when a view leaves the layout, so dependent views such as those
        // anchored LEFT_OF or RIGHT_OF it can be re-laid out by the manager.
        lazyManager.onViewRemoved(control.getView(), this);
    }
}
