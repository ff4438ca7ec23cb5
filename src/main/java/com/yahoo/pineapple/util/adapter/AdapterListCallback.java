/*
 * Forwards each ObservableList change to the matching RecyclerView.Adapter notification, running
 * NoopGuard.check() first. After an insert at the front, it scrolls a linear list back to its top
 * if the top row was fully visible. LoadingListAdapter creates one on attach and registers it with
 * ListViewModel.
 */
package com.yahoo.pineapple.util.adapter;

import android.databinding.ObservableList;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.yahoo.pineapple.util.NoopGuard;

public class AdapterListCallback<T, VH extends RecyclerView.ViewHolder> extends ObservableList.OnListChangedCallback<ObservableList<T>> {
    private final RecyclerView.Adapter<VH> adapter;
    private RecyclerView.LayoutManager layoutManager;

    public AdapterListCallback(
            RecyclerView.Adapter<VH> adapter,
            RecyclerView.LayoutManager layoutManager
    ) {
        this.layoutManager = layoutManager;
        this.adapter = adapter;
    }

    @Override
    public void onChanged(ObservableList<T> sender) {
        NoopGuard.check();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemRangeChanged(ObservableList<T> sender, int positionStart, int itemCount) {
        NoopGuard.check();
        adapter.notifyItemRangeChanged(positionStart, itemCount);
    }

    @Override
    public void onItemRangeInserted(ObservableList<T> sender, int positionStart, int itemCount) {
        NoopGuard.check();
        adapter.notifyItemRangeInserted(positionStart, itemCount);
        // The instanceof test also matches GridLayoutManager, a subclass, and is false for a null
        // manager.
        if (layoutManager instanceof LinearLayoutManager && positionStart == 0) {
            int firstVisiblePosition = (
                    (LinearLayoutManager) layoutManager
            ).findFirstCompletelyVisibleItemPosition();
            // Layout has not run since the notification, so this position still reflects the rows
            // before the insert, and 0 means the user was at the top. For example, with rows 0 to
            // 5 shown and 3 rows inserted at 0, the list would stay anchored on the old first row
            // with the new ones above it; scrolling to 0 brings them into view.
            if (firstVisiblePosition == 0) {
                layoutManager.scrollToPosition(0);
            }
        }

    }

    @Override
    public void onItemRangeMoved(ObservableList<T> sender, int fromPosition, int toPosition, int itemCount) {
        // The adapter's move notification covers a single item, so a moved range is reported as a
        // full data set change.
        NoopGuard.check();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemRangeRemoved(ObservableList<T> sender, int positionStart, int itemCount) {
        NoopGuard.check();
        adapter.notifyItemRangeRemoved(positionStart, itemCount);
    }
}
