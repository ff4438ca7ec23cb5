/*
 * A list row that holds a fixed view type and a title and exposes them through several list and
 * content interfaces. Its click handler does nothing, and the icon subclass overrides it to open a
 * profile.
 */
package com.yahoo.pineapple.model.viewmodel;

import android.view.View;

import com.yahoo.pineapple.app.chat.list.MessageListView;
import com.yahoo.pineapple.app.home.content.ContentListener;
import com.yahoo.pineapple.app.profile.contract.ItemViewContract;
import com.yahoo.pineapple.util.h.ClickableItem;
import com.yahoo.pineapple.util.h.ViewTypeItem;

import java.util.Objects;

public class LargeHeaderViewModel extends ViewTypeItem implements MessageListView, ItemViewContract, ContentListener, ClickableItem {

    private final String title;

    public LargeHeaderViewModel(int viewType, String title) {
        super(viewType);
        this.title = title;
    }

    @Override
    public String title() {
        return title;
    }

    @Override
    public void onClick(final View view) {
    }

    @Override
    public boolean equals(Object that) {
        if (this == that) return true;
        if (that == null || getClass() != that.getClass()) return false;

        LargeHeaderViewModel viewModel = (LargeHeaderViewModel) that;
        // Equality needs the same concrete class, view type id and title, and two null titles
        // count as equal.
        return viewTypeId() == viewModel.viewTypeId() && Objects.equals(title, viewModel.title);
    }

    @Override
    public int hashCode() {
        int result = viewTypeId();
        // Adds the title's hash, or 0 for a null title, so objects that are equal under equals
        // always hash the same.
        result = result * 31 * 31 + (title != null ? title.hashCode() : 0);
        return result;
    }
}
