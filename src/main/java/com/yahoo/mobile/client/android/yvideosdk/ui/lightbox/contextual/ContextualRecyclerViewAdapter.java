/*
 * Presents an ordered list of ContextualAdapter objects as one flat RecyclerView list. Each
 * adapter owns a contiguous block of positions in list order, and a global position is turned into
 * a local one by subtracting the item counts of the adapters before it. View creation asks each
 * adapter in turn and takes the first holder it gets. setData replaces the adapters and the
 * VideoPresentation handed to every bind, then refreshes the whole list.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.client.ContextualAdapter;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

import java.util.ArrayList;
import java.util.List;

public class ContextualRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<ContextualAdapter> adapters = new ArrayList<>();
    private VideoPresentation videoPresentation;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The first adapter that returns a non-null holder wins, so list order decides which
        // adapter handles a view type that more than one adapter would accept.
        for (ContextualAdapter adapter : adapters) {
            RecyclerView.ViewHolder viewHolder = adapter.onCreateViewHolder(parent, viewType);
            if (viewHolder != null) {
                return viewHolder;
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Example: two adapters with 3 and 2 items, position 4: 4 is not below 3, so it becomes 1,
        // and the second adapter binds its local item 1.
        for (ContextualAdapter adapter : adapters) {
            if (position < adapter.getItemCount()) {
                adapter.onBindViewHolder(holder, videoPresentation, position);
                return;
            }
            position -= adapter.getItemCount();
        }
    }

    @Override
    public int getItemViewType(int position) {
        for (ContextualAdapter adapter : adapters) {
            if (position < adapter.getItemCount()) {
                return adapter.getItemViewType(position);
            }
            position -= adapter.getItemCount();
        }

        // Reached only when the position lies past every adapter's block, by which point it has
        // already been reduced by all their counts.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        int itemCount = 0;
        for (ContextualAdapter adapter : adapters) {
            itemCount += adapter.getItemCount();
        }

        return itemCount;
    }


    /**
     * The caller's list is copied into the held list, so later changes to that list object don't
     * reach this adapter until setData is called again.
     */
    public void setData(List<ContextualAdapter> videoWidgetAdapters, VideoPresentation videoPresentation) {
        adapters.clear();
        adapters.addAll(videoWidgetAdapters);
        this.videoPresentation = videoPresentation;
        notifyDataSetChanged();
    }
}
