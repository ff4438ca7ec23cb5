/*
 * Data-binding view model for the start screen. Each click method passes straight to one
 * StartListener callback, and usernameError is an observable field the layout can bind to. The
 * view model keeps no other state.
 */
package com.yahoo.pineapple.app.start.viewmodel;

import android.databinding.ObservableField;
import android.view.View;

public class StartViewModel {
    private final StartListener listener;

    public final ObservableField<String> usernameError = new ObservableField<>();

    public StartViewModel(StartListener listener) {
        this.listener = listener;
    }

    public void onLoginClick(View view) {
        listener.onLogin();
    }

    public void onSignUpClick(View view) {
        listener.onSignUp();
    }

    public void onHelpClick(View view) {
        listener.onHelp();
    }

    public void onSkipClick(View view) {
        listener.onSkip();
    }

    public interface StartListener {
        void onLogin();
        void onSignUp();
        void onHelp();
        void onSkip();
    }
}
