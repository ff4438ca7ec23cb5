/*
 * Backs the lightbox's list of videos with one LightboxVideoModel per video, each built with the
 * same injected contextual managers, and binds each model to a LightboxVideoViewHolder inflated
 * from one layout. Every holder gets the same RecycledViewPool, so the nested contextual lists can
 * reuse one another's views. addVideos appends only videos not already held and notifies just the
 * inserted range; getItemPosition maps a video id back to its position.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.component.LightboxActivityScope;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxVideoFactory;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.client.ContextualManager;

import java.util.ArrayList;
import java.util.List;

@LightboxActivityScope
public class LightboxVideoRecyclerViewAdapter extends RecyclerView.Adapter<LightboxVideoViewHolder> {
    
    /**
     * List order is display order. Each model caches its contextual adapters, so binding the same
     * position again reuses them instead of querying the managers again.
     */
    private final ArrayList<LightboxVideoModel> data = new ArrayList<>();
    private final AutoPlayManager autoPlayManager;
    private final List<ContextualManager> contextualManagers;
    private final LightboxVideoFactory lightboxVideoFactory;
    private final RecyclerView.RecycledViewPool recycledViewPool;

    /**
     * Constructor with dependency injection
     *
     * @param autoPlayManager The auto play manager.
     * @param contextualManagers The list of contextual managers.
     * @param lightboxVideoFactory The factory for lightbox objects.
     */
    public LightboxVideoRecyclerViewAdapter(AutoPlayManager autoPlayManager,
                                            List<ContextualManager> contextualManagers,
                                            LightboxVideoFactory lightboxVideoFactory) {
        this.autoPlayManager = autoPlayManager;
        this.contextualManagers = contextualManagers;
        this.lightboxVideoFactory = lightboxVideoFactory;
        // Created once per adapter and passed to every holder it creates.
        this.recycledViewPool = new RecyclerView.RecycledViewPool();
    }

    @Override
    public LightboxVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself; the parent
        // still supplies its layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.yahoo_videosdk_lightbox_video, parent, false);

        return new LightboxVideoViewHolder(view, autoPlayManager, recycledViewPool, lightboxVideoFactory);
    }
    
    @Override
    public void onBindViewHolder(LightboxVideoViewHolder holder, int position) {
        holder.onBind(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Add video into contextual list.
     *
     * @param videos List of videos to append into {@link LightboxVideoRecyclerViewAdapter}
     */
    public void addVideos(List<YVideo> videos) {
        // Removes from the caller's list, in place, every video equal to one already held, so the
        // list must be mutable (an unmodifiable one throws UnsupportedOperationException).
        // Duplicates within the incoming list itself are kept.
        videos.removeAll(getVideos());

        int startPosition = data.size();
        for (YVideo video : videos) {
            data.add(new LightboxVideoModel(video, contextualManagers));
        }

        // Example: 5 videos held and 3 left after filtering gives an insert at positions 5 to 7;
        // with none left the range is empty.
        notifyItemRangeInserted(startPosition, videos.size());
    }

    /**
     * Return the list of videos associated with this contextual list.
     *
     * @return List of videos owned by contextual list.
     */
    public List<YVideo> getVideos() {
        List<YVideo> videoList = new ArrayList<>();
        for (LightboxVideoModel videoModel : data) {
            videoList.add(videoModel.getVideo());
        }
        return videoList;
    }

    public int getItemPosition(String videoId) {
        for (int i = 0; i < data.size(); i++) {
            // videoId must not be null, since equals is called on it. The first match wins.
            if (videoId.equals(data.get(i).getVideo().getId())) {
                return i;
            }
        }

        // A missing id also yields 0, the first item's position, so callers cannot tell "not
        // found" from the first video.
        return 0;
    }

}
