/*
 * Holds the flag for showing a settings button in an empty contact state and forwards that
 * button's click to a callback.
 */
package com.yahoo.pineapple.model.viewmodel;

import android.view.View;

import logging.core.Logger;

public class EmptyContactViewModel {

    private final EmptyContactModelAction emptyContactModelAction;
    private final boolean showSettingButton;

    public EmptyContactViewModel(EmptyContactModelAction action, boolean showSettingButton) {
        this.emptyContactModelAction=action;
        this.showSettingButton=showSettingButton;
    }

    public boolean showSettingButton() {
        return showSettingButton;
    }

    public void onSettingButtonClicked (View v) {
        Logger.debug("onSettingButtonClicked");
        // The action passed to the constructor must not be null, or the click throws.
        emptyContactModelAction.appSettingSelected();
    }

    public interface EmptyContactModelAction {
        void appSettingSelected();
    }
}
