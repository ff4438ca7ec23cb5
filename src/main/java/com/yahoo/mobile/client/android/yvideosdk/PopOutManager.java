/*
 * Shows at most one floating pop-out video view over the content of the resumed activity. It grows
 * the view out of the player's old on-screen position and scale, and on pop shrinks it back onto
 * the previous presentation. push and swap both go through createPopOutPresentation. That method
 * measures the player's current presentation, disposes or detaches any existing pop-out, adds a
 * new aspect-ratio container to android.R.id.content and starts the entry animation; then the
 * player plays and every live registered AutoPlayManager is refreshed. As an activity lifecycle
 * listener it tracks the resumed activity in currentActivity, rebuilds the pop-out there on resume
 * and pauses it on pause. On destroy it drops managers and previous presentations that belong to
 * the dying activity. An activity must have resumed before push or swap, because attaching
 * dereferences currentActivity.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.AspectRatioFrameLayout;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.PopOutVideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.util.WindowUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Responsible for managing the PopOut video presentation. This is responsible
 * for keeping track of the PopOutVideoPresentation to ensure there is at most
 * one per activity instance. Also responsible for disposing of views as well
 * as the video players when swapping to be on the new activity.
 */
public class PopOutManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Used only to read the default display size for sizing and placing the pop-out.
     */
    private final WindowManager windowManager;
    /**
     * Weak references, so registering does not keep a manager alive. Cleared entries are skipped
     * by the update loops and purged only in onActivityDestroyed.
     */
    private final ArrayList<WeakReference<AutoPlayManager>> autoPlayManagers = new ArrayList<>();

    /**
     * Null when no pop-out is shown. It is assigned in attachPresentation and cleared by pop(), by
     * the afterPop callback, or when a different player replaces it.
     */
    private PopOutVideoPresentation popOutPresentation;
    /**
     * Cleared only in onActivityDestroyed, and only for that same activity; a pause does not clear
     * it.
     */
    private Activity currentActivity; // set when there is an activity resumed
    /**
     * Width/height ratio of the display at the time the pop-out was last put in its default
     * corner. It starts at 0, so the first placement always takes the corner branch in
     * setupPopOutContainer.
     */
    private float windowRatio;

    /**
     * Only the window service is looked up; the context itself is not kept.
     */
    public PopOutManager(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Push a player. This disposes of the old player and then creates a new PopOutPresentation
     * using the given player.
     */
    public void push(YVideoToolbox player) {
        // -1, -1 means no start point is known: the animation begins at the player's current
        // on-screen location and the view lands in the default corner.
        createPopOutPresentation(-1, -1, player);
        // createPopOutPresentation must run first because it assigns popOutPresentation.
        popOutPresentation.push(player);
        // The video title becomes the accessibility description of the pop-out container.
        popOutPresentation.getContainer().setContentDescription(player.getTitle());
        player.play();
        // Runs after playback starts, so each live manager refreshes against the new pop-out
        // state.
        updateAutoPlayManagers();
    }

    public void swap(YVideoToolbox videoToolbox) {
        // No original position is known at this point
        swap(-1, -1, videoToolbox);
    }

    /**
     * Used with -1 from the public swap, and by onActivityResumed with the old container's x/y, so
     * the rebuilt pop-out can reappear where it was.
     */
    private void swap(float startX, float startY, YVideoToolbox newPlayer) {
        createPopOutPresentation(startX, startY, newPlayer);
        popOutPresentation.swap(newPlayer);
        popOutPresentation.getContainer().setContentDescription(newPlayer.getTitle());
        newPlayer.play();
        updateAutoPlayManagers();
    }

    /**
     * Builds the pop-out for player: measures the old view, resolves the start point, removes or
     * detaches any previous pop-out, attaches a new container, then animates into it.
     */
    private void createPopOutPresentation(float startX, float startY,
            YVideoToolbox player) {
        // Calculate percentage diff for animation
        int popOutWidth = getWindowWidth();
        // Stays at (0,0) when the player has no presentation, so the animation then starts at the
        // top-left.
        int[] popOutViewStartPos = new int[2];
        float percentDiffWidth = 1;
        float percentDiffHeight = 1;
        // Fallback scale type when there is no presentation to measure; otherwise it is replaced
        // by the measured one.
        int measuredVideoScaleType = 4; //set to default
        VideoPresentation currentPresentation = player.getPresentation();
        if (currentPresentation != null) {
            View videoContainer = currentPresentation.getMainContentSink().getContainer();
            // Effective on-screen width: if the container itself is unscaled, the parent's scale
            // is used instead, e.g. width 800 with container scale 1 and parent scale 0.5 gives
            // 400. A container scale other than 1 ignores the parent.
            float currVideoContainerWidth = videoContainer.getWidth() * (videoContainer.getScaleX() == 1 ? ((View) videoContainer.getParent()).getScaleX() : videoContainer.getScaleX());
            float currVideoContainerHeight = videoContainer.getHeight() * (videoContainer.getScaleY() == 1 ? ((View) videoContainer.getParent()).getScaleY() : videoContainer.getScaleY());
            videoContainer.getLocationOnScreen(popOutViewStartPos);

            // Start scale relative to the pop-out, e.g. an old width of 1080 against a pop-out
            // width of 432 gives 2.5, shrinking to 1 during the animation.
            percentDiffWidth = currVideoContainerWidth / popOutWidth;
            // Pop-out height follows the video's aspect ratio, e.g. 432 * 720 / 1280 = 243. This
            // is float division, so a zero video width gives Infinity or NaN rather than an
            // exception.
            float popOutHeight = popOutWidth * ((float)player.getVideoHeight() / player.getVideoWidth());
            percentDiffHeight = currVideoContainerHeight / popOutHeight;

            measuredVideoScaleType = currentPresentation.getMainContentSink().getMeasuredVideoScaleType();
        }


        // assumes startX and startY are in (0,0) coordinates while popoutviews location uses absolute coordinates.
        float animationStartX = (startX == -1 ? popOutViewStartPos[0] : startX);
        float animationStartY = (startY == -1 ? popOutViewStartPos[1] : startY);

        // An existing pop-out that has not finished its entry animation sits mid-flight. Its
        // passed-in coordinates are dropped so placement falls back to the corner, while
        // animationStartX/Y above were already taken from them.
        if (popOutPresentation != null) {
            if (!popOutPresentation.hasAnimated()) {
                startX = -1;
                startY = -1;
            }

            // A different player means the old pop-out is popped and disposed. For the same
            // player, only its view is detached, and the presentation is replaced below by
            // attachPresentation.
            if (popOutPresentation.getPlayer() != player) {
                pop();
                popOutPresentation = null;
            } else {
                removeViewFromParent(popOutPresentation);
            }
        }

        // With no previous presentation the pop-out autoplays.
        boolean autoPlay = currentPresentation == null || currentPresentation.isAutoPlay();

        // The ratio passed here is width over height, the inverse of the one used for popOutHeight
        // above.
        attachPopOutToActivity(startX, startY, popOutWidth,
                (float) player.getVideoWidth() / player.getVideoHeight(),
                player.getExperienceName(), autoPlay, measuredVideoScaleType);

        // Continuous play is carried over from the old presentation, and is off when there is
        // none.
        popOutPresentation.setContinuousPlayEnabled(currentPresentation != null ? currentPresentation.isContinuousPlayEnabled() : false);

        // Uses the newly assigned popOutPresentation, so this runs after attachPopOutToActivity.
        animateToPopOut(popOutPresentation, animationStartX, animationStartY, percentDiffWidth, percentDiffHeight);
    }

    /**
     * Animates the creation of the popout. The scaling and movement of the player.
     */
    private void animateToPopOut(final PopOutVideoPresentation popOutPresentation, final float oldX, final float oldY,
                                 final float percentDiffWidth,
                                 final float percentDiffHeight) {
        // Animate the pop out view
        final FrameLayout container = popOutPresentation.getContainer();
        // setVisibility(INVISIBLE) so that the popOutPresentation won't display on top of
        // the content until the animation starts.  Without this, there can be a visible
        // glitch during the animation.
        container.setVisibility(View.INVISIBLE);
        // Need to listen to when we can see the container since everything inside it is
        // loaded asynchronously after attaching the pop out presentation to the window.
        // Unfortunately, there isn't a callback to when VideoView has finished loading on
        // the UI thread, so the next best thing is to add an onGlobalLayoutListener to
        // container and pick the first onGlobalLayout call to start the animation.
        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // clean up listener
                container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The first layout pass means the container has its final position, which becomes
                // the animation's target.
                container.setVisibility(View.VISIBLE);
                // The laid-out position is read before setX/setY below overwrite it with the start
                // point.
                final float popOutViewX = container.getX();
                final float popOutViewY = container.getY();
                container.setScaleX(percentDiffWidth);
                container.setScaleY(percentDiffHeight);
                container.setX(oldX);
                container.setY(oldY);
                // Scaling about the top-left keeps the start corner on the old view's top-left
                // while the scale shrinks from percentDiff to 1.
                container.setPivotX(0);
                container.setPivotY(0);
                // The 300 ms animation uses a hardware layer. Its end action marks the
                // presentation as animated, which createPopOutPresentation checks through
                // hasAnimated.
                container.animate().scaleX(1.0f).scaleY(1.0f).x(popOutViewX).y(popOutViewY).withLayer().setDuration(300).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        popOutPresentation.setFinishedAnimating();
                    }
                });
            }
        });
    }

    /**
     * Index loop over registered managers; entries whose manager was collected are skipped, not
     * removed.
     */
    private void updateAutoPlayManagers() {
        WeakReference<AutoPlayManager> autoPlayManagerRef;
        AutoPlayManager manager;
        for (int i = 0; i < autoPlayManagers.size(); i++) {
            autoPlayManagerRef = autoPlayManagers.get(i);
            if ((manager = autoPlayManagerRef.get()) == null) {
                continue;
            }
            manager.updatePresentations();
        }
    }

    /**
     * Saves the player's state into every live manager, and saves nothing when the presentation
     * has no player. It is called only from beforePop for the current pop-out.
     */
    private void savePlayerStateToAutoplayManagers(VideoPresentation view) {
        WeakReference<AutoPlayManager> autoPlayManagerRef;
        AutoPlayManager manager;
        for (int i = 0; i < autoPlayManagers.size(); i++) {
            autoPlayManagerRef = autoPlayManagers.get(i);
            if ((manager = autoPlayManagerRef.get()) == null || view.getPlayer() == null) {
                continue;
            }
            manager.saveState(view.getPlayer());
        }
    }

    /**
     * Requires currentActivity to be non-null. The container is added to the activity's content
     * view before the presentation is built inside it.
     */
    private void attachPopOutToActivity(float startX, float startY, int width, float ratio, String experienceName, boolean isAutoPlay, int measuredVideoScaleType) {
        ViewGroup container = (ViewGroup) currentActivity.findViewById(android.R.id.content);
        FrameLayout frameLayout = setupPopOutContainer(startX, startY, width, ratio);
        container.addView(frameLayout);
        attachPresentation(experienceName, isAutoPlay, measuredVideoScaleType, frameLayout);
    }

    /**
     * Width is fixed and height is WRAP_CONTENT, with the aspect ratio set on the container.
     */
    private FrameLayout setupPopOutContainer(float startX, float startY, int width, float ratio) {
        AspectRatioFrameLayout frameLayout = new AspectRatioFrameLayout(currentActivity);
        frameLayout.setAspectRatio(ratio);
        frameLayout.setFitsSystemWindows(false);
        frameLayout.setId(R.id.yahoo_videosdk_popout_view);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Exact float comparison: after a rotation, e.g. 0.5625 versus 1.777, the saved
        // coordinates are ignored and the corner is used.
        if (startX != -1 && startY != -1 && getWindowRatio() == windowRatio) { // if we have valid coordinates and the same available window space ratio
            frameLayout.setX(startX);
            frameLayout.setY(startY);
        } else {
            Resources resources = currentActivity.getResources();
            int margin = resources.getDimensionPixelSize(R.dimen.yahoo_videosdk_spacing_middle);
            // Bottom-end corner, lifted above the bottom by the spacing margin plus the theme's
            // action bar height; windowRatio is refreshed only in this branch.
            layoutParams.gravity = Gravity.BOTTOM | Gravity.END;
            layoutParams.bottomMargin = margin + WindowUtils.getThemeAttributeDimensionSize(frameLayout.getContext(), android.R.attr.actionBarSize);
            layoutParams.rightMargin = margin;
            windowRatio = getWindowRatio();
        }
        frameLayout.setLayoutParams(layoutParams);
        return frameLayout;
    }

    /**
     * Both callbacks compare against the field, so a presentation that was already replaced does
     * not touch the current pop-out. afterPop detaches the view, destroys the player if it has no
     * presentation left, clears the field and refreshes managers.
     */
    private void attachPresentation(String experienceName, boolean isAutoPlay, int measuredVideoScaleType, FrameLayout frameLayout) {
        popOutPresentation = new PopOutVideoPresentation(currentActivity, experienceName, isAutoPlay, frameLayout, new PopOutVideoPresentation.Callback() {
            @Override
            public void beforePop(VideoPresentation presentation) {
                if (popOutPresentation == presentation) {
                    savePlayerStateToAutoplayManagers(presentation);
                }
            }

            @Override
            public void afterPop(VideoPresentation presentation) {
                if (popOutPresentation == presentation) {
                    removeViewFromParent(popOutPresentation);
                    ensurePresentationPlayerDestroyed(popOutPresentation.getPlayer());
                    popOutPresentation = null;

                    updateAutoPlayManagers();
                }
            }
        });
        // The measured or fallback scale type is applied right after construction.
        popOutPresentation.setVideoScaleType(measuredVideoScaleType);
    }

    /**
     * Animates back only when a previous presentation exists, has a container and shares the
     * pop-out's Context; otherwise the view is removed and disposed at once. The field is cleared
     * immediately, so hasPopout is false while the exit animation runs.
     */
    public void pop() {
        if (popOutPresentation != null) {
            VideoPresentation prevPresentation = popOutPresentation.getPreviousPresentation();
            if (prevPresentation != null && prevPresentation.getContainer() != null && prevPresentation.getContext() == popOutPresentation.getContext()) {
                animateFromPopout(popOutPresentation);
            } else {
                removeViewFromParent(popOutPresentation);
                disposePresentation(popOutPresentation);
            }
            popOutPresentation = null;
        }
    }

    /**
     * Animate the pop out player to the previous player's location.
     */
    private void animateFromPopout(final PopOutVideoPresentation popOutPresentation) {
        final VideoPresentation previousPresentation = popOutPresentation.getPreviousPresentation();

        final FrameLayout previousPresentationContainer = previousPresentation.getContainer();
        final FrameLayout popOutPresentationContainer = popOutPresentation.getContainer();
        // Target scales map the pop-out onto the previous container, e.g. 1080 / 432 = 2.5.
        final float percentDiffWidth = previousPresentationContainer.getWidth() / (float) popOutPresentationContainer.getWidth();
        final float percentDiffHeight = previousPresentationContainer.getHeight() / (float) popOutPresentationContainer.getHeight();
        final float originalX = popOutPresentationContainer.getX();
        final float originalY = popOutPresentationContainer.getY();
        popOutPresentationContainer.animate().scaleX(percentDiffWidth).scaleY(percentDiffHeight)
                .setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Rect visibleRect = getVisibleRect(previousPresentationContainer);
                        float animatedValue = animation.getAnimatedFraction();
                        // Linear interpolation toward the previous container's current x, re-read
                        // each frame so a moving target is followed, e.g. from 600 to 0 at
                        // fraction 0.5 gives 300.
                        float newX = originalX - (originalX - previousPresentationContainer.getX()) * animatedValue;
                        // The target y is the previous container's y shifted up by its hidden
                        // height, e.g. a height of 600 with 400 visible aims 200 above its y.
                        float newY = originalY - (originalY - (previousPresentationContainer.getY() - (previousPresentationContainer.getHeight() - visibleRect.height()))) * animatedValue;
                        popOutPresentationContainer.setX(newX);
                        popOutPresentationContainer.setY(newY);
                    }
                })
                .setDuration(300).withEndAction(new Runnable() {
            @Override
            public void run() {
                // The view is removed and disposed only after the 300 ms animation ends.
                removeViewFromParent(popOutPresentation);
                disposePresentation(popOutPresentation);
            }
        });
    }

    private void disposePresentation(VideoPresentation presentation) {
        // The player is read before pop() and destroy() so it can still be checked afterwards.
        YVideoToolbox player = presentation.getPlayer();
        presentation.pop();
        presentation.destroy();
        ensurePresentationPlayerDestroyed(player);
    }

    private void ensurePresentationPlayerDestroyed(YVideoToolbox player) {
        // Tolerates null, and destroys only a player that no presentation holds.
        if (player != null && player.getPresentation() == null) {
            player.destroy();
        }
    }

    private void removeViewFromParent(VideoPresentation presentation) {
        FrameLayout container = presentation.getContainer();
        ViewParent parent = container.getParent();
        // Does nothing when the container is detached or its parent is not a ViewGroup.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(container);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The pop-out is rebuilt on the resumed activity at the old container's x/y. Since the
        // player is the same, its old view is detached rather than disposed.
        currentActivity = activity;
        if (popOutPresentation != null) {
            YVideoToolbox oldPlayer = popOutPresentation.getPlayer();
            swap(popOutPresentation.getContainer().getX(),
                    popOutPresentation.getContainer().getY(),
                    oldPlayer);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (popOutPresentation != null) {
            // Any activity pause pauses the pop-out's player; this assumes the pop-out always has
            // a player.
            popOutPresentation.getPlayer().pause();
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Matches are collected first and removed afterwards, so the list is not changed while the
        // for-each loop runs over it.
        List<WeakReference<AutoPlayManager>> refsToRemove = new ArrayList<>();
        for (WeakReference<AutoPlayManager> autoPlayManagerRef : autoPlayManagers) {
            AutoPlayManager manager = autoPlayManagerRef.get();
            if (manager == null || manager.getActivity() == activity) {
                refsToRemove.add(autoPlayManagerRef);
            }
        }
        autoPlayManagers.removeAll(refsToRemove);
        if (currentActivity == activity) {
            currentActivity = null;
        }

        // Walks the whole previous-presentation chain, popping and destroying only those whose
        // Context is the destroyed activity; the pop-out itself is left alone.
        if (popOutPresentation != null) {
            VideoPresentation nextPresentation = popOutPresentation.getPreviousPresentation();
            while (nextPresentation != null) {
                if (nextPresentation.getContext() == activity) {
                    nextPresentation.pop();
                    nextPresentation.destroy();
                }
                nextPresentation = nextPresentation.getPreviousPresentation();
            }
        }
    }

    public void registerAutoPlayManager(AutoPlayManager autoPlayManager) {
        // No duplicate check: a manager registered twice is refreshed twice.
        autoPlayManagers.add(new WeakReference<>(autoPlayManager));
    }

    public boolean hasPopout() {
        return popOutPresentation != null;
    }

    /**
     * The remaining lifecycle callbacks are not used.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    // UTILITY METHODS

    private float getWindowRatio() {
        Point windowSize = getWindowSize();
        // For example, 1080x1920 gives 0.5625.
        return (float) windowSize.x / windowSize.y;
    }

    private int getWindowWidth() {
        Point windowSize = getWindowSize();
        // Based on the shorter side, so it is the same in both orientations, e.g. 1080 / 2.5 = 432
        // after truncation.
        return (int) (Math.min(windowSize.x, windowSize.y) / 2.5f);
    }

    private Point getWindowSize() {
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        return point;
    }

    private Rect getVisibleRect(FrameLayout container) {
        Rect retval = new Rect();
        // Global coordinates; only its height is used, to find how much of the previous container
        // is hidden.
        container.getGlobalVisibleRect(retval);
        return retval;
    }

    public boolean previousPopoutPresentationIs(VideoPresentation otherPresentation) {
       // False when either side is null; otherwise it uses equals against the pop-out's previous
       // presentation.
       return popOutPresentation != null && otherPresentation != null && otherPresentation.equals(popOutPresentation.getPreviousPresentation());
    }
}
