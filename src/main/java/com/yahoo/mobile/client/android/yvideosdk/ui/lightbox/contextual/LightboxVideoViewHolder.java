/*
 * Shows one lightbox item: a video played in an aspect-ratio frame, its title and publish line,
 * and a horizontal, snapping list of contextual views fed by ContextualRecyclerViewAdapter. onBind
 * lays the item out for the current orientation, fills the text, starts playback through
 * AutoPlayManager, then clears the contextual list and shows a spinner until the model delivers
 * its adapters. Before registering a new listener with the model, the previous one is cancelled.
 * Layout helpers size the item to a fraction of the display height in portrait or the full height
 * in landscape.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxVideoFactory;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.client.ContextualAdapter;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.AspectRatioFrameLayout;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.util.ActivityUtil;
import com.yahoo.mobile.client.android.yvideosdk.util.FujiTimeUtils;
import com.yahoo.mobile.client.share.logging.Log;

import java.text.ParseException;
import java.util.Collections;
import java.util.List;

public class LightboxVideoViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = LightboxVideoViewHolder.class.getSimpleName();
    /**
     * About 1.778; applied to the video frame in portrait only.
     */
    private static final float WIDESCREEN_RATIO = 16f / 9;
    /**
     * Portrait item height as a fraction of the display height, e.g. 1920 px gives 1536 px.
     */
    private static final float ITEM_HEIGHT_PERCENT = 0.8f;

    private final AutoPlayManager autoPlayManager;
    private final TextView portraitTitle;
    private final TextView landscapeTitle;
    private final TextView publishInfo;
    private final ProgressBar progressBar;
    private final AspectRatioFrameLayout videoView;
    private final FrameLayout contextualArea;
    private final ContextualRecyclerViewAdapter contextualRecyclerViewAdapter;

    /**
     * Replaced on every bind. The model holds its listener only weakly, so this field is also what
     * keeps the current listener reachable until it answers.
     */
    private CancellableAdapterListener cancellableAdapterListener;
    private final LightboxVideoFactory lightboxVideoFactory;

    /**
     * Constructor of {@link LightboxVideoViewHolder}
     *
     * @param itemView The item view.
     * @param autoPlayManager The auto play manager for the ViewHolder to register.
     */
    public LightboxVideoViewHolder(View itemView, AutoPlayManager autoPlayManager, RecyclerView.RecycledViewPool recycledViewPool, LightboxVideoFactory lightboxVideoFactory) {
        super(itemView);
        this.lightboxVideoFactory = lightboxVideoFactory;
        this.autoPlayManager = autoPlayManager;
        this.portraitTitle = (TextView) itemView.findViewById(R.id.video_title);
        this.landscapeTitle = (TextView) itemView.findViewById(R.id.landscape_video_title);
        this.progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
        this.publishInfo = (TextView) itemView.findViewById(R.id.publish_info);
        this.videoView = (AspectRatioFrameLayout) itemView.findViewById(R.id.video_view);
        this.contextualArea = (FrameLayout) itemView.findViewById(R.id.contextual_area);

        // Each holder owns its own contextual adapter, while the pool behind its RecyclerView is
        // shared with the other holders.
        this.contextualRecyclerViewAdapter = new ContextualRecyclerViewAdapter();
        RecyclerView contextualRecyclerView = (RecyclerView) itemView.findViewById(R.id.contextual_recycler_view);
        contextualRecyclerView.setAdapter(contextualRecyclerViewAdapter);
        contextualRecyclerView.setRecycledViewPool(recycledViewPool);
        contextualRecyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The snap helper comes from the factory, so its snapping behaviour is decided there.
        lightboxVideoFactory.createTopSnapHelper().attachToRecyclerView(contextualRecyclerView);
    }

    /**
     * Used to bind the contextual item data to the contextual item view. The view typically should not
     * have to infer anything from state, it should only be based on the data that is given during this
     * method.
     *
     * @param contextualListItem The contextual item object containing the video and views to display.
     */
    public void onBind(LightboxVideoModel contextualListItem) {
        // When no Activity is found, the layout is left as the previous bind set it.
        Activity activity = ActivityUtil.scanForActivity(itemView.getContext());
        if (activity != null) {
            final Resources resources = activity.getResources();
            final Configuration config = resources.getConfiguration();
            // Anything other than landscape, including an undefined orientation, is laid out as
            // portrait.
            final boolean isPortrait = config.orientation != Configuration.ORIENTATION_LANDSCAPE;
            reconfigureView(isPortrait);
        }

        YVideo video = contextualListItem.getVideo();

        // Both titles are filled because orientation is checked again on each bind and only one of
        // them is visible at a time.
        portraitTitle.setText(decodeHTML(video.getTitle()));
        landscapeTitle.setText(decodeHTML(video.getTitle()));
        publishInfo.setText(formatPublishInfo(video.getProviderName(), video.getPublishTime()));

        // Start playing the video
        InputOptions inputOptions = lightboxVideoFactory.createLightboxInputOptionsObject(video);
        // The returned presentation is captured for the contextual adapters, which receive it on
        // every bind.
        final VideoPresentation videoPresentation = autoPlayManager.startManagingPresentation(videoView, inputOptions, video);

        progressBar.setVisibility(View.VISIBLE);
        // Cleared before registering, so a reused holder does not show the previous video's
        // contextual views while the new ones load.
        contextualRecyclerViewAdapter.setData(Collections.<ContextualAdapter>emptyList(), videoPresentation);
        // Cancels the listener from the previous bind before it is replaced.
        if (cancellableAdapterListener != null) {
            cancellableAdapterListener.cancel();
        }

        cancellableAdapterListener = new CancellableAdapterListener() {
            @Override
            void onAllAdapters(List<ContextualAdapter> adapters) {
                progressBar.setVisibility(View.INVISIBLE);
                contextualRecyclerViewAdapter.setData(adapters, videoPresentation);
            }
        };

        // Must come last: a model that already has adapters answers during this call, and running
        // it before the clear above would have that answer wiped out.
        contextualListItem.register(cancellableAdapterListener);
    }

    private void reconfigureView(boolean portrait) {
        if (portrait) {
            setHeightPercent(ITEM_HEIGHT_PERCENT);
            videoView.setAspectRatio(WIDESCREEN_RATIO);
        } else {
            // With MATCH_PARENT height the item fills the list in landscape.
            setViewHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            videoView.setAspectRatio(0f);
        }

        // Portrait shows the portrait title, publish info and contextual area; landscape shows
        // only the landscape title.
        portraitTitle.setVisibility(portrait ? View.VISIBLE : View.GONE);
        publishInfo.setVisibility(portrait ? View.VISIBLE : View.GONE);
        contextualArea.setVisibility(portrait ? View.VISIBLE : View.GONE);
        landscapeTitle.setVisibility(portrait ? View.GONE : View.VISIBLE);
    }

    private void setHeightPercent(float percent) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) itemView.getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // The cast truncates toward zero: 1000 px at 0.8 gives 800, and 1001 px gives 800 as well.
        int height = (int) (displayMetrics.heightPixels * percent);
        setViewHeight(height);
    }

    private void setViewHeight(int height) {
        // The params are non-null here because the item view was inflated with its parent.
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        params.height = height;
        itemView.setLayoutParams(params);
    }

    /**
     * Utility method to format the publish info in the following format:
     * Provider name • X minutes/hours/days/years ago
     */
    private String formatPublishInfo(String providerName, String publishTime) {

        // null and empty both become "", so the concatenation below never prints "null".
        providerName = TextUtils.isEmpty(providerName) ? "" : providerName;
        publishTime = TextUtils.isEmpty(publishTime) ? "" : formatPublishTime(publishTime);

        // Example: "News" with a time of "2 hours ago" gives "News • 2 hours ago". An empty or
        // unparseable time gives just "News", and a missing provider gives " • 2 hours ago".
        return !publishTime.isEmpty() ? providerName + " \u2022 " + publishTime : providerName;
    }

    /**
     * Helper method to format publish time.
     */
    private String formatPublishTime(String publishTime) {
        // Stays "" on a parse failure, which makes formatPublishInfo drop the bullet and time.
        String timeInFujiFormat = "";
        try {
            long publishTimeMillisec = FujiTimeUtils.getTimeInMilliSec(publishTime);
            timeInFujiFormat = FujiTimeUtils.getTimeAgoInFujiFormat(publishTimeMillisec, itemView.getContext());
        } catch (ParseException pe) {
            // A bad time string is logged and shown as no time rather than failing the bind.
            Log.w(TAG, "Incorrect time format for publisher time " + publishTime);
        }
        return timeInFujiFormat;
    }

    /**
     * Decode a string to support more HTML characters.
     * @param html The HTML encoded content.
     * @return Returns the decoded plain text of the HTML string passed in.
     */
    private String decodeHTML(String html) {
        // Null or empty input returns "", so setText never gets null. fromHtml drops the markup
        // and decodes entities, so "&amp;" becomes "&".
        if (TextUtils.isEmpty(html)) {
            return "";
        } else {
            Spanned span = Html.fromHtml(html);
            return span.toString();
        }
    }
}
