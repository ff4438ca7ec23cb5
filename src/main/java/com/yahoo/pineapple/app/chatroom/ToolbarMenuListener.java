/*
 * Bridges Toolbar menu clicks to one ChatRoomFragment by forwarding each clicked MenuItem to the
 * fragment's onMenuItemClick method.
 */
package com.yahoo.pineapple.app.chatroom;

import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

final class ToolbarMenuListener implements Toolbar.OnMenuItemClickListener {
    private final ChatRoomFragment owner;

    private ToolbarMenuListener(@NonNull final ChatRoomFragment owner) {
        this.owner = owner;
    }

    @NonNull
    public static Toolbar.OnMenuItemClickListener of(@NonNull final ChatRoomFragment owner) {
        return new ToolbarMenuListener(owner);
    }

    @Override
    public boolean onMenuItemClick(final MenuItem item) {
        // The fragment's return value goes straight back to the Toolbar. Under the Android
        // contract, true means the click was handled.
        return owner.onMenuItemClick(item);
    }
}
