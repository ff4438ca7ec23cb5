/*
 * A ViewTyped subtype that declares no methods of its own.
 */
package com.yahoo.pineapple.app.chat.list;

import com.yahoo.pineapple.util.h.ViewTyped;

public interface MessageListView extends ViewTyped {

}
