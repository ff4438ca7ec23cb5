/*
 * List item that carries a label, an icon and an RxJava Action to run on click. Equality and
 * hashing use the view type, name and icon resource id, not the Drawable or the Action. Two items
 * that differ only in those therefore count as the same.
 */
package com.yahoo.pineapple.model.viewmodel;

import android.graphics.drawable.Drawable;

import com.yahoo.pineapple.app.home.content.ContentListener;
import com.yahoo.pineapple.util.h.ViewTypeItem;
import logging.core.Logger;

import io.reactivex.functions.Action;

import java.util.Objects;

public class ActionViewModel extends ViewTypeItem implements ContentListener {
    private final CharSequence name;
    private final Drawable icon;
    /**
     * Compared in equals in place of the Drawable.
     */
    private final int iconResourceId;
    private final Action action;

    public ActionViewModel(
            int viewTypeId,
            CharSequence name,
            Drawable icon,
            int iconResourceId,
            Action action) {
        super(viewTypeId);
        this.name = name;
        this.icon = icon;
        this.iconResourceId = iconResourceId;
        this.action = action;
    }

    public CharSequence getName() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }

    /**
     * Any exception from the action is logged and swallowed, so it never reaches the caller
     * handling the click.
     */
    public void callAction() {
        try {
            action.run();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object == null || getClass() != object.getClass()) {
            return false;
        }

        ActionViewModel other = (ActionViewModel) object;

        return viewTypeId() == other.viewTypeId()
                && Objects.equals(this.name, other.name)
                && this.iconResourceId == other.iconResourceId;
    }

    @Override
    public int hashCode() {
        int result = viewTypeId();
        result = result * 31 * 31;
        result = result + (name != null ? name.hashCode() : 0);
        result = result * 31;
        result = result + iconResourceId * 31;
        return result;
    }
}
