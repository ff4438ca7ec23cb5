package com.yahoo.pineapple.app.image;

import android.databinding.ObservableField;
import android.support.design.widget.TextInputLayout;

/**
 * Sets the error text of a TextInputLayout.
 */
public class TextInputErrorBinder {

    /**
     * Passes whatever errorMessage.b() returns straight to setError, null included.
     */
    public static void bindError(TextInputLayout view, ObservableField<String> errorMessage) {
        view.setError(errorMessage.get());
    }
}
