/*
 * Stands in for an activity's window callback. Every Window.Callback method forwards to the
 * original callback, and once that callback has been collected it returns false or null, or does
 * nothing. Window focus changes also go, together with the activity, to each toolbox in a set that
 * callers grow and shrink with addToolbox and removeToolbox. The callback and the activity are
 * held through weak references, while toolboxes are held strongly until they are removed.
 */
package com.yahoo.mobile.client.android.yvideosdk.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.Window.Callback;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.yahoo.mobile.client.android.yvideosdk.YVideoToolboxWithActivity;
import com.yahoo.mobile.client.share.logging.Log;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * An Enhanced WindowCallback that mirrors the original window callback method calls in the
 * activity and forwards window focus changes to the registered toolbox instances.
 *
 */
public class EnhancedWindowCallback implements Window.Callback {

    public static final String TAG = EnhancedWindowCallback.class.getSimpleName();

    /**
     * Cleared once the original callback is garbage collected; from then on each forwarding method
     * takes its fallback branch.
     */
    private final WeakReference<Callback> mOriginalCallbackRef;
    // holds a reference to the activity to enable hooking into activity callbacks.
    private final WeakReference<Activity> mActivityRef;
    // holds references to all the toolbox instances.
    private Set<YVideoToolboxWithActivity> mToolboxInstances;

    /**
     * Constructor that also enables hooking into activity callbacks using the activityRef and
     * toolbox instances.
     *
     * @param originalCallback the original callback that was set to the activity before wrapping
     * @param toolboxInstance the first toolbox that was declared in the activity
     * @param activityRef a reference to the activity
     */
    public EnhancedWindowCallback(final Callback originalCallback,
                                  final YVideoToolboxWithActivity toolboxInstance,
                                  final Activity activityRef) {
        mOriginalCallbackRef = new WeakReference<>(originalCallback);
        mActivityRef = new WeakReference<>(activityRef);
        // A HashSet, so registering the same toolbox twice keeps one entry and it is notified once
        // per focus change.
        mToolboxInstances = new HashSet<>();
        mToolboxInstances.add(toolboxInstance);
    }

    /**
     * The set holds toolboxes strongly until removeToolbox is called, so a registered toolbox
     * stays reachable as long as this callback is.
     */
    public void addToolbox(final YVideoToolboxWithActivity toolboxInstance) {
        mToolboxInstances.add(toolboxInstance);
    }
    /**
     * Removing a toolbox that was never added leaves the set unchanged.
     */
    public void removeToolbox(final YVideoToolboxWithActivity toolboxInstance) {
        mToolboxInstances.remove(toolboxInstance);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Short-circuits: with the original callback gone, the key event is reported as not
        // handled without being dispatched.
        return mOriginalCallbackRef.get() != null && mOriginalCallbackRef.get().dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return mOriginalCallbackRef.get() != null && mOriginalCallbackRef.get().dispatchKeyShortcutEvent(event);
    }

    /**
     * Unlike the other forwards, exceptions thrown by the original touch dispatch are caught and
     * logged, and the touch is then reported as not handled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mOriginalCallbackRef.get() != null) {
            try {
                return mOriginalCallbackRef.get().dispatchTouchEvent(event);
            } catch (Exception e) {
                Log.e(TAG, "removePlaybackSurfaceFromParent: ", e);
            }
        }
        return false;
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        return mOriginalCallbackRef.get() != null && mOriginalCallbackRef.get().dispatchTrackballEvent(event);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        return mOriginalCallbackRef.get() != null && mOriginalCallbackRef.get().dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return mOriginalCallbackRef.get() != null && mOriginalCallbackRef.get().dispatchPopulateAccessibilityEvent(event);
    }

    @Override
    public View onCreatePanelView(int featureId) {
        // No custom panel view is supplied when the original callback is gone.
        return mOriginalCallbackRef.get() == null ? null : mOriginalCallbackRef.get().onCreatePanelView(featureId);
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return mOriginalCallbackRef.get() != null && mOriginalCallbackRef.get().onCreatePanelMenu(featureId, menu);
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        return mOriginalCallbackRef.get() != null && mOriginalCallbackRef.get().onPreparePanel(featureId, view, menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return mOriginalCallbackRef.get() != null && mOriginalCallbackRef.get().onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return mOriginalCallbackRef.get() != null && mOriginalCallbackRef.get().onMenuItemSelected(featureId, item);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        // Void callbacks are simply skipped when the original callback is gone.
        if (mOriginalCallbackRef.get() != null) {
            mOriginalCallbackRef.get().onWindowAttributesChanged(attrs);
        }
    }

    @Override
    public void onContentChanged() {
        if (mOriginalCallbackRef.get() != null) {
            mOriginalCallbackRef.get().onContentChanged();
        }
    }

    /**
     * The on Window Focus changed callback.
     * Also notifies every registered toolbox instance of the focus change.
     *
     * @param hasFocus a boolean indicating whether this window has focus or not
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The original callback sees the focus change before any toolbox does.
        if (mOriginalCallbackRef.get() != null) {
            mOriginalCallbackRef.get().onWindowFocusChanged(hasFocus);
        }
        // Toolboxes are notified only while the activity is still reachable, since each call takes
        // it as an argument; if it has been collected, the toolboxes are skipped.
        final Activity activity = mActivityRef.get();
        if (activity != null) {
            // Iterates the HashSet directly, so a toolbox must not call addToolbox or
            // removeToolbox from inside onActivityWindowFocusChanged, as changing the set
            // mid-iteration may throw ConcurrentModificationException.
            for( YVideoToolboxWithActivity toolboxInstance: mToolboxInstances) {
                toolboxInstance.onActivityWindowFocusChanged(activity, hasFocus);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        if (mOriginalCallbackRef.get() != null) {
            mOriginalCallbackRef.get().onAttachedToWindow();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (mOriginalCallbackRef.get() != null) {
            mOriginalCallbackRef.get().onDetachedFromWindow();
        }
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        if (mOriginalCallbackRef.get() != null) {
            mOriginalCallbackRef.get().onPanelClosed(featureId, menu);
        }
    }

    @Override
    public boolean onSearchRequested() {
        // Search is reported as not started when no original callback remains.
        return mOriginalCallbackRef.get() != null && mOriginalCallbackRef.get().onSearchRequested();
    }

    /**
     * SearchEvent is available from API level 23; TargetApi tells lint this overload is meant for
     * those levels.
     */
    @TargetApi(23)
    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        return mOriginalCallbackRef.get() != null && mOriginalCallbackRef.get().onSearchRequested(searchEvent);
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return mOriginalCallbackRef.get() != null ? mOriginalCallbackRef.get().onWindowStartingActionMode(callback) : null;
    }

    /**
     * The typed action mode overload also belongs to API level 23 and returns null when the
     * original callback is gone.
     */
    @TargetApi(23)
    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        return mOriginalCallbackRef.get() == null ? null : mOriginalCallbackRef.get().onWindowStartingActionMode(callback, type);
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        if (mOriginalCallbackRef.get() != null) {
            mOriginalCallbackRef.get().onActionModeStarted(mode);
        }
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        if (mOriginalCallbackRef.get() != null) {
            mOriginalCallbackRef.get().onActionModeFinished(mode);
        }
    }
}
