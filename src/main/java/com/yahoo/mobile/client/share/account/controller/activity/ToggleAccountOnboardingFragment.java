/*
 * Builds an onboarding page whose animation grows the enabled row to 1.35 times its size over one
 * second and then fades in the disabled row over another second. The animation starts when the
 * view is created and again each time the fragment becomes visible to the user. When the fragment
 * is hidden, it resets to the starting pose: disabled row transparent and enabled row at normal
 * scale.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.libs.account.R;

import java.util.concurrent.TimeUnit;

public class ToggleAccountOnboardingFragment extends Fragment {

    protected View mDisabledRow;
    protected View mEnabledRow;

    public static ToggleAccountOnboardingFragment newInstance() {
        return new ToggleAccountOnboardingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.yahoo_account_toggle_account_onboarding_layout,
                container,
                false
        );

        mDisabledRow = view.findViewById(R.id.toggleAccountOnboardingAnimationDisabledRow);
        mEnabledRow = view.findViewById(R.id.toggleAccountOnboardingAnimationRow);

        startAnimation();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The rows exist only once the view has been created.
        if (mDisabledRow != null && mEnabledRow != null) {
            if (isVisibleToUser) {
                startAnimation();
            } else {
                mDisabledRow.setAlpha(0f);
                mEnabledRow.setScaleX(1f);
                mEnabledRow.setScaleY(1f);
            }
        }
    }

    protected void startAnimation() {
        mEnabledRow.animate()
                .scaleX(1.35f)
                .scaleY(1.35f)
                .setDuration(TimeUnit.SECONDS.toMillis(1))
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        mDisabledRow.animate()
                                .alpha(1f)
                                .setDuration(TimeUnit.SECONDS.toMillis(1));
                    }
                });
    }
}
