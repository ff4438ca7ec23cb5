/*
 * Toolbar navigation listener that pops the top entry of the hosting activity's support fragment
 * back stack, which leaves the settings screen when that screen was added through the back stack.
 */
package com.yahoo.pineapple.app.settings;

import android.view.View;

final class NavigationClickListener implements View.OnClickListener {

    private final SettingsFragment fragment;

    private NavigationClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(SettingsFragment fragment) {
        return new NavigationClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.getActivity().getSupportFragmentManager().popBackStack();
    }
}
