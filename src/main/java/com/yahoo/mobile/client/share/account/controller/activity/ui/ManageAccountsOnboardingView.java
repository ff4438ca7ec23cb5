/*
 * Shows a two-page onboarding dialog, one page about toggling accounts and one about removing
 * them, in a ViewPager fed by a FragmentPagerAdapter. A page change listener keeps the two
 * indicators, the main button's text and the close button's visibility matching the current page.
 * The main button moves from the first page to the second and dismisses on the second, while the
 * close button, shown only on the first page, dismisses at once. The host activity must implement
 * DialogInterface.OnDismissListener, and both cancel and dismiss are passed on to it.
 */
package com.yahoo.mobile.client.share.account.controller.activity.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.share.account.controller.AccountUtils;
import com.yahoo.mobile.client.share.account.controller.activity.RemoveAccountOnboardingFragment;
import com.yahoo.mobile.client.share.account.controller.activity.ToggleAccountOnboardingFragment;

public class ManageAccountsOnboardingView extends DialogFragment {
    /**
     * These positions link the adapter's pages to the listener and button branches, so they have
     * to change together.
     */
    protected static final int TOGGLE_ACCOUNT_VIEW_POSITION = 0;
    protected static final int REMOVE_ACCOUNT_VIEW_POSITION = 1;

    protected ViewPager mViewPager;
    protected View mPageOneIndicator;
    protected View mPageTwoIndicator;
    protected Button mButton;
    protected View mCloseButton;

    /**
     * The host activity, captured in onAttach; onCancel and onDismiss call it without a null
     * check, so the fragment must be attached first.
     */
    protected DialogInterface.OnDismissListener mDismissListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Fails at attach time with a message naming the host when it lacks the listener
        // interface, rather than later on dismiss.
        try {
            mDismissListener = (DialogInterface.OnDismissListener) activity;
        }
        catch(ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement" +
                    " DialogInterface.OnDismissListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view =
                inflater.inflate(R.layout.yahoo_account_manage_accounts_onboarding_layout, container, false);

        AccountUtils.logScreenView("asdk_manage_account_tutorial_screen");

        mButton = (Button) view.findViewById(R.id.button);
        mCloseButton = view.findViewById(R.id.close_action);
        mPageOneIndicator = view.findViewById(R.id.pageOneIndicator);
        // The first page is marked selected by hand because the pager does not call onPageSelected
        // for its initial page.
        mPageOneIndicator.setSelected(true);
        mPageTwoIndicator = view.findViewById(R.id.pageTwoIndicator);
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                switch(position) {
                    case TOGGLE_ACCOUNT_VIEW_POSITION:
                        mPageOneIndicator.setSelected(true);
                        mPageTwoIndicator.setSelected(false);
                        mButton.setText(getString(R.string.account_manage_accounts_toggle_acct_onboarding_button_text));
                        mCloseButton.setVisibility(View.VISIBLE);
                        break;
                    case REMOVE_ACCOUNT_VIEW_POSITION:
                        mPageTwoIndicator.setSelected(true);
                        mPageOneIndicator.setSelected(false);
                        mButton.setText(getString(R.string.account_manage_accounts_remove_acct_onboarding_button_text));
                        // Invisible rather than gone, so it keeps its space and the layout does
                        // not shift between pages.
                        mCloseButton.setVisibility(View.INVISIBLE);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first page the button scrolls to the second with animation; on the second
                // it closes the dialog.
                if(mViewPager.getCurrentItem() == TOGGLE_ACCOUNT_VIEW_POSITION) {
                    mViewPager.setCurrentItem(REMOVE_ACCOUNT_VIEW_POSITION, true);
                } else {
                    dismiss();
                }
            }
        });

        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    dismiss();
            }
        });

        // The child fragment manager makes the page fragments belong to this dialog fragment.
        mViewPager.setAdapter(new OnboardingViewAdapter(getChildFragmentManager()));

        //remove title bar
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return view;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // A cancel also reaches the host through onDismiss, so the host treats back-press or
        // outside-touch closing the same as a dismissal.
        mDismissListener.onDismiss(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        mDismissListener.onDismiss(dialog);
    }

    private class OnboardingViewAdapter extends FragmentPagerAdapter {

        public OnboardingViewAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Matches the two position constants; getItem throws for any other position.
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;

            switch(position) {
                case TOGGLE_ACCOUNT_VIEW_POSITION:
                    fragment = ToggleAccountOnboardingFragment.newInstance();
                    break;
                case REMOVE_ACCOUNT_VIEW_POSITION:
                    fragment = RemoveAccountOnboardingFragment.newInstance();
                    break;
                default:
                    throw new IllegalArgumentException("Unexpected position");
            }

            return fragment;
        }
    }
}
