/*
 * Holds the card's expandable description text and refills it on each bind. It first applies the
 * expanded or collapsed state given by the caller, then sets the text with HTML markup reduced to
 * plain text, then sets the listener that reports later toggles back to the caller.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.description;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.ui.android.ExpandableTextView;
import com.yahoo.mobile.client.share.util.Util;

public class DescriptionViewHolder extends RecyclerView.ViewHolder {

    private final ExpandableTextView description;

    private static final String NO_DESCRIPTION = "";

    public DescriptionViewHolder(View itemView) {
        super(itemView);

        this.description = (ExpandableTextView) itemView.findViewById(R.id.description);
        description.setExpandMaxLines(8);
    }

    public void onBind(final YVideo currentYVideo,
                       boolean hasDescriptionBeenExpanded,
                       ExpandableTextView.OnCustomEventListener onCustomEventListener) {

        if (hasDescriptionBeenExpanded) {
            this.description.expand();
        } else {
            this.description.collapse();
        }
        // An empty description shows as empty text. Otherwise Html.fromHtml drops tags and decodes
        // entities, so "a &amp; <b>b</b>" becomes "a & b".
        final String descriptionText = Util.isEmpty(currentYVideo.getDescription()) ?
                NO_DESCRIPTION
                : Html.fromHtml(currentYVideo.getDescription()).toString();
        this.description.setText(descriptionText, TextView.BufferType.SPANNABLE);
        this.description.setCustomEventListener(onCustomEventListener);
    }

}
