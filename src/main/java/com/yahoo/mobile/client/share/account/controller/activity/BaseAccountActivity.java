/*
 * Base activity that applies the theme chosen by ThemeManager to every account screen built on it.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.yahoo.mobile.client.share.account.ThemeManager;

public class BaseAccountActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set theme before super onCreate
        int theme = ThemeManager.getTheme();
        // A zero value means no theme was chosen, so setTheme is skipped and the manifest theme
        // stays.
        if (theme != 0) {
            setTheme(theme);
        }

        super.onCreate(savedInstanceState);
    }

}
