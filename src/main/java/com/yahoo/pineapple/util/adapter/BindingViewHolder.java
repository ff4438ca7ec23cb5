/*
 * Row holder that keeps a data binding. bind sets the item as the binding variable whose id is
 * viewType, then runs executePendingBindings so the views update at once rather than on the next
 * frame.
 */
package com.yahoo.pineapple.util.adapter;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;

public class BindingViewHolder<T> extends RecyclerView.ViewHolder {
    public final ViewDataBinding binding;
    private final int viewType;

    public BindingViewHolder(ViewDataBinding binding, int viewType) {
        super(binding.getRoot());
        this.binding = binding;
        this.viewType = viewType;
    }

    public void bind(T item) {
        binding.setVariable(viewType, item);
        binding.executePendingBindings();
    }
}
