/*
 * A large header whose click opens a profile through the supplied callback. Title, equality and
 * hashing are inherited unchanged, so the callback plays no part in equality.
 */
package com.yahoo.pineapple.model.viewmodel;

import android.view.View;

public class LargeHeaderWithIconViewModel extends LargeHeaderViewModel {
    private final LargeHeaderWithIconModelAction largeHeaderWithIconModelAction;

    public interface LargeHeaderWithIconModelAction {
        void openProfile();
    }

    public LargeHeaderWithIconViewModel(
            int viewType,
            LargeHeaderWithIconModelAction largeHeaderWithIconModelAction,
            String title) {

        super(viewType, title);

        this.largeHeaderWithIconModelAction = largeHeaderWithIconModelAction;
    }

    @Override
    public void onClick(final View view) {
        // Throws NullPointerException if the model was built with a null callback.
        largeHeaderWithIconModelAction.openProfile();
    }

}
