/*
 * Supplies a ViewSwitcher with its child views. Each makeView call inflates a fresh copy of the
 * voice_recording_header_text_view layout using the held activity as context.
 */
package com.yahoo.pineapple.app.home;

import android.view.View;
import android.widget.ViewSwitcher;

final class HomeViewFactory implements ViewSwitcher.ViewFactory {

    private final HomeActivity activity;

    private HomeViewFactory(HomeActivity activity) {
        this.activity = activity;
    }

    public static ViewSwitcher.ViewFactory create(HomeActivity activity) {
        return new HomeViewFactory(activity);
    }

    @Override
    public View makeView() {
        // With a null parent, the root's layout_ attributes give no LayoutParams, so the switcher
        // adds the view with its own defaults.
        return android.view.LayoutInflater.from(activity).inflate(com.yahoo.pineapple.R.layout.voice_recording_header_text_view, null);
    }

}
