package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.client;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

/**
 * Lets a contextual card supply its own rows to the lightbox list. Unlike a plain RecyclerView
 * adapter, binding also receives the current VideoPresentation. Each type returned by
 * getItemViewType must be one that onCreateViewHolder can build.
 */
public interface ContextualAdapter<T extends RecyclerView.ViewHolder> {

    /**
     * Called when views are being created from {@code RecyclerView}.
     * @param parent The parent of the {@code View}.
     * @param viewType The view type of the {@code View}.
     * @return T The view holder for the given view type.
     */
    T onCreateViewHolder(ViewGroup parent, int viewType);

    /**
     * Called when the view is being bound to the screen.
     * @param holder The {@code RecyclerView.ViewHolder} based view holder.
     * @param videoPresentation The video presentation.
     * @param position The position of the view.
     */
    void onBindViewHolder(T holder, VideoPresentation videoPresentation, int position);

    /**
     * Returns a unique identifier for a view that is related to the contextual card
     * @param position The position of the contextual view.
     * @return A unique identifier for a view that is related to the contextual card.
     */
    int getItemViewType(int position);

    /**
     * Returns the number of sections in the contextual card.
     * @return int The number of sections in the contextual card.
     */
    int getItemCount();
}
