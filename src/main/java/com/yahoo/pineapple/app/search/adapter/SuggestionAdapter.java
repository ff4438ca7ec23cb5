/*
 * Binds search suggestion view models into list rows by inflating one data-binding layout per row,
 * with the items supplied through the SuggestionViewModelList given to LoadingListAdapter.
 */
package com.yahoo.pineapple.app.search.adapter;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.yahoo.pineapple.R;
import com.yahoo.pineapple.app.search.viewmodel.SuggestionViewModelList;
import com.yahoo.pineapple.model.viewmodel.SuggestionViewModel;
import com.yahoo.pineapple.util.adapter.BindingViewHolder;
import com.yahoo.pineapple.util.adapter.LoadingListAdapter;

public class SuggestionAdapter extends LoadingListAdapter<SuggestionViewModel> {

    /**
     * Every position gets the same view type, and that value is the layout resource id that
     * createItemViewHolder inflates, so the two methods must change together.
     */
    @Override
    protected int getViewType(int position) {
        return R.layout.search_suggestion_item;
    }

    @Override
    protected BindingViewHolder<SuggestionViewModel> createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToParent false uses the parent's layout params but does not add the
        // row to the parent.
        final ViewDataBinding
                binding =
                DataBindingUtil.inflate(
                        LayoutInflater.from(parent.getContext()), viewType, parent, false);
        return new BindingViewHolder<>(binding, 4);
    }

    public SuggestionAdapter(SuggestionViewModelList items) {
        super(items);
    }
}
