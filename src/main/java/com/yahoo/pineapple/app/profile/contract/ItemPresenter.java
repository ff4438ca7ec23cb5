/*
 * A list view model over ItemViewContract items that adds nothing to ListViewModel.
 */
package com.yahoo.pineapple.app.profile.contract;

import com.yahoo.pineapple.util.adapter.ListViewModel;

public class ItemPresenter extends ListViewModel<ItemViewContract> {

  public ItemPresenter() {
  }

}
