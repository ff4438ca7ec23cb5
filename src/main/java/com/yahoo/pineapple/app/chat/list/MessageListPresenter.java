/*
 * A ListViewModel typed to MessageListView that adds no state or behavior.
 */
package com.yahoo.pineapple.app.chat.list;

import com.yahoo.pineapple.util.adapter.ListViewModel;

public class MessageListPresenter extends ListViewModel<MessageListView> {
    public MessageListPresenter() {
    }
}
