/*
 * Supplies the description section of the contextual card. getItemViewType reports the description
 * layout resource as the view type, onCreateViewHolder inflates that layout into a
 * DescriptionViewHolder, and onBindViewHolder fills the holder from the stored video info. The
 * expanded state is kept in the adapter, not the holder, and the listener passed to each bind
 * writes it back, so a rebound or recycled holder shows the state the user last left.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.description;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.YVideoInfo;
import com.yahoo.mobile.client.android.yvideosdk.ui.android.ExpandableTextView;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.client.ContextualAdapter;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

public class DescriptionContextualAdapter
        implements ContextualAdapter<DescriptionViewHolder> {

    private final YVideoInfo currentVideoInfo;
    /**
     * Starts true, so the first bind shows the description expanded.
     */
    private boolean isExpanded = true;
    private final ExpandableTextView.OnCustomEventListener onCustomEventListener;

    public DescriptionContextualAdapter(final YVideoInfo currentVideoInfo) {
        this.currentVideoInfo = currentVideoInfo;
        this.onCustomEventListener = new ExpandableTextView.OnCustomEventListener() {
            @Override
            public void onEvent(boolean isExpanded) {
                // Records the state reported by the text view so the next onBindViewHolder passes
                // it back in.
                DescriptionContextualAdapter.this.isExpanded = isExpanded;
            }
        };
    }

    @Override
    public DescriptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Any view type other than the description layout returns null.
        DescriptionViewHolder descriptionViewHolder = null;

        // The view type is the layout resource id itself, so it can go straight to inflate.
        if (viewType == R.layout.yahoo_videosdk_contextual_video_description) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(viewType, parent, false);
            descriptionViewHolder = new DescriptionViewHolder(view);
        }

        return descriptionViewHolder;
    }

    @Override
    public void onBindViewHolder(DescriptionViewHolder holder, VideoPresentation videoPresentation, int position) {
        // The videoPresentation and position arguments are ignored; the content always comes from
        // the video info given at construction.
        holder.onBind(currentVideoInfo.getYVideo(),
                isExpanded, onCustomEventListener);
    }

    @Override
    public int getItemViewType(int i) {
        return R.layout.yahoo_videosdk_contextual_video_description;
    }

    @Override
    public int getItemCount() {
        return 1;
    }
}
