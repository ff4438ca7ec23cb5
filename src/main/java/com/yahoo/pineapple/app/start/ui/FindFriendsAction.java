/*
 * Completion step run on mainScheduler3 once the profile upload started in StartActivity.onSkip
 * succeeds: it hides the spinner, records the submission through loadingController, stores a fixed
 * registration version in permissionHelper, then adds the find-friends fragment.
 */
package com.yahoo.pineapple.app.start.ui;

import com.yahoo.pineapple.R;
import com.yahoo.pineapple.app.chat.fragment.FindFriendsFragment;

final class FindFriendsAction
        implements io.reactivex.functions.Action
{
    private final StartActivity activity;

    private FindFriendsAction(StartActivity activity)
    {
        this.activity = activity;
    }

    static io.reactivex.functions.Action create(StartActivity activity)
    {
        return new FindFriendsAction(activity);
    }

    @Override
    public void run()
            throws Exception
    {
        activity.hideLoadingIndicator();
        activity.loadingController.logUsernameAndPhotoSubmitted();
        activity.permissionHelper.setVersionNumberAtRegistration(911);
        // A finishing activity gets no fragment transaction, but the bookkeeping above still runs
        // either way.
        if (!activity.isFinishing())
        {
            // The back stack entry is what lets StartActivity.onBackPressed finish with RESULT_OK
            // instead of popping.
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.find_friends_fragment, FindFriendsFragment.newInstance(false),
                            "FindFriendsFragment")
                    .addToBackStack("FindFriendsFragment")
                    .commit();
        }
    }
}
