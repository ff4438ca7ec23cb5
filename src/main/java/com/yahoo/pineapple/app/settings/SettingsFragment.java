/*
 * Settings screen that inflates a binding, gives it a FriendRecommendationsToggle seeded from the
 * current user, and sets up a toolbar with a back button. Toggle changes come back through
 * onSectionChanged, which logs them and saves the user's new flag. After the save ends,
 * FriendToggleAction syncs the toggle from the user; on failure, ToggleErrorConsumer first shows
 * an error and reverts the flag. The help link opens through an ACTION_VIEW intent.
 */
package com.yahoo.pineapple.app.settings;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hannesdorfmann.fragmentargs.FragmentArgs;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;
import com.yahoo.pineapple.AppLinks;
import com.yahoo.pineapple.R;
import com.yahoo.pineapple.binding.SettingsFragmentBinding;
import com.yahoo.pineapple.injection.AppComponent3;
import com.yahoo.pineapple.model.User;
import com.yahoo.pineapple.util.AnalyticsLogger;
import com.yahoo.pineapple.util.event.Event;
import com.yahoo.pineapple.util.fragment.InjectedFragment;
import com.yahoo.pineapple.util.g.ParseRx;
import com.yahoo.pineapple.util.g.SafeSubject;

import javax.inject.Inject;

import io.reactivex.Scheduler;

@FragmentWithArgs
public class SettingsFragment extends InjectedFragment implements FriendRecommendationsToggle.SettingsActions {

    public static SettingsFragment newInstance() {
        return new SettingsFragmentBuilder().build();
    }

    @Inject SafeSubject<Event> repository;
    @Inject AnalyticsLogger tracker;
    @Inject Scheduler scheduler;

    /**
     * Package-visible so FriendToggleAction and ToggleErrorConsumer can reach the view model and
     * root view; it stays null until onCreateView runs.
     */
    SettingsFragmentBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentArgs.inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The toggle receives the user's hidden flag as isVisible, so a stored flag of true starts
        // the hidden field as false.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_settings, container, false);
        // 4 is the generated binding id of the view model variable
        binding.setVariable(4, new FriendRecommendationsToggle(this, User.getCurrentUser().getHiddenInFriendRecommendations()));
        final Toolbar toolbar = binding.toolbar;
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorPrimary));
        toolbar.setTitle(R.string.settings);
        toolbar.setNavigationContentDescription(R.string.back);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_pink);
        toolbar.setNavigationOnClickListener(NavigationClickListener.create(this));

        return binding.getRoot();
    }

    @Override
    protected void inject(AppComponent3 component) {
        component.inject(this);
    }

    @Override
    public void onSectionChanged(FriendRecommendationsToggle.Section section, Boolean hidden) {
        tracker.logUserSettingChanged(section, hidden);
        final User currentUser = User.getCurrentUser();
        if (section.equals(FriendRecommendationsToggle.Section.PEOPLE_YOU_MAY_KNOW)) {
            // The save is composed with the fragment's lifecycle and observed on the injected
            // scheduler. doAfterTerminate runs after whichever of the success or error consumers
            // is called, so on error the revert in ToggleErrorConsumer happens before
            // FriendToggleAction reads the flag. Example: hidden true saves false, then the action
            // sets hidden to !false, which is true.
            ParseRx.save(currentUser.setHiddenInFriendRecommendations(!hidden))
                    .compose(this.<User>bindToLifecycle())
                    .observeOn(scheduler)
                    .doAfterTerminate(FriendToggleAction.create(this, currentUser))
                    .subscribe(IgnoreResultConsumer.getInstance(), ToggleErrorConsumer.create(this, currentUser));
        }
    }

    @Override
    public void onHelpClicked() {
        final Intent browserIntent = new Intent(Intent.ACTION_VIEW, AppLinks.HELP_URL);
        startActivity(browserIntent);
    }
}
