/*
 * A small section header that carries a title and a flag telling the view whether to show its
 * action. A click always triggers the video search callback, whatever the flag says.
 */
package com.yahoo.pineapple.model.viewmodel;

import android.view.View;

import com.yahoo.pineapple.app.home.content.ContentListener;
import com.yahoo.pineapple.util.h.ClickableItem;
import com.yahoo.pineapple.util.h.ViewTypeItem;

import java.util.Objects;

public class SmallHeaderViewModel extends ViewTypeItem implements ContentListener, ClickableItem {

    public interface SmallHeaderModelAction {
        void searchVideos();
    }

    private final SmallHeaderModelAction smallHeaderModelAction;
    private final String title;
    /**
     * Read by the view through showAction(), and it also takes part in equality and hashing.
     */
    private final boolean showAction;

    public SmallHeaderViewModel(int viewType,
                                final SmallHeaderModelAction smallHeaderModelAction,
                                final String title,
                                final boolean showAction) {
        super(viewType);
        this.smallHeaderModelAction = smallHeaderModelAction;
        this.title = title;
        this.showAction = showAction;
    }

    @Override
    public String title() {
        return title;
    }

    public boolean showAction() {
        return showAction;
    }

    @Override
    public void onClick(final View view) {
        // Throws NullPointerException if the model was built with a null callback.
        smallHeaderModelAction.searchVideos();
    }

    @Override
    public boolean equals(Object that) {
        if (this == that) return true;
        if (that == null || getClass() != that.getClass()) return false;

        SmallHeaderViewModel viewModel = (SmallHeaderViewModel) that;
        // All four fields take part in equality, with the callback compared by reference, so
        // headers built with different callback instances are unequal.
        return viewTypeId() == viewModel.viewTypeId() && Objects.equals(title, viewModel.title)
                && smallHeaderModelAction == viewModel.smallHeaderModelAction && showAction == viewModel.showAction;
    }

    @Override
    public int hashCode() {
        int result = viewTypeId();
        // Folds the title, flag and callback into the hash. Equal objects share each of these, so
        // their hashes match.
        result = result * 31 * 31 + (title != null ? title.hashCode() : 0);
        result = result * 31 + (showAction ? 1 : 0);
        result = result * 31 + (smallHeaderModelAction != null ? smallHeaderModelAction.hashCode() : 0);

        return result;
    }
}
