/*
 * Builds list rows whose layout is chosen per item: the item's view type is used directly as the
 * layout to inflate through data binding.
 */
package com.yahoo.pineapple.app.findfriends.adapter;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.yahoo.pineapple.app.chat.list.MessageListPresenter;
import com.yahoo.pineapple.app.chat.list.MessageListView;
import com.yahoo.pineapple.util.adapter.BindingViewHolder;
import com.yahoo.pineapple.util.adapter.LoadingListAdapter;

public class ViewTypeAdapter extends LoadingListAdapter<MessageListView> {

  public ViewTypeAdapter(MessageListPresenter presenter) {
    super(presenter);
  }

  /**
   * Whatever viewTypeId returns is later inflated as a layout resource by createItemViewHolder, so
   * it must be a valid layout id.
   */
  @Override protected int getViewType(int position) {
    return getItem(position).viewTypeId();
  }

  @Override protected BindingViewHolder<MessageListView> createItemViewHolder(ViewGroup parent,
      int viewType) {
    // The view is inflated with attachToRoot set to false, so adding it to the parent is left to
    // the list.
    LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
    // the view type is the layout resource id
    ViewDataBinding binding = DataBindingUtil.inflate(layoutInflater, viewType, parent, false);
    // 4 is the data binding variable id
    return new BindingViewHolder<>(binding, 4);
  }
}
