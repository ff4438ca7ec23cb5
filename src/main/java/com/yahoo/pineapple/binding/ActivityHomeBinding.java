/*
 * Connects the home screen's inflated layout to fourteen named view fields plus a private root
 * container. The constructor resolves every view once from the array that mapBindings fills, then
 * schedules a rebind. There are no bound variables and no observed fields, so a binding pass only
 * clears the pending flag. bind() accepts only a root whose tag names this layout.
 */
package com.yahoo.pineapple.binding;

import android.view.View;

import com.yahoo.pineapple.R;

public class ActivityHomeBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view resource id to its slot in the array mapBindings returns. Slot 0 is the root,
     * so the ids take slots 1 to 14. The constructor casts from these same fixed slots, so
     * changing a number here means changing the matching cast too.
     */
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.drawer_layout, 1);
        sViewsWithIds.put(R.id.content_fragment, 2);
        sViewsWithIds.put(R.id.navigation_fragment, 3);
        sViewsWithIds.put(R.id.initial_space, 4);
        sViewsWithIds.put(R.id.home_overlay_fragment, 5);
        sViewsWithIds.put(R.id.user_widget_fragment, 6);
        sViewsWithIds.put(R.id.voice_recorder_layout, 7);
        sViewsWithIds.put(R.id.voice_recorder_pill_layout, 8);
        sViewsWithIds.put(R.id.voice_recorder_pill_progress, 9);
        sViewsWithIds.put(R.id.voice_recorder_pill_grey, 10);
        sViewsWithIds.put(R.id.voice_recording_pill_spectral, 11);
        sViewsWithIds.put(R.id.voice_recorder_trash_container, 12);
        sViewsWithIds.put(R.id.voice_recorder_trash_image, 13);
        sViewsWithIds.put(R.id.voice_recorder_title, 14);
    }

    // views
    public final android.widget.FrameLayout contentFragment;
    public final android.support.v4.widget.DrawerLayout drawerLayout;
    public final android.widget.FrameLayout homeOverlayFragment;
    public final android.widget.Space initialSpace;
    public final android.widget.FrameLayout navigationFragment;
    public final android.widget.FrameLayout userWidgetFragment;
    public final android.widget.RelativeLayout voiceRecorderLayout;
    public final android.view.View voicePillGrey;
    public final com.yahoo.pineapple.util.ui.RoundedCornersFrameLayout voicePillLayout;
    public final android.view.View voicePillProgress;
    public final android.widget.TextSwitcher voiceRecorderTitle;
    public final android.widget.LinearLayout voiceRecorderTrashContainer;
    public final android.widget.ImageView voiceRecorderTrashImage;
    public final com.yahoo.pineapple.util.ui.AudioGraphView voiceRecordingSpectral;
    private final android.support.design.widget.CoordinatorLayout mboundView0;
    /**
     * Starts with every bit set, so the binding counts as pending from the moment it exists.
     * invalidateAll at the end of the constructor replaces this with 0x1.
     */
    private long dirtyFlags = -1L;

    public ActivityHomeBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The count 15 is the root plus the fourteen mapped views, so it must stay one more than
        // the highest slot in sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds);
        this.contentFragment = (android.widget.FrameLayout) bindings[2];
        this.drawerLayout = (android.support.v4.widget.DrawerLayout) bindings[1];
        this.homeOverlayFragment = (android.widget.FrameLayout) bindings[5];
        this.initialSpace = (android.widget.Space) bindings[4];
        this.mboundView0 = (android.support.design.widget.CoordinatorLayout) bindings[0];
        // Clears the tag the layout placed on the root view. setRootTag then attaches this binding
        // to the root instead.
        this.mboundView0.setTag(null);
        this.navigationFragment = (android.widget.FrameLayout) bindings[3];
        this.userWidgetFragment = (android.widget.FrameLayout) bindings[6];
        this.voiceRecorderLayout = (android.widget.RelativeLayout) bindings[7];
        this.voicePillGrey = (android.view.View) bindings[10];
        this.voicePillLayout = (com.yahoo.pineapple.util.ui.RoundedCornersFrameLayout) bindings[8];
        this.voicePillProgress = (android.view.View) bindings[9];
        this.voiceRecorderTitle = (android.widget.TextSwitcher) bindings[14];
        this.voiceRecorderTrashContainer = (android.widget.LinearLayout) bindings[12];
        this.voiceRecorderTrashImage = (android.widget.ImageView) bindings[13];
        this.voiceRecordingSpectral = (com.yahoo.pineapple.util.ui.AudioGraphView) bindings[11];
        setRootTag(root);
        // Runs last, so every final view field is already assigned when the rebind is scheduled.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            default:
                return false;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Accepts only a root tagged "layout/activity_home_0". Any other tag, including null, throws
     * instead of producing a binding over the wrong views.
     */
    public static ActivityHomeBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // view tag isn't normal
        if (!"layout/activity_home_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityHomeBinding(bindingComponent, view);
    }
}
