/*
 * Backs the lightbox RecyclerView with a list of videos that addVideos appends to. Each row is a
 * container sized by the device orientation when the row is created, holding an inner frame that
 * becomes the video surface. On bind, the factory turns the row's video into InputOptions and the
 * autoplay manager takes over that frame. Clicks on the frame are forwarded, with the row's
 * adapter position, to the callback registered through setOnItemClickListener, which has to be set
 * before any click arrives.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox;

import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.component.LightboxActivityScope;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;

import java.util.ArrayList;
import java.util.List;

@LightboxActivityScope
public class LightboxVideoListAdapter
        extends RecyclerView.Adapter<LightboxVideoListAdapter.ViewHolder> {

    /**
     * Wrapper for clicking on the View
     */
    public interface VideoAutoPlayCallback {
        void onItemClick(int position, View view);
    }

    // determines the height of the video relative to the screen height in portrait
    private static final float PERCENTAGE_VISIBLE = 0.7f;

    private final LightboxVideoFactory lightboxVideoFactory;
    /**
     * Not final: it stays null until setOnItemClickListener is called, and ViewHolder.onClick
     * dereferences it.
     */
    private VideoAutoPlayCallback mVideoAutoplayCallback;
    private final AutoPlayManager mAutoPlayManager;

    /**
     * Handed out live by getVideos; indexes in this list are the adapter positions used by
     * onBindViewHolder and getItemPosition.
     */
    private final List<YVideo> mVideos = new ArrayList<>();

    public LightboxVideoListAdapter(@NonNull final AutoPlayManager autoPlayManager,
                                    @NonNull LightboxVideoFactory lightboxVideoFactory) {
        mAutoPlayManager = autoPlayManager;
        this.lightboxVideoFactory = lightboxVideoFactory;
    }

    @Override
    public ViewHolder onCreateViewHolder(
            ViewGroup parent,
            int viewType) {

        // Orientation is read at creation rather than at bind, so a holder keeps the layout chosen
        // when it was built even if it is later rebound.
        final Context context = parent.getContext();

        // get orientation
        int orientation = context.getResources().getConfiguration().orientation;

        // attachToRoot is false because RecyclerView attaches item views itself.
        final View view = LayoutInflater.from(context).inflate(
                R.layout.yahoo_videosdk_lightbox_default_item,
                parent,
                false);

        return new ViewHolder(view, orientation);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Each bind, including a rebind of a recycled holder, hands that holder's frame to the
        // autoplay manager together with the new item's options.
        final YVideo yVideo = mVideos.get(position);

        // Build the InputOptions for the video
        final InputOptions inputOptions =
                lightboxVideoFactory.createLightboxInputOptionsObject(yVideo);

        // Hand the video view over to the autoplay manager
        mAutoPlayManager.startManagingPresentation(holder.videoView, inputOptions, yVideo);

    }

    @Override
    public int getItemCount() {
        return mVideos.size();
    }

    /**
     * Sets the object that will handle click item events
     */
    public void setOnItemClickListener(VideoAutoPlayCallback videoAutoplayCallback) {
        mVideoAutoplayCallback = videoAutoplayCallback;
    }

    /**
     * Gets position of the video item in the adapter
     *
     * @param desiredId The item id  of desired video
     * @return The position of the desired video in the adapter. -1 if video is not found
     */
    public int getItemPosition(final String desiredId) {

        // Linear scan over the video ids; a null or empty id returns NO_POSITION (-1) without
        // scanning, and so does an id not in the list. With ids a, b, c, asking for b returns 1.
        if (!TextUtils.isEmpty(desiredId)) {
            for (int i = 0; i < mVideos.size(); i++) {
                if (desiredId.equals(mVideos.get(i).getId())) {
                    return i;
                }
            }
        }

        return RecyclerView.NO_POSITION;
    }

    public List<YVideo> getVideos() {
        return mVideos;
    }

    /**
     * Removes from the caller's own list every video already held (matched by equals), then
     * appends the rest and announces only the new range. Example: holding 3 videos and given 4,
     * one of them already held, it appends 3 and reports positions 3 to 5 as inserted.
     */
    public void addVideos(List<YVideo> videos) {

        // Make sure we do not add duplicates
        videos.removeAll(mVideos);

        // The size must be captured before addAll so the insert notification starts at the first
        // new index.
        final int prevSize = mVideos.size();
        mVideos.addAll(videos);
        notifyItemRangeInserted(prevSize, videos.size());

    }

    /**
     * Non-static so that onClick can reach the adapter's current click callback.
     */
    public class ViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private FrameLayout parentContainer;
        private FrameLayout videoView;

        public ViewHolder(View itemView, int orientation) {

            super(itemView);

            this.parentContainer = (FrameLayout) itemView.findViewById(R.id.lightbox_video);
            // In landscape this frame becomes the video surface; in portrait it is replaced below
            // before being attached.
            this.videoView = new FrameLayout(parentContainer.getContext());

            // Landscape: the container fills the row, and the frame, added without layout params,
            // takes FrameLayout's default of matching its parent.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                parentContainer.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                parentContainer.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));


                // Portrait: the container wraps its content, so the row height comes from this
                // frame, set to 70% of the screen height; on a 1920-pixel-tall display that is
                // Math.round(1344.0) = 1344 pixels.
                videoView = new FrameLayout(parentContainer.getContext());
                DisplayMetrics displayMetrics = parentContainer.getResources().getDisplayMetrics();
                int screenHeight = displayMetrics.heightPixels;
                videoView.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        Math.round(screenHeight * PERCENTAGE_VISIBLE)));
            }

            parentContainer.addView(videoView);

            // handle item clicks here
            this.videoView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the holder's current position and can be NO_POSITION while
            // adapter changes are still pending layout.
            mVideoAutoplayCallback.onItemClick(getAdapterPosition(), v);
        }

    }
}
