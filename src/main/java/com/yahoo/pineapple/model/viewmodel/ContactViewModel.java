/*
 * List row for a RoomItem whose title is the item's id and whose thumbnail URI comes from the
 * item's subtitle. Clicking the action button passes the wrapped item to a ContactModelAction
 * callback; entity clicks do nothing. Equality and hashing cover the view type, the wrapped item
 * and the title.
 */
package com.yahoo.pineapple.model.viewmodel;

import android.view.View;

import com.yahoo.pineapple.app.chat.list.MessageListView;
import com.yahoo.pineapple.app.chat.model.RoomItem;
import com.yahoo.pineapple.app.home.content.ContentListener;
import com.yahoo.pineapple.util.h.ActionableItem;
import com.yahoo.pineapple.util.h.ViewTypeItem;
import logging.core.Logger;

import java.util.Objects;

/**
 * ContactViewModel is used to show a Contact in a list. It exposes an action as public to allow it
 * to react to user actions, like the invite button click.
 */
public class ContactViewModel extends ViewTypeItem implements MessageListView, ContentListener,
        ActionableItem<RoomItem> {

    private final ContactModelAction contactModelAction;
    private final String title;
    private final RoomItem contactWrapper;

    public ContactViewModel(
            int viewTypeId,
            ContactModelAction action,
            RoomItem contactWrapper) {
        super(viewTypeId);
        this.contactModelAction = action;
        // The title is copied from the item's id once at construction, so contactWrapper must not
        // be null here.
        this.title = contactWrapper.getId();
        this.contactWrapper = contactWrapper;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object == null || getClass() != object.getClass()) {
            return false;
        }

        ContactViewModel other = (ContactViewModel) object;

        return viewTypeId() == other.viewTypeId()
                && Objects.equals(contactWrapper, other.contactWrapper)
                && Objects.equals(this.title, other.title);
    }

    @Override
    public int hashCode() {
        int result = viewTypeId();
        result = result * 31 * 31;
        result = result + (contactWrapper != null ? contactWrapper.hashCode() : 0);
        result = result * 31;
        result = result + (title != null ? title.hashCode() : 0);
        return result;
    }

    /**
     * Forwards the wrapped item, not this view model, to the callback.
     */
    @Override
    public void onActionClick(View view) {
        Logger.debug("ContactItemViewModel onActionClick item");
        contactModelAction.contactInviteSelected(this.contactWrapper);
    }

    public void onEntityClick(View view) {

    }

    @Override
    public String title() {
        return this.title;
    }

    /**
     * The thumbnail URI is the RoomItem's subtitle value.
     */
    public String getThumbNailURI() {
        return contactWrapper.getSubtitle();
    }

    /**
     * Implemented by the screen that owns the list; it receives the RoomItem whose invite button
     * was pressed.
     */
    public interface ContactModelAction {
        void contactInviteSelected(RoomItem roomItem);
    }
}
