/*
 * Binds the navigation fragment's layout. The constructor resolves six views from the root in one
 * mapBindings pass. It keeps the root FrameLayout private and exposes the list, the voice tip
 * panel, its title and two buttons as public fields. The binding has no variables and observes no
 * fields, so setVariable and onFieldChange always return false, and executeBindings only clears
 * the dirty flags. bind accepts only a view whose tag equals this layout's tag.
 */
package com.yahoo.pineapple.binding;

import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.pineapple.R;

public class NavigationFragmentBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array returned by mapBindings. Slot 0 holds the root,
     * so these ids take slots 1 to 5.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.list, 1);
        sViewsWithIds.put(R.id.voice_notification_tip, 2);
        sViewsWithIds.put(R.id.voice_notification_tip_first_time_title, 3);
        sViewsWithIds.put(R.id.later_button, 4);
        sViewsWithIds.put(R.id.hear_it_again_button, 5);
    }
    // dirty flags
    private long mDirtyFlags = -1L;
    // views
    public final Button hearItAgainButton;
    public final Button laterButton;
    public final RecyclerView list;
    private final FrameLayout root;
    public final LinearLayout voiceNotificationTip;
    public final TextView voiceNotificationTipFirstTimeTitle;

    public NavigationFragmentBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The count 6 must equal the root plus the five ids above. Each cast below depends on the
        // slot numbers in sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.hearItAgainButton = (Button) bindings[5];
        this.laterButton = (Button) bindings[4];
        this.list = (RecyclerView) bindings[1];
        this.root = (FrameLayout) bindings[0];
        this.root.setTag(null);
        this.voiceNotificationTip = (LinearLayout) bindings[2];
        this.voiceNotificationTipFirstTimeTitle = (TextView) bindings[3];
        setRootTag(root);
        // rebind dirty flag
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x1 is the only flag this binding uses. Any nonzero value makes hasPendingBindings
            // report true until executeBindings runs.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing the flags under the lock completes the pending pass. There are no
        // bound values, so clearing the flags is the whole pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    public static NavigationFragmentBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Any view whose tag is not exactly this layout's tag, a null tag included, makes bind
        // throw a RuntimeException.
        if (!"layout/fragment_navigation_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new NavigationFragmentBinding(bindingComponent, view);
    }
}
