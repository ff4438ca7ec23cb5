/*
 * Inflates a single static layout; the fragment takes no arguments and keeps no state.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.libs.account.R;

/**
 * Onboarding page that shows how an account is removed in edit mode.
 */
public class RemoveAccountOnboardingFragment extends Fragment {

    public static RemoveAccountOnboardingFragment newInstance() {
        return new RemoveAccountOnboardingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.yahoo_account_remove_account_onboarding_layout, container, false);
    }
}
