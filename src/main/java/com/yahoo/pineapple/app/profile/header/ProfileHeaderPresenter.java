/*
 * Backs the profile header: exposes the profile and its username for display and builds the photo
 * description. Each of the four button clicks goes straight to a ProfileActions callback and is
 * not handled here.
 */
package com.yahoo.pineapple.app.profile.header;

import android.content.res.Resources;
import android.view.View;

import com.yahoo.pineapple.R;
import com.yahoo.pineapple.app.home.model.RoomParticipant;
import com.yahoo.pineapple.util.ModelKeyProvider;

public class ProfileHeaderPresenter {

    public interface ProfileActions {

        void onEdit();

        void onShare();

        void onFollow();

        void onSettings();
    }

    private final Resources resources;
    private final RoomParticipant profile;
    private final ProfileActions actions;

    public ProfileHeaderPresenter(Resources resources, RoomParticipant profile, ProfileActions actions) {
        this.resources = resources;
        this.profile = profile;
        this.actions = actions;
    }

    /**
     * Returns the participant typed only as a ModelKeyProvider, so callers see just that
     * interface.
     */
    public ModelKeyProvider getProfile() {
        return profile;
    }

    public String getName() {
        return profile.getUsername();
    }

    /**
     * Takes a View only to fit the click-handler signature; the view itself is ignored.
     */
    public void onEditClick(View view) {
        actions.onEdit();
    }

    public void onShareClick(View view) {
        actions.onShare();
    }

    public void onFollowClick(View view) {
        actions.onFollow();
    }

    public void onSettingsClick(View view) {
        actions.onSettings();
    }

    /**
     * The username fills the format argument of the my_profile_photo string.
     */
    public String getPhotoDescription() {
        return resources.getString(R.string.my_profile_photo, profile.getUsername());
    }
}
