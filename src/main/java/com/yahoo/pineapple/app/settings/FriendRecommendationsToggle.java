/*
 * Holds the observable hidden flag for the people-you-may-know setting and reports each change of
 * it to SettingsActions; onSectionChanged lets the owner push a value back in.
 */
package com.yahoo.pineapple.app.settings;

import android.databinding.Observable;
import android.databinding.ObservableField;
import android.view.View;

public class FriendRecommendationsToggle {

    public ObservableField<Boolean> hidden;
    private final SettingsActions actions;

    public FriendRecommendationsToggle(SettingsActions actions, boolean isVisible) {
        this.actions = actions;
        // Stores the negation of isVisible, so passing true starts hidden as false.
        hidden = new ObservableField<>(!isVisible);

        hidden.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                // Runs on every change notification, including ones caused by onSectionChanged
                // below, so a value pushed in from outside reaches actions again.
                actions.onSectionChanged(Section.PEOPLE_YOU_MAY_KNOW, hidden.get());
            }
        });
    }

    public void onHelpClick(View v) {
        actions.onHelpClicked();
    }

    public void onSectionChanged(Section section, Boolean hidden) {
        if (section.equals(Section.PEOPLE_YOU_MAY_KNOW)) {
            this.hidden.set(hidden);
        }
    }

    public enum Section {
        PEOPLE_YOU_MAY_KNOW
    }

    public interface SettingsActions {

        void onSectionChanged(Section section, Boolean hidden);

        void onHelpClicked();
    }
}
