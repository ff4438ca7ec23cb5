/*
 * Base support-library fragment that stores the host activity's application context in mAppContext
 * on attach, for subclasses to use once attached.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * BaseFragment for Account
 */
public class AccountBaseFragment extends Fragment {

    protected Context mAppContext;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mAppContext = activity.getApplicationContext();
    }
}
