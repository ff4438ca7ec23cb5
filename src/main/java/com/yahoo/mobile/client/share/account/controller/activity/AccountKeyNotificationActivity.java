/*
 * Builds on the authorization screen so it can be opened from a notification, reading the
 * partial-screen flag, notification marker, auth path and channel from intent extras. When a
 * partial screen is asked for, it uses a layout whose translucent top area closes the screen on
 * tap, and it slides the screen up when opened and down when finished. The channel is added to the
 * query parameters. A new intent delivered to a running instance re-reads the extras, updates the
 * yid, clears the notification and checks the cached cookie again.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.libs.account.R;

public class AccountKeyNotificationActivity extends AuthorizationActivity {

    private String mChannel;
    private boolean mIsPartialScreenNeeded;

    public static final String SHOW_PARTIAL_SCREEN = "show_partial_screen";
    public static final String INVOKED_BY_NOTIF = "INVOKED_BY_NOTIF";
    public static final String CHANNEL = "channel";

    public static final String TAG = AccountKeyNotificationActivity.class.getSimpleName();

    private View mTopView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate, so fields such as the partial-screen flag are
        // already set when the parent's setup runs.
        initializeFromIntent();
        super.onCreate(savedInstanceState);

        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (mIsPartialScreenNeeded) {
            overridePendingTransition(R.anim.account_slide_up, 0);
        }
    }

    private void initializeFromIntent() {
        mIsPartialScreenNeeded = getIntent().getBooleanExtra(SHOW_PARTIAL_SCREEN, false);
        // Defaults to 0 when the extra is absent.
        mInvokedByNotif = getIntent().getIntExtra(INVOKED_BY_NOTIF,0);
        mAuthPath = getIntent().getStringExtra("path");
        mChannel = getIntent().getStringExtra(CHANNEL);
    }

    @Override
    protected void setContentView() {
        // In partial mode, a tap on the translucent top area closes the screen, the same as
        // leaving it.
        if (mIsPartialScreenNeeded) {
            setContentViewWithLayout(R.layout.account_webview_partial_screen);
            mTopView = findViewById(R.id.topTranslucentView);
            mTopView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            super.setContentView();
        }
        // make the activity take the full screen
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        if (mIsPartialScreenNeeded) {
            overridePendingTransition(0, R.anim.account_slide_down);
        }
    }

    @Override
    protected void appendQueryParams(Uri.Builder builder) {
        super.appendQueryParams(builder);

        // A missing channel is sent as an empty value, so the parameter is always present in the
        // query.
        builder.appendQueryParameter(CHANNEL, mChannel == null ? "" : mChannel);
    }


    @Override
    protected void onNewIntent(Intent data) {
        super.onNewIntent(data);

        setIntent(data);

        // Reusing initializeFromIntent keeps the extras read the same way as in onCreate.
        initializeFromIntent();

        // String.valueOf turns a missing extra into the text "null", never a null reference.
        mYid = String.valueOf(getIntent().getStringExtra("yid"));

        clearNotification();
        checkCachedYahooCookie();
    }
}
