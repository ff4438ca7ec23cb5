/*
 * Receives the fetched Parse config. When its "eol_message" object holds a non-empty title and
 * message, it shows them in an AlertDialogFragment tagged "EOLDialogFragment" on the activity.
 */
package com.yahoo.pineapple.util.activity;

import android.text.TextUtils;

import com.parse.ParseConfig;
import com.yahoo.pineapple.app.AlertDialogFragment;

import io.reactivex.functions.Consumer;

import org.json.JSONObject;

final class EolConfigConsumer implements Consumer {
    private final BaseActivity activity;

    private EolConfigConsumer(BaseActivity activity) {
        this.activity = activity;
    }

    public static Consumer create(BaseActivity activity) {
        return new EolConfigConsumer(
                activity
        );
    }

    @Override
    public void accept(Object o) throws Exception {
        ParseConfig config = (ParseConfig) o;
        JSONObject eol = config.getJSONObject("eol_message");
        // ParseConfig gives null when the key is absent or its value is not a JSON object, and
        // then no dialog is shown.
        if (eol != null) {
            // org.json's getString throws JSONException if the key is missing, so both keys must
            // be present for the dialog to appear.
            String title = eol.getString("title");
            String message = eol.getString("message");
            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(message)) {
                AlertDialogFragment.newInstance(
                        title,
                        message
                ).show(activity.getSupportFragmentManager(), "EOLDialogFragment");
            }
        }
    }
}
