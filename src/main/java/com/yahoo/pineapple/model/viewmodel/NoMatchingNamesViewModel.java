/*
 * A message-list row that holds only its view type, with no data or click handling.
 */
package com.yahoo.pineapple.model.viewmodel;

import com.yahoo.pineapple.app.chat.list.MessageListView;
import com.yahoo.pineapple.util.h.ViewTypeItem;

public class NoMatchingNamesViewModel extends ViewTypeItem implements MessageListView {

    public NoMatchingNamesViewModel(final int viewType) {
        super(viewType);
    }

}
