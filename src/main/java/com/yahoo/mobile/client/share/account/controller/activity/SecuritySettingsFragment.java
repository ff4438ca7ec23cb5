/*
 * Shows two switches, one for app protection and one for account protection, plus a timeout radio
 * group, all backed by the SecurityManager taken from AccountManager in onAttach. Each switch
 * change goes to the host's Callback and is logged. onResume copies the stored state back into the
 * switches while mUpdatingSwitches is raised, so that copy is neither passed on nor logged. The
 * timeout section is visible only while app protection is on, and a radio choice is written
 * straight to SecurityManager. onAttach must run before onCreateView, because every listener uses
 * mSecurityManager and mCallback.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.controller.AccountUtils;
import com.yahoo.mobile.client.share.account.model.TimeoutIntervals;

import java.util.concurrent.TimeUnit;

public class SecuritySettingsFragment extends Fragment {

    private SwitchCompat mEnableAppProtectionSwitch;
    private SwitchCompat mEnableAccountProtectionSwitch;

    private RadioGroup mTimeoutGroup;

    protected Callback mCallback;
    private View mTimeoutView;
    private com.yahoo.mobile.client.share.account.SecurityManager mSecurityManager;
    /**
     * Set to true only around onResume's setChecked calls; both switch listeners check it and do
     * nothing while it is set.
     */
    private boolean mUpdatingSwitches;


    public static SecuritySettingsFragment newInstance() {
        return new SecuritySettingsFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        AccountManager accountManager = (AccountManager) AccountManager.getInstance(context);
        mSecurityManager = accountManager.getSecurityManager();

        // The host context must implement Callback. Otherwise the cast fails and is rethrown with
        // a message that names the context.
        try {
            mCallback = (Callback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement SecuritySettingsFragment.Callback");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflating with a null parent means the layout params declared on the root view are not
        // applied.
        View view = inflater.inflate(R.layout.yahoo_account_security_protection_settings, null);

        mEnableAppProtectionSwitch = (SwitchCompat) view.findViewById(R.id.app_protection_switch);
        mEnableAccountProtectionSwitch = (SwitchCompat) view.findViewById(R.id.account_protection_switch);
        mTimeoutGroup = (RadioGroup) view.findViewById(R.id.yahoo_account_security_configure_timeout_group);

        mTimeoutGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is a radio button's view id, which lookup maps to an interval.
                // updateTimeoutSettings does the reverse through viewId(). Its programmatic check
                // also reaches this listener when a different button becomes checked.
                mSecurityManager.setTimeoutInterval(TimeoutIntervals.lookup(checkedId));

                // The interval value is read as milliseconds and logged in seconds, e.g. 300000
                // becomes 300.
                long timeoutS = TimeUnit.MILLISECONDS.toSeconds(TimeoutIntervals.lookup(checkedId).value());
                EventParams eventParams = new EventParams();
                eventParams.addToStore("interval", timeoutS);
                AccountUtils.logEvent("asdk_change_security_setting_interval", true, eventParams, 3);
            }
        });

        TextView timeoutHeading = (TextView)view.findViewById(R.id.yahoo_account_security_configure_timeout_heading);
        timeoutHeading.setContentDescription(
                getString(R.string.account_accessibility_heading) + " "
                        + timeoutHeading.getText());

        mTimeoutView = view.findViewById(R.id.yahoo_account_security_configure_timeout);
        // Sets the initial visibility from stored state before onResume runs
        // updateTimeoutSettings.
        mTimeoutView.setVisibility(mSecurityManager.isAppProtected() ? View.VISIBLE : View.GONE);

        mEnableAppProtectionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mUpdatingSwitches) {
                    return;
                }
                mCallback.onSetAppLock(isChecked);

                boolean isDeviceSecure = mSecurityManager.isDeviceSecure();

                EventParams eventParams = new EventParams();
                eventParams.addToStore("enabled", isChecked);
                eventParams.addToStore("device_lock", isDeviceSecure);
                AccountUtils.logEvent("asdk_app_security", true, eventParams, 3);

                // The re-entry this causes passes false to onSetAppLock and logs a second event.
                if (!isDeviceSecure) {
                    //NOTE: by ignoring the request, we cause this event to be fired again. Cheesy, but
                    // acceptable.
                    mEnableAppProtectionSwitch.setChecked(false);
                }

                // Uses the stored flag rather than isChecked, so the section reflects whatever the
                // callback actually saved.
                updateTimeoutSettings(mSecurityManager.isAppProtected());
            }
        });

        mEnableAccountProtectionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Changes made while the switch is hidden, or by onResume, reach neither the
                // callback nor the log.
                if (mEnableAccountProtectionSwitch.isShown() && !mUpdatingSwitches) {
                    mCallback.onSetAccountsLock(isChecked);

                    boolean isDeviceSecure = mSecurityManager.isDeviceSecure();

                    EventParams eventParams = new EventParams();
                    eventParams.addToStore("enabled", isChecked);
                    eventParams.addToStore("device_lock", isDeviceSecure);
                    AccountUtils.logEvent("asdk_account_security", true, eventParams, 3);

                    if (!isDeviceSecure) {
                        // The re-entry still passes the isShown check, so onSetAccountsLock(false)
                        // is called and logged.
                        mEnableAccountProtectionSwitch.setChecked(false);
                    }
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The listeners above ignore these setChecked calls, so the stored values are not passed
        // back to the callback or logged.
        mUpdatingSwitches = true;
        // If the device is not secure, don't let the user think the Ids are protected
        mEnableAccountProtectionSwitch.setChecked(mSecurityManager.isAccountsProtected()
                && mSecurityManager.isDeviceSecure());

        // Unlike the account switch, this one is set from the stored flag without checking device
        // security.
        mEnableAppProtectionSwitch.setChecked(mSecurityManager.isAppProtected());
        mUpdatingSwitches = false;

        // Runs after the flag is cleared. Any radio button it checks still triggers the radio
        // listener.
        updateTimeoutSettings(mSecurityManager.isAppProtected());
    }

    /**
     * Every interval's viewId must name a RadioButton inside mTimeoutView. Otherwise timeoutButton
     * is null and setChecked throws.
     */
    private void updateTimeoutSettings(boolean appProtected) {
        if (appProtected) {
            mTimeoutView.setVisibility(View.VISIBLE);
            final TimeoutIntervals ti = mSecurityManager.getTimeoutInterval();
            final RadioButton timeoutButton =
                    (RadioButton) mTimeoutView.findViewById(ti.viewId());
            timeoutButton.setChecked(true);
        } else {
            mTimeoutView.setVisibility(View.GONE);
        }
    }

    /**
     * Implemented by the host context. It receives user-driven switch changes only.
     */
    public interface Callback {
        void onSetAccountsLock(boolean lock);
        void onSetAppLock(boolean lock);
    }
}
