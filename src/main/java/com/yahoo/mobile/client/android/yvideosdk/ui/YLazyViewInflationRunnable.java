/*
 * Inflates one view from a layout resource when run and adds it to the target group. It assigns
 * the view's resource id and registers it with the lazy layout manager under the given adapter. It
 * then hides the view and hands it to the completion callback. With a null inflater or target
 * group, run does nothing.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.yvideosdk.util.YLazyRelativeLayoutManager;

public class YLazyViewInflationRunnable implements Runnable{

    private View viewToInflate;
    private LayoutInflater inflater;
    private YLazyRelativeLayoutManager.YLazyRelativeLayoutAdapter lazyRelativeLayoutAdapter;
    private ViewGroup intoViewGroup;
    private YLazyRelativeLayoutManager lazyManager;
    private YBufferProgressInflationManager.YLazyViewInflationCompleteCallback inflationCompleteCallback;
    private int viewToInflateLayoutId;
    private int viewToInflateResId;

    YLazyViewInflationRunnable(View viewToInflate, LayoutInflater inflater, YLazyRelativeLayoutManager.YLazyRelativeLayoutAdapter lazyRelativeLayoutAdapter, ViewGroup intoViewGroup, YLazyRelativeLayoutManager lazyManager, YBufferProgressInflationManager.YLazyViewInflationCompleteCallback inflationCompleteCallback, int viewToInflateLayoutId, int viewToInflateResId) {
        this.viewToInflate = viewToInflate;
        this.inflater = inflater;
        this.lazyRelativeLayoutAdapter = lazyRelativeLayoutAdapter;
        this.intoViewGroup = intoViewGroup;
        this.lazyManager = lazyManager;
        this.inflationCompleteCallback = inflationCompleteCallback;
        this.viewToInflateLayoutId = viewToInflateLayoutId;
        this.viewToInflateResId = viewToInflateResId;
    }

    @Override
    public void run() {
        if (inflater != null && intoViewGroup != null) {
            // Inflating against the group without attaching gives the view that group's layout
            // params; it is then added explicitly, and it replaces the view passed in at
            // construction.
            viewToInflate = inflater.inflate(viewToInflateLayoutId, intoViewGroup, false /* attachToRoot */);
            intoViewGroup.addView(viewToInflate);
            // The id is set before the lazy manager is told of the view.
            viewToInflate.setId(viewToInflateResId);
            lazyManager.onViewAdded(viewToInflate, lazyRelativeLayoutAdapter);

            /* The freshly inflated view starts out hidden */
            viewToInflate.setVisibility(View.INVISIBLE);

            // The callback gets the view already added, registered and hidden; when run skips its
            // work, the callback is never invoked.
            inflationCompleteCallback.onLazyViewInflationComplete(viewToInflate);
        }
    }
}
