/*
 * A concrete ListViewModel type for SuggestionViewModel items, adding no state or behavior of its
 * own.
 */
package com.yahoo.pineapple.app.search.viewmodel;

import com.yahoo.pineapple.model.viewmodel.SuggestionViewModel;
import com.yahoo.pineapple.util.adapter.ListViewModel;

public class SuggestionViewModelList extends ListViewModel<SuggestionViewModel> {

    public SuggestionViewModelList() {
    }

}
