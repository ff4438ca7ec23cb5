/*
 * Adapts a list of ItemViewContract items for a RecyclerView. Each row's view type comes from the
 * item itself, and createItemViewHolder uses that same id as the layout resource to inflate with
 * data binding.
 */
package com.yahoo.pineapple.app.friends.adapter;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.yahoo.pineapple.app.profile.contract.ItemPresenter;
import com.yahoo.pineapple.app.profile.contract.ItemViewContract;
import com.yahoo.pineapple.util.adapter.BindingViewHolder;
import com.yahoo.pineapple.util.adapter.LoadingListAdapter;

/**
 * RecyclerView adapter for friends and friend requests.
 * This adapter delegates instantiation of DataBinding objects to their corresponding items.
 */

public class FriendListAdapter extends LoadingListAdapter<ItemViewContract> {

    public FriendListAdapter(ItemPresenter itemPresenter) {
        super(itemPresenter);
    }

    @Override
    protected int getViewType(int position) {
        // The item's viewTypeId is reused as the layout resource id in createItemViewHolder, so
        // items with different layouts must return different ids.
        return getItem(position).viewTypeId();
    }

    @Override
    protected BindingViewHolder<ItemViewContract> createItemViewHolder(ViewGroup parent, int itemType) {
        // The view is inflated with attachToParent false because RecyclerView adds row views
        // itself. itemType must be a data-binding layout.
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                itemType, parent, false);
        return new BindingViewHolder<>(binding, 4);
    }
}
