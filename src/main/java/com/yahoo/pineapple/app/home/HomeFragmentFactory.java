/*
 * Builds a new HomeFragment per build call, handing each the factory's single arguments Bundle
 * object; attach does nothing.
 */
package com.yahoo.pineapple.app.home;

import android.os.Bundle;

public final class HomeFragmentFactory {
    private final Bundle arguments = new Bundle();

    public static final void attach(HomeFragment instance) {
    }

    public HomeFragment build() {
        HomeFragment instance = new HomeFragment();
        instance.setArguments(this.arguments);

        return instance;
    }
}
