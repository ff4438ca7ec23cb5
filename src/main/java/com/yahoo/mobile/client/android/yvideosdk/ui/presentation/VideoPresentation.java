/*
 * Hands a video player and its sinks from one presentation to another, and tracks each
 * presentation's content state. Presentations form a doubly linked stack through previous and next
 * links. push, swap and present hand the YVideoToolbox to this presentation, pop hands it back to
 * the previous one, and all four lead to executeTransition. Each transition runs three steps in a
 * fixed order: start, surface swap, end. Every step is guarded by a transition ID, so a cancelled
 * or superseded controller does nothing. Sink play and loading callbacks are folded into content
 * states that fan out to registered presentation listeners, and a poster bitmap is loaded into the
 * main sink.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.request.target.Target;
import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayer;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.manager.PosterLoader;
import com.yahoo.mobile.client.android.yvideosdk.manager.PosterSettable;
import com.yahoo.mobile.client.android.yvideosdk.ui.widget.ScalableViewUtils;
import com.yahoo.mobile.client.share.util.Util;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A VideoPresentation holds the state and does the work to transition from one presentation of a video in the SDK to
 *  the next.  The transition is done by the Presentation taking over (or giving up) the YVideoToolbox
 *  and the VideoSinks managed by that YVideoToolbox.
 */
public abstract class VideoPresentation implements PosterLoader.ImageLoadingListener, PosterSettable {

    // #####################
    // region -- DECLARATIONS

    private static final String TAG = VideoPresentation.class.getSimpleName();

    /**
     * May be null; the poster loader is then never created and poster calls do nothing.
     */
    private Context mContext;
    
    /** Interface for external component that wants to know what state the VideoPresentation says the activity is in */
    public static interface ActiveStateListener {
        void onActiveStateChanged(boolean isActive);
    }
    /**
     * Told by setIsActive, and only when the active flag actually flips.
     */
    protected ActiveStateListener mActiveStateListener;
    
    /** This is a plug-in for a component that can handle player control gestures */
    protected PresentationControlListener mPresentationControlListener;

    /**
     * TRANSITION_TO means this presentation is receiving the player and TRANSITION_FROM that it is
     * giving it up. mTransitionDirection holds 0, the value of TRANSITION_STATE_NONE, while no
     * transition runs, and isTransitioning relies on that.
     */
    @SuppressWarnings("JavadocReference")
    public static final int TRANSITION_TO = 1;
    @SuppressWarnings("JavadocReference")
    public static final int TRANSITION_FROM = 2;
    private int mTransitionDirection;

    /**
     * Steps of one transition in order. present, push, swap and pop set BEFORE_START, each
     * controller step moves on to the next value, and endingTransition returns to NONE.
     */
    public static final int TRANSITION_STATE_NONE = 0;
    public static final int TRANSITION_STATE_BEFORE_START = 1;
    public static final int TRANSITION_STATE_STARTED = 2;
    public static final int TRANSITION_STATE_SWAPPED = 3;

    /**
     * Values held by mContentState; enterContentState notifies listeners only when the value
     * really changes.
     */
    public static final int CONTENT_STATE_UNINITIALIZED = 0;
    public static final int CONTENT_STATE_ACTIVE = 1;
    public static final int CONTENT_STATE_DORMANT = 2;
    public static final int CONTENT_STATE_ERROR = 3;
    public static final int CONTENT_STATE_COMPLETE = 4;

    // Pending poster load; cleared when a new poster is requested or on destroy.
    private Target mPendingPosterTarget = null;

    /**
     * Adding the same listener twice keeps one entry. Each notification loop walks a snapshot, so
     * a listener may add or remove listeners from inside a callback.
     */
    private final CopyOnWriteArraySet<PresentationListener> mPresentationListeners
        = new CopyOnWriteArraySet<PresentationListener>();

    private boolean mAutoPopOut;
    protected boolean mWillAutoPlay;
    /**
     * Starts true, so setIsActive(true) on a new presentation changes nothing and does not resume
     * the sink.
     */
    private boolean mIsActive = true;
    private int mContentState = CONTENT_STATE_UNINITIALIZED;
    private int mTransitionState = TRANSITION_STATE_NONE;
    /**
     * Incremented when a transition begins, on cancel and when one ends; a Transitioner acts only
     * while its captured ID still equals this value.
     */
    private int mTransitionID = 0;
    private boolean mPoppedByBackButton = false;
    private boolean mWasDestroyed = false;

    /**
     * Experience name of the presentation that handed over the player. getExperienceName falls
     * back to it while mExperienceName is null, and onPopped clears it.
     */
    private String mPrevExperienceName;

    private String mExperienceName;

    private String mExperienceMode;

    private Map<String, Object> mInstrumentationExtras;

    // endregion

    // #############################
    // region -- PROPERTIES / FIELDS

    // main content sink
    private VideoSink mMainContentSink;

    /**
     * Created on the first non-null sink and reused afterwards, so it can be unregistered from the
     * old sink and registered on the new one.
     */
    protected VideoSink.Listener mMainSinkListener;

    private YVideoToolbox mPlayer;
    /**
     * Set only while a transition runs; cleared by endingTransition and destroy.
     */
    private VideoPresentation mTransitioningFrom, mTransitioningTo;
    /**
     * Stack links: previous is the presentation pop returns to, next is the one pushed on top of
     * this one.
     */
    private VideoPresentation mPrevPresentation, mNextPresentation;
    private FrameLayout mContainer;
    private ImageView mPopoutPlayButton;
    private boolean shouldPopBack;

    private boolean mContinuousPlayEnabled;
    private String mLightboxVideosMode;
    private int mContinuousPlayCount;
    private YVideoPlayer.WindowState windowState = YVideoPlayer.WindowState.WINDOWED;

    /**
     * Null when constructed without a context and after destroy; every poster method checks it
     * before use.
     */
    private PosterLoader posterLoader;

    // endregion

    // ##############################
    // region -- PRIVATE/PROTECTED METHODS

    public VideoPresentation(Context context, String experienceName) {
        // Continuous play starts disabled with a zero count, and the lightbox mode defaults to
        // "related-videos".
        mContinuousPlayEnabled = false;
        mLightboxVideosMode = "related-videos";
        mContinuousPlayCount = 0;
        mContext = context;
        mExperienceName = experienceName;
        if (context != null) {
            posterLoader = new PosterLoader(context);
        }
    }

    /**
     * get context from a video presenation
     * @return context
     */
    public Context getContext() {
        return mContext;
    }

    @Deprecated
    public YVideoToolbox getPlayer() {
        return mPlayer;
    }

    protected VideoSink.Listener createMainSinkListener() {
        // Maps sink callbacks onto content states. enterContentState ignores repeats, so the same
        // state reported twice notifies listeners once.
        return new VideoSink.Listener.Base() {
            @Override
            public void onLoadingStateChanged(VideoSink sink, int newState, int previousState) {
                super.onLoadingStateChanged(sink, newState, previousState);
                // Loading-state changes matter only while the play state is 6. Loading state 1
                // then gives CONTENT_STATE_ERROR and loading state 2 gives CONTENT_STATE_ACTIVE;
                // every other combination leaves the content state alone.
                if (newState == 1) {
                    if (sink.getPlayState() == 6) {
                        enterContentState(CONTENT_STATE_ERROR);
                    }
                } else if (newState == 2) {
                    if (sink.getPlayState() == 6) {
                        enterContentState(CONTENT_STATE_ACTIVE);
                    }
                }
            }

            @Override
            public void onPlayStateChanged(VideoSink sink, int newState, int previousState) {
                super.onPlayStateChanged(sink, newState, previousState);
                // Play states 2 and 3 are active, and so is 6 once the loading state is 2.
                // Otherwise 5 is complete, 6 is error and anything else is dormant. For example,
                // play state 6 with loading state 1 ends in CONTENT_STATE_ERROR.
                if (newState == 3 || newState == 2
                        || (sink.getLoadingState() == 2
                        && newState == 6)) {
                    enterContentState(CONTENT_STATE_ACTIVE);
                } else if (newState == 5) {
                    enterContentState(CONTENT_STATE_COMPLETE);
                } else if (newState == 6) {
                    enterContentState(CONTENT_STATE_ERROR);
                } else {
                    enterContentState(CONTENT_STATE_DORMANT);
                }
            }
        };
    }

    public VideoSink getMainContentSink() {
        return mMainContentSink;
    }

    public void setMainContentSink(VideoSink newValue) {
        // The old sink is unregistered first so its later callbacks no longer change this
        // presentation's content state.
        if (mMainContentSink != null && mMainSinkListener != null) {
            mMainContentSink.unregisterListener(mMainSinkListener);
        }
        mMainContentSink = newValue;
        // A null sink is allowed and simply leaves no sink listening.
        if (mMainContentSink != null) {
            if (mMainSinkListener == null) {
                mMainSinkListener = createMainSinkListener();
            }
            mMainContentSink.registerListener(mMainSinkListener);
        }
    }

    public void setExperienceName(String namespace) {
        mExperienceName = namespace;
    }

    public String getExperienceName() {
        // Falls back to the name captured from the presentation that handed over the player, set
        // in onPushing or present.
        return mExperienceName != null ? mExperienceName : mPrevExperienceName;
    }

    public void setExperienceMode(String experienceMode) {
        mExperienceMode = experienceMode;
    }

    public String getExperienceMode() {
        return mExperienceMode;
    }

    public Map<String, Object> getInstrumentationExtras() {
        return mInstrumentationExtras;
    }

    public void setInstrumentationParameters(Map<String, Object> extras) {
        mInstrumentationExtras = extras;
    }

    public void addInstrumentationParameter(String key, String value) {
        // A map is created only when there is a value to add. A null value removes the key, so
        // adding ("k", "v") and then ("k", null) leaves an empty TreeMap, whose keys stay sorted.
        if (mInstrumentationExtras == null && value != null) {
            mInstrumentationExtras = new TreeMap<String, Object>();
        }

        if (mInstrumentationExtras != null) {
            if (value == null) {
                mInstrumentationExtras.remove(key);
            } else {
                mInstrumentationExtras.put(key, value);
            }
        }
    }

    public YVideoPlayer.WindowState getWindowState() {
        return windowState;
    }

    public void setWindowState(YVideoPlayer.WindowState windowState) {
        this.windowState = windowState;
    }

    public ActiveStateListener getActiveStateListener() {
        return mActiveStateListener;
    }

    public void setActiveStateListener(ActiveStateListener listener) {
        mActiveStateListener = listener;
    }

    public void addPresentationListener(PresentationListener listener) {
        mPresentationListeners.add(listener);
    }

    public void removePresentationListener(PresentationListener listener) {
        mPresentationListeners.remove(listener);
    }

    public void setPresentationControlListener(PresentationControlListener listener) {
        mPresentationControlListener = listener;
    }

    public PresentationControlListener getPresentationControlListener() {
        return mPresentationControlListener;
    }

    protected void onPushing() {
        // The covered presentation is told of the push and its experience name is copied before
        // listeners hear of it, so getExperienceName already works inside their callbacks.
        if (mPrevPresentation != null) {
            mPrevPresentation.beingPushedFrom(this);
            mPrevExperienceName = mPrevPresentation.getExperienceName();
        }
        for (PresentationListener pl : mPresentationListeners) {
            pl.onPushing(this, mPrevPresentation);
        }
    }

    protected void onPushed() {
        for (PresentationListener pl : mPresentationListeners) {
            pl.onPushed(this, mPrevPresentation);
        }
    }

    protected void onPopping() {
        for (PresentationListener pl : mPresentationListeners) {
            pl.onPopping(this, mPrevPresentation);
        }
    }

    protected void onPopped() {
        // Clears the previous presentation's next link through wasPoppedTo, which throws unless
        // that link points here.
        if (mPrevPresentation != null) {
            mPrevPresentation.wasPoppedTo(this);
        }
        // Dropped so getExperienceName no longer falls back to the presentation popped to.
        mPrevExperienceName = null;
        for (PresentationListener pl : mPresentationListeners) {
            pl.onPopped(this, mPrevPresentation);
        }
    }

    protected void onTransitioningTo() {
        for (PresentationListener pl : mPresentationListeners) {
            // Reports the presentation the player comes from; it is valid only until
            // endingTransition clears it.
            pl.onTransitioningTo(this, getTransitioningFrom());
        }
    }

    protected void onTransitionedTo() {
        for (PresentationListener pl : mPresentationListeners) {
            pl.onTransitionedTo(this, getTransitioningFrom());
        }
    }

    protected void onTransitioningFrom() {
        for (PresentationListener pl : mPresentationListeners) {
            pl.onTransitioningFrom(this, getTransitioningTo());
        }
    }

    protected void onTransitionedFrom() {
        for (PresentationListener pl : mPresentationListeners) {
            pl.onTransitionedFrom(this, getTransitioningTo());
        }
    }

    protected void onPause() {
        // Needs a main content sink; setIsActive calls this when the flag turns false.
        getMainContentSink().onPause();
    }

    protected void onResume() {
        getMainContentSink().onResume();
    }

    // endregion

    // ###########################
    // region -- PUBLIC INTERFACE

    /** Returns the previous presentation (or null if none) */
    public VideoPresentation getPreviousPresentation() {
        return mPrevPresentation;
    }

    /** During a transition returns the presentation holding the player currently (or will be) for the 'to' direction */
    public VideoPresentation getTransitioningFrom() {
        return mTransitioningFrom;
    }

    /** During a transition returns the presentation that will receive the player for the 'from' direction */
    public VideoPresentation getTransitioningTo() {
        return mTransitioningTo;
    }

    /** During a transition, returns the direction (to or from) */
    public int getTransitionDirection() {
        return mTransitionDirection;
    }

    public void setTransitionDirection(int direction) {
        mTransitionDirection = direction;
    }

    /**
     * Control method for when Presentation is given access to a particular Player.
     * @param player Player to be associated with this VideoPresentation.
     */
    public void present(YVideoToolbox player) {
        // A null player means giving up the player with no known receiver, so the transition runs
        // in the FROM direction with a null target.
        if (player == null) {
            mPlayer = null;
            mTransitionDirection = TRANSITION_FROM;
            mTransitioningTo = null; // With no player, have to assume the default (i.e. null)
        } else {
            // Nothing to do when the player already shows this presentation; no transition state
            // is touched.
            if (player.getPresentation() == this) {
                // already in place
                return;
            }
            mPlayer = player;
            mTransitionDirection = TRANSITION_TO;
            // present leaves mPrevPresentation alone, so this counts as a push only when the
            // player's presentation already is the previous one.
            mTransitioningFrom = player.getPresentation();
            mPrevExperienceName = mTransitioningFrom != null ? mTransitioningFrom.getExperienceName() : null;
        }
        mTransitionState = TRANSITION_STATE_BEFORE_START;
        executeTransition();
    }

    protected void beingPushedFrom(VideoPresentation next) {
        mNextPresentation = next;
        for (PresentationListener pl : mPresentationListeners) {
            pl.onPushingFrom(this, mNextPresentation);
        }
    }

    // Called by this presentation when another presentation is notifying this presentation that it was popped from.
    protected void wasPoppedTo(VideoPresentation presentation) {
        // After destroy the links are gone, so the call is ignored instead of throwing.
        if (!mWasDestroyed) {
            if(mNextPresentation != presentation) {
                throw new IllegalStateException("wasPopped() by unknown presentation");
            }
            for (PresentationListener pl : mPresentationListeners) {
                pl.onPoppedTo(this, mNextPresentation);
            }
            mNextPresentation = null;
        }
    }

    public void push(YVideoToolbox newPlayer) {
        mPlayer = newPlayer;
        mTransitionDirection = TRANSITION_TO;
        // The player's current presentation becomes the one this pops back to. Making
        // transitioningFrom the same object keeps isPushing true for the whole transition.
        // newPlayer must not be null.
        mPrevPresentation = newPlayer.getPresentation();
        mTransitioningFrom = mPrevPresentation;
        mTransitionState = TRANSITION_STATE_BEFORE_START;
        // Runs before the transition so the covered presentation and listeners hear of the push
        // first.
        onPushing();
        executeTransition();
    }

    /**
     * 	Interface for popping this presentation from the presentation stack.
     */
    public VideoPresentation pop() {
        if (mPrevPresentation == null) {
            Log.d(TAG, "pop() called with no previous presentation on the stack; disposing of player");
        }
        // Checked in order. A pop already running returns the same target, and a push still
        // running is reversed instead, returning the presentation that was underneath.
        if (isPopping()) {
            // already popping; nothing to do.
            return mPrevPresentation;
        } else if (isPushing()) {
            Log.d(TAG, "Trying to pop while in the middle of a push?");
            VideoPresentation prev = mPrevPresentation;
            cancelTransition();
            return prev;
        } else if (mNextPresentation == null) {
            // Ordinary pop of the top presentation: the player goes back to the previous one. The
            // previous link is captured first because endingTransition sets mPrevPresentation to
            // null when the pop completes.
            VideoPresentation prevPresentation = mPrevPresentation; // capture for test later
            mTransitionDirection = TRANSITION_FROM;
            mTransitioningTo = mPrevPresentation;
            mTransitionState = TRANSITION_STATE_BEFORE_START;
            onPopping();
            executeTransition();
            return prevPresentation;
        } else {
            // No transition, just a non-lifo unpublish, so change the "pops-to" presentation for the one "next"
            //   of this one.
            mNextPresentation.mPrevPresentation = mPrevPresentation;
            // Example: with A under B under C, popping B points C back to A and A forward to C. No
            // transition runs, and B keeps its own links.
            if (mPrevPresentation != null) {
                mPrevPresentation.mNextPresentation = mNextPresentation;
            }
        }
        // Reached only by the non-LIFO branch.
        return mPrevPresentation;

    }

    // Replaces the player's current presentation, taking over its previous presentation on the stack.
    public void swap(YVideoToolbox intoPlayer) {
        mPlayer = intoPlayer;
        mTransitionDirection = TRANSITION_TO;
        // The player must already have a presentation. This one takes over that presentation's
        // previous link; the replaced one loses its links and player only when it had a previous
        // presentation.
        VideoPresentation transitioningFromPresentation = mPlayer.getPresentation();
        mPrevPresentation = transitioningFromPresentation.getPreviousPresentation();
        if (mPrevPresentation != null) {
            mPrevPresentation.mNextPresentation = this;
            transitioningFromPresentation.mPrevPresentation = null;
            transitioningFromPresentation.mPlayer = null;
            transitioningFromPresentation.mNextPresentation = null;
        }
        // transitioningFrom equals the new previous link, so isPushing holds and endingTransition
        // calls onPushed.
        mTransitioningFrom = mPrevPresentation;
        mTransitionState = TRANSITION_STATE_BEFORE_START;
        onPushing();
        executeTransition();
    }

    public boolean isTransitioning() {
        // True while a direction is set, which is 0 only between transitions, or while this
        // presents with another presentation on top.
        return getTransitionDirection() != TRANSITION_STATE_NONE
                || (mNextPresentation != null && isPresenting());
    }

    public boolean isPushing() {
        // With no previous presentation and no source, both sides are null, so a TO transition
        // without a source also counts as a push.
        return getTransitionDirection() == TRANSITION_TO && getTransitioningFrom() == getPreviousPresentation();
    }

    public boolean isPopping() {
        // Likewise present(null) on a presentation with no previous one counts as a pop, because
        // the target and the previous link are both null.
        return getTransitionDirection() == TRANSITION_FROM && getTransitioningTo() == getPreviousPresentation();
    }
    
    /** Returns whether this presentation owns the current player and that the player is current presenting */
    public boolean isPresenting() {
        return mPlayer != null && mPlayer.getPresentation() == this;
    }

    protected void cancelTransition() {
        // Reverses a transition that has already started, so that it looks like the last transition was not even
        // attempted.
        mTransitionID++;
        // The ID bump above already makes any pending controller steps fail; if nothing has
        // started, that is all. Otherwise from and to and the direction are swapped, and the steps
        // replay with the new ID against the reversed target.
        if (mTransitionState != TRANSITION_STATE_BEFORE_START) {
            VideoPresentation temp = mTransitioningFrom;
            mTransitioningFrom = mTransitioningTo;
            mTransitioningTo = temp;
            mTransitionDirection = (mTransitionDirection != TRANSITION_FROM) ? TRANSITION_FROM : TRANSITION_TO;
            // Surfaces were swapped already, so it restarts toward the reversed target, swaps back
            // and ends.
            if (mTransitionState == TRANSITION_STATE_SWAPPED) {
                mTransitionState = TRANSITION_STATE_STARTED;
                startingTransition(mTransitionID);
                swapTransitionSurfaces(mTransitionID);
                endingTransition(mTransitionID);
            } else if (mTransitionState == TRANSITION_STATE_STARTED) {
                mTransitionState = TRANSITION_STATE_SWAPPED;
                startingTransition(mTransitionID);
                endingTransition(mTransitionID);
            }
        }
    }

    protected void expediteTransition() {
        // Runs the remaining steps in order with the current ID. Each step sets the state the next
        // check looks for, so from BEFORE_START all three run, and from SWAPPED only the end runs.
        if (mTransitionState == TRANSITION_STATE_BEFORE_START) {
            startingTransition(mTransitionID);
        }
        if (mTransitionState == TRANSITION_STATE_STARTED) {
            swapTransitionSurfaces(mTransitionID);
        }
        if (mTransitionState == TRANSITION_STATE_SWAPPED) {
            endingTransition(mTransitionID);
        }
    }

    private boolean startingTransition(int id) {
        if (id != mTransitionID) {
            return false;
        }
        // The player is pointed at whoever will hold it: the receiver in the FROM direction, this
        // presentation in the TO direction.
        VideoPresentation target;
        if (getTransitionDirection() == TRANSITION_FROM) {
            onTransitioningFrom();
            target = mTransitioningTo;
        } else {
            onTransitioningTo();
            target = this;
        }

        // The player is null after present(null); the state still advances so the transition can
        // finish.
        if (mPlayer != null) {
            mPlayer.startPresentationTransition(target);
        }
        mTransitionState = TRANSITION_STATE_STARTED;
        return true;
    }

    private boolean swapTransitionSurfaces(int id) {
        if (id != mTransitionID) {
            return false;
        }
        if (mPlayer != null) {
            // Maps the sinks for the target chosen in startingTransition.
            mPlayer.mapSinksForPresentationTransition();
        }
        mTransitionState = TRANSITION_STATE_SWAPPED;
        return true;
    }

    /**
     * Copies the given presentation's content state, notifying listeners only if it differs; a
     * null presentation is ignored.
     */
    public void nowPresenting(YVideoToolbox player, VideoPresentation presentation) {
        // adopt the content state of the given presentation
        if(presentation != null) {
            enterContentState(presentation.getContentState());
        }
    }

    private boolean endingTransition(int id) {
        if (id != mTransitionID) {
            return false;
        } else {
            if (mPlayer != null) {
                mPlayer.endPresentationTransition();
            }
            if (getTransitionDirection() == TRANSITION_FROM) {
                onTransitionedFrom();
            } else {
                onTransitionedTo();
            }

            // Must run before the direction and from/to are reset below, since isPopping reads
            // them. A pop that leaves nothing beneath destroys the player.
            if (isPopping()) {
                onPopped();
                if (mPrevPresentation == null && mPlayer != null) {
                    mPlayer.destroy();
                }
                mPrevPresentation = null;
                mPlayer = null;
            } else if (isPushing()) {
                onPushed();
            }
            mTransitioningFrom = null;
            mTransitioningTo = null;
            mTransitionDirection = TRANSITION_STATE_NONE;
            mTransitionState = TRANSITION_STATE_NONE;
            // Bumping the ID again makes a finished controller's steps fail if they are called
            // again.
            mTransitionID++;
            return true;
        }
    }

    private void executeTransition() {
        // A fresh ID makes controllers from earlier transitions inert before the new one starts.
        mTransitionID++;
        VideoPresentation.TransitionController transitioner = new Transitioner(mTransitionID);
        performTransition(transitioner);
    }

    public void performTransition(TransitionController controller) {
        // Each step runs only if the one before returned true. Being public and non-final, it can
        // be replaced to run the steps at other times; stale IDs still stop the chain.
        if (controller.start()) {
            if (controller.swapSurfaces()) {
                controller.end();
            }
        }
    }

    /** Lets the Presentation's manager put the focus where it should be received; does nothing by default. */
    public void requestFocus() {
    }

    public void updatePresentationWithYVideo(YVideo video) {
    }

    protected void onContentStateChanged(int newContentState, int oldContentState) {
        for (PresentationListener pl : mPresentationListeners) {
            pl.onContentStateChanged(this, newContentState, oldContentState);
        }
    }

    public int getContentState() { return mContentState; }

    protected void enterContentState(int nextContentState) {
        // Repeating the current state does nothing, so listeners only see real changes, with the
        // new value first.
        if ( mContentState != nextContentState) {
            int oldState = mContentState;
            mContentState = nextContentState;
            onContentStateChanged(mContentState, oldState);
        }
    }

    /** Sets whether to present the user with a relevant "active" UI */
    public void setIsActive(boolean isActive) {
        // Acts only on change. It resumes or pauses the main sink first and then tells the
        // active-state listener.
        if (mIsActive != isActive) {
            mIsActive = isActive;
            if (mIsActive) {
                onResume();
            } else {
                onPause();
            }
            ActiveStateListener listener = getActiveStateListener();
            if ( listener != null) {
                listener.onActiveStateChanged(mIsActive);
            }
        }
    }

    /**
     * Whether to show the pop out player play button.
     * Shows the button if it has not been created yet and is going to be visible and hides
     * the button if it is going to be invisible
     *
     * @param visible Flag to toggle play button visibility.
     */
    public void setPopOutVisible(boolean visible) {
        // With no button yet and visible false, nothing is created.
        if (mPopoutPlayButton != null || visible) {

            if (mPopoutPlayButton == null) {
                // Built lazily on the first show; setContainer must have run before.
                mPopoutPlayButton = new ImageView(getContainer().getContext());
                mPopoutPlayButton.setImageResource(R.drawable.yahoo_videosdk_icon_overlay_play);
                // A 64 dp square, converted to pixels and centred in the container.
                FrameLayout.LayoutParams videoFrame =
                        new FrameLayout.LayoutParams(
                                (int) Util.convertDipsToPixels(64.0, getContainer().getContext()),
                                (int) Util.convertDipsToPixels(64.0, getContainer().getContext()));
                videoFrame.gravity = Gravity.CENTER;
                mPopoutPlayButton.setLayoutParams(videoFrame);
                getContainer().addView(mPopoutPlayButton);
            }

            // INVISIBLE keeps the button's layout space, unlike GONE.
            mPopoutPlayButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void destroy() {
        // The pending poster load is cancelled while the loader still exists, before it is
        // dropped.
        if (posterLoader != null && mPendingPosterTarget != null) {
            posterLoader.clear(mPendingPosterTarget);
        }
        mPendingPosterTarget = null;
        posterLoader = null;
        mPresentationControlListener = null;
        mActiveStateListener = null;
        mPlayer = null;
        mTransitioningFrom = null;
        mTransitioningTo = null;
        mPrevPresentation = null;
        mNextPresentation = null;
        mContainer = null;
        mPresentationListeners.clear();
        if (mMainContentSink != null) {
            mMainContentSink.destroy();
        }
        mMainContentSink = null;
        // Read by wasPoppedTo so late pop notifications are ignored.
        mWasDestroyed = true;
    }

    // endregion

    // ######################
    // region -- PUBLIC FIELDS

    public static interface TransitionController {
        /**
         * Each step returns false when it no longer applies, and performTransition then stops
         * before the next step.
         */
        boolean start();
        boolean swapSurfaces();
        boolean end();
    }

    public boolean isActive() {
        return mIsActive;
    }

    public FrameLayout getContainer() {
        return mContainer;
    }

    public void setContainer(FrameLayout container) {
        mContainer = container;
        // The control listener is read at click time, so a listener set later still receives
        // clicks. container must not be null.
        mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresentationControlListener != null) {
                    mPresentationControlListener.onClick();
                }
            }
        });
    }

    public void setPoppingByBackButton(boolean isPopping) {
        mPoppedByBackButton = isPopping;
    }

    public boolean wasPoppedByBackButton() {
        return mPoppedByBackButton;
    }

    /**
     * Set the video scale type to the given value.
     */
    public void setVideoScaleType(final ImageView.ScaleType scaleType) {
        // Converts the ImageView scale type to the int form the sink uses.
        setVideoScaleType(ScalableViewUtils.convertImageScaleType(scaleType));
    }

    public void setVideoScaleType(final int scaleType) {
        // Ignored while no main content sink is set.
        if (mMainContentSink != null) {
            mMainContentSink.setVideoScaleType(scaleType);
        }
    }

    public void setImageScaleType(final ImageView.ScaleType scaleType) {
        setImageScaleType(ScalableViewUtils.convertImageScaleType(scaleType));
    }

    public void setImageScaleType(final int scaleType) {
        if (mMainContentSink != null) {
            mMainContentSink.setImageScaleType(scaleType);
        }
    }

    public void setWillAutoplay(boolean willAutoplay) { mWillAutoPlay = willAutoplay; }
    public boolean isAutoPlay() { return mWillAutoPlay; }

    protected void playNextIfContinuousPlay(int state) {
        YVideoToolbox player = getPlayer();
        // Advances only on state 5 with continuous play on and a player present; the count rises
        // by one each time, from 0 to 1 on the first advance.
        if (isContinuousPlayEnabled() && player != null && state == 5) {
            setContinuousPlayCount(++mContinuousPlayCount);
            player.playRelatedVideoIfReady();
        }
    }

    public int getContinuousPlayCount() { return mContinuousPlayCount; }
    public void setContinuousPlayCount(int count) { mContinuousPlayCount = count; }
    public void setContinuousPlayEnabled(boolean enabled) { mContinuousPlayEnabled = enabled; }
    public boolean isContinuousPlayEnabled() { return mContinuousPlayEnabled; }

    public void setAutoPopOut(boolean autoPopOut) { mAutoPopOut = autoPopOut; }

    public boolean shouldAutoPopOut() { return mAutoPopOut; }

    public void setShouldPopBack(boolean shouldPopBack) {
        this.shouldPopBack = shouldPopBack;
    }

    public boolean shouldPopBack() {
        return shouldPopBack;
    }

    // endregion

    @Override
    public void setPosterUrl(String posterUrl) {
        // Needs both a loader and a main sink. Any earlier pending load is cancelled so only the
        // newest request delivers a bitmap.
        if (posterLoader != null && getMainContentSink() != null) {
            if (mPendingPosterTarget != null) {
                posterLoader.clear(mPendingPosterTarget);
            }
            // Falls back to 1024x768 while the sink container has no size yet, for example before
            // layout.
            int height = 768;
            if (getMainContentSink().getContainer().getHeight() > 0) {
                height = getMainContentSink().getContainer().getHeight();
            }
            int width = 1024;
            if (getMainContentSink().getContainer().getWidth() > 0) {
                width = getMainContentSink().getContainer().getWidth();
            }

            // An empty URL falls back to the thumbnail of the video on the player of the sink's
            // presentation; with no thumbnail, nothing is loaded.
            if (!TextUtils.isEmpty(posterUrl)) {
                mPendingPosterTarget = posterLoader.loadBitmap(posterUrl, width, height, this);
            } else if (getMainContentSink().getPresentation().getPlayer() != null && getMainContentSink().getPresentation().getPlayer().getVideoInfo() != null && getMainContentSink().getPresentation().getPlayer().getVideoInfo().getYVideo().getThumbnailUrl() != null) {
                mPendingPosterTarget = posterLoader.loadBitmap(getMainContentSink().getPresentation().getPlayer().getVideoInfo().getYVideo().getThumbnailUrl(), width , height, this);
            }
        }
    }

    @Override
    public void onLoadingComplete(String url, View view, Bitmap loadedImage) {
        if (getMainContentSink() != null) {
            // The load finished, so there is nothing left to cancel; the bitmap becomes the sink's
            // fallback placeholder.
            mPendingPosterTarget = null;
            getMainContentSink().setFallbackPlaceholderImage(loadedImage, true);
        }
    }

    public String getLightboxVideosMode() {
        return mLightboxVideosMode;
    }

    public void setLightboxVideosMode(String lightboxMode) {
        mLightboxVideosMode = lightboxMode;
    }

    /**
     * Binds the three steps to one transition ID, captured when executeTransition creates it.
     */
    class Transitioner implements TransitionController {

        private final int id;

        Transitioner(int id) {
            this.id = id;
        }

        @Override
        public boolean start() {
            return startingTransition(id);
        }

        @Override
        public boolean swapSurfaces() {
            return swapTransitionSurfaces(id);
        }

        @Override
        public boolean end() {
            return endingTransition(id);
        }

    }

}
