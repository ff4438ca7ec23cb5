/*
 * Binds the video search fragment's layout. The constructor resolves the root CoordinatorLayout
 * plus a toolbar, a result list, a suggestion list and a no-results panel in one mapBindings pass.
 * The binding has no variables or observed fields, so setVariable and onFieldChange always return
 * false and executeBindings only clears the dirty flags. bind accepts only a view tagged with this
 * layout's tag.
 */
package com.yahoo.pineapple.binding;

import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.yahoo.pineapple.R;

public class SearchVideoFragmentBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slot 0 is the root, so these four ids take slots 1 to 4. The count passed to mapBindings
        // must therefore be 5.
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.result_list, 2);
        sViewsWithIds.put(R.id.suggestion_list, 3);
        sViewsWithIds.put(R.id.no_results_layout, 4);
    }
    // dirty flags
    private long mDirtyFlags = -1L;
    // views
    private final CoordinatorLayout root;
    public final LinearLayout noResultsLayout;
    public final RecyclerView resultList;
    public final RecyclerView suggestionList;
    public final Toolbar toolbar;

    public SearchVideoFragmentBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.root = (CoordinatorLayout) bindings[0];
        // Only the root has its tag cleared. The other views are looked up by id and get no bound
        // values.
        this.root.setTag(null);
        this.noResultsLayout = (LinearLayout) bindings[4];
        this.resultList = (RecyclerView) bindings[2];
        this.suggestionList = (RecyclerView) bindings[3];
        this.toolbar = (Toolbar) bindings[1];
        setRootTag(root);
        // rebind dirty flag
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x1 is the sole flag. Setting it schedules one rebind pass, and hasPendingBindings
            // stays true until executeBindings zeroes it.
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
        // There are no bound values, so reading and zeroing the flags under the lock is the whole
        // pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    public static SearchVideoFragmentBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Any view whose tag is not exactly this layout's tag, a null tag included, makes bind
        // throw a RuntimeException.
        if (!"layout/fragment_search_video_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SearchVideoFragmentBinding(bindingComponent, view);
    }
}
