/*
 * Abstract web screen base that adds device signals to account pages. A cached device id is sent
 * as a base64 header when the DEVICE_SIGNALS experiment is on. A SafetyNet attestation starts when
 * the page sends a "collectSignals" action carrying a nonce. The attestation runs in the
 * background while the done URL loads, and it is cancelled when the screen stops.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.os.AsyncTask;

import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.share.account.AccountExperimentsManager;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.SafetyNetAttestationTask;
import com.yahoo.mobile.client.share.account.controller.AccountUtils;
import com.yahoo.mobile.client.share.account.controller.DeviceIdGenerator;
import com.yahoo.mobile.client.share.util.Util;

import java.util.Map;

public abstract class DeviceSignalsActivity extends BaseWebViewActivity {

    static final String KEY_NONCE = "nonce";
    static final String COLLECT_SIGNALS = "collectSignals";

    /**
     * Holds the running attestation so that onStop can cancel it.
     */
    protected AsyncTask mAttestationTask;

    private String mDeviceId;

    protected String getSignalsDeviceId() {
        // Generated on first use and then reused for the life of this instance.
        if (mDeviceId == null) {
            mDeviceId = new DeviceIdGenerator(getApplicationContext()).generateDeviceId();
        }

        return mDeviceId;
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (mAttestationTask != null) {
            // cancel(false) does not interrupt a task that is already running. Clearing the field
            // stops a later stop from cancelling it again.
            mAttestationTask.cancel(false);
            mAttestationTask = null;
        }
    }

    @Override
    protected Map<String, String> getHeaders(String url, String httpMethod) {
        final Map<String, String> headers = super.getHeaders(url, httpMethod);

        final AccountManager accountManager = (AccountManager) AccountManager
                .getInstance(getApplicationContext());

        if (accountManager.getAccountExperimentsManager()
                .isFeatureEnabled(AccountExperimentsManager.Feature.DEVICE_SIGNALS)) {

            headers.put("asdk-device-id", AccountUtils.base64EncodeString(getSignalsDeviceId()));
        }

        return headers;
    }

    AsyncTask createAttestationTask(String nonce) {
        return new SafetyNetAttestationTask.Builder()
                .setActivity(this)
                .setNonce(nonce)
                .build();
    }

    @Override
    protected void onDoneWithAction(String action, Map<String, String> params) {
        if (COLLECT_SIGNALS.equals(action)) {
            String nonce = params.get(KEY_NONCE);

            if (!Util.isEmpty(nonce)) {
                // The nonce is base64-encoded before use, and the task runs on the shared
                // thread-pool executor. Without a nonce no attestation starts, but the done URL
                // still loads.
                mAttestationTask = createAttestationTask(AccountUtils.base64EncodeString(nonce));
                mAttestationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            // The done URL loads without waiting for the attestation. When none can be extracted,
            // an error dialog with code 2203 is shown and the screen finishes.
            mDoneUrl = extractDoneUrl(params);
            if (!Util.isEmpty(mDoneUrl)) {
                loadDoneUrl();
            } else {
                AlertUtils.showErrorDialogAndFinish(
                        this,
                        getString(R.string.account_login_default_error, String.valueOf(2203)));
            }
        } else {
            // Any action other than collectSignals goes to the base handling unchanged.
            super.onDoneWithAction(action, params);
        }
    }
}
