/*
 * Adapter over a ListViewModel that can append a loading spinner row after the items while
 * isLoading() is true. It listens to the model only while attached to a RecyclerView, through an
 * AdapterListCallback built with that RecyclerView's layout manager, so model changes become
 * adapter notifications. Subclasses create item holders and may vary view types through
 * getViewType.
 */
package com.yahoo.pineapple.util.adapter;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.yahoo.pineapple.R;

public abstract class LoadingListAdapter<T> extends RecyclerView.Adapter {
    /**
     * Reserved view type for the spinner row. A subclass's getViewType must not return this value,
     * or that row would be treated as the spinner and left unbound.
     */
    private static final int LOADING_VIEW_TYPE = -10;

    private final ListViewModel<T> items;

    private AdapterListCallback<T, BindingViewHolder<T>> itemsObserver;
    private boolean showingLoading;

    public LoadingListAdapter(ListViewModel<T> items) {
        this.items = items;
        showingLoading = false;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BindingViewHolder<T>) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBindingViewHolder(parent, viewType);
    }

    protected abstract BindingViewHolder<T> createItemViewHolder(
            ViewGroup parent, int viewType);

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The layout manager is captured at attach time; one set on the RecyclerView later is not
        // seen by the callback.
        itemsObserver = new AdapterListCallback<>(this, recyclerView.getLayoutManager());
        items.addObserver(itemsObserver);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        items.removeObserver(itemsObserver);
        itemsObserver = null;
        super.onDetachedFromRecyclerView(recyclerView);
    }

    public void bindItem(BindingViewHolder<T> holder, int position) {
        int viewType = getItemViewType(position);
        // The spinner row sits at index items.size(), which has no model item, so it is never
        // bound.
        if (viewType != LOADING_VIEW_TYPE) {
            holder.bind(items.getItem(position));
        }
    }

    @Override
    public int getItemCount() {
        int size = items.size();
        // For example, five items while loading gives a count of 6, and position 5 is the spinner
        // row.
        size = isLoading() ? size + 1 : size;
        return size;
    }

    @Override
    public final int getItemViewType(int position) {
        return isLoading() && position == items.size()
                ? LOADING_VIEW_TYPE
                : getViewType(position);
    }

    protected int getViewType(int position) {
        return 0;
    }

    public final BindingViewHolder<T> createBindingViewHolder(ViewGroup parent, int viewType) {
        BindingViewHolder<T> viewHolder;
        if (viewType == LOADING_VIEW_TYPE) {
            ViewDataBinding binding = DataBindingUtil.inflate(
                    LayoutInflater.from(parent.getContext()),
                    R.layout.view_holder_loading_spinner,
                    parent,
                    false);
            // The spinner holder is also a BindingViewHolder, so the cast in onBindViewHolder
            // holds for every row.
            viewHolder = new BindingViewHolder<>(binding, 4);
        } else {
            viewHolder = createItemViewHolder(parent, viewType);
        }
        return viewHolder;
    }

    public T getItem(int position) {
        return items.getItem(position);
    }

    public boolean isLoading() {
        return showingLoading;
    }
}
