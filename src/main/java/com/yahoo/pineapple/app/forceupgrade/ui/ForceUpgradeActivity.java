/*
 * Shows a single screen whose button hands off to the app store, and offers a launcher that starts
 * it in a cleared task.
 */
package com.yahoo.pineapple.app.forceupgrade.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.yahoo.pineapple.R;

public class ForceUpgradeActivity extends AppCompatActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, ForceUpgradeActivity.class);
        // Together these flags discard every activity already in the task, so Back cannot reach
        // earlier screens; NEW_TASK also lets a non-activity Context launch it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_force_upgrade);
        findViewById(R.id.app_store_button).setOnClickListener(UpgradeClickListener.create((this)));
    }
}
