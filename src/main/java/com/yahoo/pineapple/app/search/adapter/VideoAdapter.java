/*
 * Binds video view models into list rows by inflating one data-binding layout per row, with the
 * items supplied through the VideoViewModelList given to LoadingListAdapter.
 */
package com.yahoo.pineapple.app.search.adapter;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.yahoo.pineapple.R;
import com.yahoo.pineapple.app.search.viewmodel.VideoViewModelList;
import com.yahoo.pineapple.model.viewmodel.VideoViewModel;
import com.yahoo.pineapple.util.adapter.BindingViewHolder;
import com.yahoo.pineapple.util.adapter.LoadingListAdapter;

public class VideoAdapter extends LoadingListAdapter<VideoViewModel> {

    /**
     * The view type doubles as the layout id that createItemViewHolder inflates, so changing one
     * means changing the other.
     */
    @Override
    protected int getViewType(int position) {
        return R.layout.video_item;
    }

    @Override
    protected BindingViewHolder<VideoViewModel> createItemViewHolder(ViewGroup parent, int viewType) {
        // With attachToParent false, the row takes the parent's layout params but is not added to
        // the parent.
        ViewDataBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()), viewType, parent, false);
        return new BindingViewHolder<>(binding, 4);
    }

    public VideoAdapter(VideoViewModelList items) {
        super(items);
    }
}
