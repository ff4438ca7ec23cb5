/*
 * A separator row for item-view lists that holds only its view type, with no data or behaviour.
 */
package com.yahoo.pineapple.model.viewmodel;

import com.yahoo.pineapple.app.profile.contract.ItemViewContract;
import com.yahoo.pineapple.util.h.ViewTypeItem;

public class SectionSeparatorViewModel extends ViewTypeItem implements ItemViewContract {
    public SectionSeparatorViewModel(int viewType) {
        super(viewType);
    }
}
