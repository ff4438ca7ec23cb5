/*
 * Drives the start screen from account sign-in to profile setup. onLogin hands off to the account
 * manager's sign-up or sign-in screen, and its result arrives in onActivityResult. On success,
 * authenticateActiveAccount runs a reactive chain that logs in, saves the installation and syncs
 * the phone. handleSignInResult then either finishes or reveals the sign-up layout. There, text
 * changes revalidate the primary button, the picker reports the photo through photoCallback into
 * currentPhotoPath, and onSkip uploads name and photo before FindFriendsAction adds its fragment.
 * Meanwhile, events on accountSubject finish the activity or open home.
 */
package com.yahoo.pineapple.app.start.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yahoo.mobile.client.share.account.IAccount;
import com.yahoo.mobile.client.share.account.IAccountManager;
import com.yahoo.pineapple.MainApplication;
import com.yahoo.pineapple.R;
import com.yahoo.pineapple.app.start.viewmodel.StartViewModel;
import com.yahoo.pineapple.binding.ActivityStartBinding;
import com.yahoo.pineapple.injection.AppComponent;
import com.yahoo.pineapple.model.PineappleFunctions;
import com.yahoo.pineapple.model.User;
import com.yahoo.pineapple.util.AnalyticsLogger;
import com.yahoo.pineapple.util.AppPreferences;
import com.yahoo.pineapple.util.PermissionRequester;
import com.yahoo.pineapple.util.ProfilePictureUploader;
import com.yahoo.pineapple.util.ProfilePhotoPicker;
import com.yahoo.pineapple.util.activity.BaseActivity;
import com.yahoo.pineapple.util.contacts.ContactsRepository;
import com.yahoo.pineapple.util.event.Event;
import com.yahoo.pineapple.util.g.SafeSubject;
import com.yahoo.pineapple.app.AlertDialogFragment;

import io.reactivex.Scheduler;

import java.io.File;
import java.util.Set;

import timber.log.Timber;

public class StartActivity
    extends BaseActivity
    implements StartViewModel.StartListener
{
    /**
     * Bundle key under which currentPhotoPath survives recreation, so a picked photo keeps its
     * preview.
     */
    private static final String INSTANCE_STATE_KEY_CURRENT_PHOTO_PATH =
            "INSTANCE_STATE_KEY_CURRENT_PHOTO_PATH";

    IAccountManager accountManager;

    /**
     * Shared event stream: stop events finish this screen, dragging events open home, and it is
     * also handed to the profile uploader.
     */
    SafeSubject<Event> accountSubject;

    /**
     * The sign-in chain subscribes on ioScheduler2; its results and all other UI work arrive on
     * mainScheduler3 below.
     */
    Scheduler ioScheduler2;

    Scheduler mainScheduler3;

    ContactsRepository userRepository;

    AnalyticsLogger loadingController;

    PermissionRequester photoPickerHost;

    MainApplication application;

    ProfilePhotoPicker photoPicker;

    AppPreferences permissionHelper;

    /**
     * Set in onCreate; nearly every method here reads it, so none of them may run before
     * setContentView.
     */
    ActivityStartBinding binding;

    /**
     * Absolute path of the chosen profile photo; null until the picker reports a file, and
     * restored across recreation.
     */
    private String currentPhotoPath;

    /**
     * The file is recorded first and the preview loaded only on completion, so loadPhotoPreview
     * always sees the new path.
     */
    private final ProfilePhotoPicker.PhotoPickerCallback photoCallback =
            new ProfilePhotoPicker.PhotoPickerCallback()
            {
                @Override
                public void onFileSelected(File file)
                {
                    currentPhotoPath = file.getAbsolutePath();
                }

                @Override
                public void onCompleted()
                {
                    loadPhotoPreview();
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Restored before the layout is bound so the preview check below sees the earlier path.
        if (savedInstanceState != null)
        {
            currentPhotoPath = savedInstanceState.getString(INSTANCE_STATE_KEY_CURRENT_PHOTO_PATH,
                    null);
        }

        binding = android.databinding.DataBindingUtil.setContentView(this, R.layout.activity_start);
        // binds the start view model to the layout
        binding.setVariable(4, new StartViewModel(this));
        // A camera file that was never written stays empty, so it gets no preview.
        if (currentPhotoPath != null && new File(currentPhotoPath).length() > 0)
        {
            loadPhotoPreview();
        }

        // skip(1) drops the current text that RxTextView emits on subscribe, so button state is
        // first computed when the user types.
        com.jakewharton.rxbinding2.widget.RxTextView.textChanges(binding.usernameEdit)
                .compose(bindToLifecycle())
                .skip(1L)
                .subscribe(SubmitStateConsumer.create(this), ErrorLogConsumer.getInstance());

        // Bound in onCreate, so bindToLifecycle ends this subscription at onDestroy and stop
        // events finish the activity until then.
        accountSubject.ofType(Event.Stop.class)
                .observeOn(mainScheduler3)
                .compose(bindToLifecycle())
                .subscribe(FinishConsumer.create(this), ActivityErrorLogConsumer.getInstance());
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // Bound in onStart, which bindToLifecycle pairs with onStop, so home opens only while
        // visible; each start makes a fresh subscription.
        accountSubject.ofType(Event.Dragging.class)
                .observeOn(mainScheduler3)
                .compose(bindToLifecycle())
                .subscribe(OpenHomeConsumer.create(this), StartupErrorConsumer.getInstance());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Stores null when no photo was picked; onCreate reads it back with a null default.
        outState.putString(INSTANCE_STATE_KEY_CURRENT_PHOTO_PATH, currentPhotoPath);
    }

    @Override
    protected void injectComponent(AppComponent component)
    {
        // The component fills the package-visible fields above through
        // StartActivityMembersInjector.
        component.injectStartActivity(this);
    }

    /**
     * Swaps the start layout for the sign-up layout where username and photo are entered; the
     * spinner is left as it is.
     */
    void showLoadingState()
    {
        binding.signupLayout.setVisibility(View.VISIBLE);
        binding.startLayout.setVisibility(View.GONE);
    }

    private void showLoadingIndicator()
    {
        binding.progressSpinner.setVisibility(View.VISIBLE);
    }

    void hideLoadingIndicator()
    {
        binding.progressSpinner.setVisibility(View.GONE);
    }

    /**
     * Showing is immediate, while hiding is handed to a mainScheduler3 worker instead of running
     * inline; INVISIBLE keeps the buttons' space, so the layout does not shift.
     */
    private void setFormVisible(boolean visible)
    {
        if (visible)
        {
            binding.secondaryButton.setVisibility(View.VISIBLE);
            binding.tertiaryButton.setVisibility(View.VISIBLE);
        }
        else
        {
            mainScheduler3.createWorker().schedule(new Runnable(){
                @Override
                public void run() {
                    binding.secondaryButton.setVisibility(View.INVISIBLE);
                    binding.tertiaryButton.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    @Override
    public AnalyticsLogger.ActivityState getNavigator()
    {
        return AnalyticsLogger.ActivityState.LOGGING_IN;
    }

    @Override
    public void onLogin()
    {
        loadingController.logGetStartedTapped();
        // With no stored accounts (null or empty) sign-up starts; otherwise sign-in is offered for
        // the current active account.
        Set<IAccount> accounts = accountManager.getAllAccounts();
        application.setActivityCallback(null);
        if (accounts == null || accounts.size() == 0)
        {
            accountManager.signUp(this);
        }
        else
        {
            accountManager.signIn(this, accountManager.getCurrentActiveAccount());
        }
        // The buttons stay hidden and the spinner shown until onActivityResult or the sign-in
        // chain restores them.
        setFormVisible(false);
        showLoadingIndicator();
    }

    private void authenticateActiveAccount()
    {
        // A null or empty active account id counts as a failed sign-in and gives the form back to
        // the user.
        String activeAccId = accountManager.getCurrentActiveAccount();
        if (!TextUtils.isEmpty(activeAccId))
        {
            final IAccount account = accountManager.getAccountSynchronized(activeAccId);
            // A null GUID becomes an empty string. Steps run in order: authYahooUser, login,
            // installation save, then phone sync through userRepository. The chain subscribes on
            // ioScheduler2, delivers on mainScheduler3 and is bound to DESTROY by bindUntilEvent.
            PineappleFunctions.authYahooUser(com.google.common.base.MoreObjects.firstNonNull(account.getGUID(), ""))
                    .flatMap(AccountLookupFunction.getInstance())
                    .compose(bindUntilEvent(com.trello.rxlifecycle2.android.ActivityEvent.DESTROY))
                    .flatMap(InstallationSaveFunction.getInstance())
                    .flatMap(UserSyncFunction.create(this))
                    .observeOn(mainScheduler3)
                    .subscribeOn(ioScheduler2)
                    .subscribe(SignInResultConsumer.create(this), SignInErrorConsumer.create(this));
        }
        else
        {
            loadingController.logSignInFailed();
            hideLoadingIndicator();
            setFormVisible(true);
        }
    }

    void handleSignInResult(User user)
    {
        loadingController.logSignInCompleted();
        // A user who has already signed up is done here; otherwise the sign-up layout is revealed
        // for username and photo.
        if (user.hasSignedUp())
        {
            setResult(Activity.RESULT_OK);
            finish();
        }
        else
        {
            hideLoadingIndicator();
            setFormVisible(true);
            showLoadingState();
        }
    }

    void handleSignInError(Throwable error)
    {
        // Restores the buttons and hides the spinner so the user can try again; the error itself
        // is only logged, not shown.
        setFormVisible(true);
        hideLoadingIndicator();
        loadingController.logSignInFailed();
        Timber.e(error);
    }

    @Override
    public void onSignUp()
    {
        android.support.v4.app.DialogFragment dialog = AlertDialogFragment.newInstance(getString(R.string.sign_up), getString(R.string.sign_up_message));
        dialog.show(getSupportFragmentManager(), dialog.getTag());
    }

    @Override
    public void onHelp()
    {
        // The chosen file reaches currentPhotoPath through photoCallback, and the preview loads
        // when the picker completes.
        photoPicker.showPickerDialog(photoPickerHost, this, this, photoCallback,
                getString(R.string.upload_photo));
    }

    @Override
    public void onSkip()
    {
        final User user = User.getCurrentUser();
        // Nothing happens without a current user or with an invalid username;
        // validateUsernameField has already set the field's error text.
        if (user != null && validateUsernameField())
        {
            showLoadingIndicator();
            // Only loadPhotoPreview makes cameraIcon visible, so it marks that a photo exists;
            // without one, the picker opens with the photo-required title instead of uploading.
            if (binding.cameraIcon.getVisibility() != View.VISIBLE)
            {
                hideLoadingIndicator();
                photoPicker.showPickerDialog(photoPickerHost, this, this, photoCallback,
                        getString(R.string.profile_photo_required));
            }
            else
            {
                String name = binding.usernameEdit.getText().toString();
                // The display name keeps the typed case while the username is lowercased: "Ana"
                // gives display name "Ana" and username "ana".
                user.setDisplayName(name).setUsername(name.toLowerCase());

                // Success runs FindFriendsAction and failure SaveUserErrorConsumer, both on
                // mainScheduler3; bindUntilEvent ends the subscription at onPause.
                ProfilePictureUploader.uploadProfilePictures(getApplicationContext(),
                        user, new File(currentPhotoPath), accountSubject)
                        .observeOn(mainScheduler3)
                        .compose(bindUntilEvent(com.trello.rxlifecycle2.android.ActivityEvent.PAUSE))
                        .subscribe(FindFriendsAction.create(this), SaveUserErrorConsumer.create(this, user));
            }
        }
    }

    /**
     * Sets or clears the field's error text and returns validity. The first check is
     * com.google.common.base.CharMatcher.c().b(username). After that the length must be 2 to 20 inclusive: "a" is
     * too short, 21 characters is too long, and 2 or 20 pass.
     */
    private boolean checkUsername(String username)
    {
        boolean valid = false;

        // Whitespace anywhere fails before the length checks, so both "a b" and "ab " are
        // rejected.
        if (com.google.common.base.CharMatcher.whitespace().matchesAnyOf(username))
        {
            binding.getViewModel().usernameError.set(getString(R.string.username_format_error));
        }
        else if (username.length() < 2)
        {
            binding.getViewModel().usernameError.set(getString(R.string.username_too_short_error));
        }
        else if (username.length() > 20)
        {
            binding.getViewModel().usernameError.set(getString(R.string.username_too_long_error));
        }
        else
        {
            // Clearing also removes an earlier message, including the username-taken error set by
            // SaveUserErrorConsumer.
            binding.getViewModel().usernameError.set((String) null);
            valid = true;
        }

        return valid;
    }

    private boolean validateUsernameField()
    {
        boolean valid = false;
        // Null text counts as invalid and leaves the error text unchanged.
        if (binding.usernameEdit.getText() != null)
        {
            valid = checkUsername(binding.usernameEdit.getText().toString());
        }

        return valid;
    }

    void updateSubmitButton()
    {
        // Runs on every text change after the first, using the same validation that onSkip
        // requires.
        binding.primaryButton.setEnabled(validateUsernameField());
    }

    /**
     * Load the local image preview
     */
    private void loadPhotoPreview()
    {
        ImageView iconView = binding.buddyIcon;
        // Glide center-crops the local file into buddyIcon; the cameraIcon shown afterwards is
        // what onSkip checks before uploading.
        Glide.with(iconView.getContext())
                .load(currentPhotoPath)
                .centerCrop()
                .into(iconView);
        binding.cameraIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Picker requests are checked first, so the picker's request codes never reach the account
        // branches below.
        if (photoPicker.isRequestCode(photoCallback, requestCode))
        {
            photoPicker.handleActivityResult(this, requestCode, resultCode, data, photoCallback);
        }
        // result of the account sign-in or sign-up screens
        else if (requestCode == 922
                || requestCode == 921)
        {
            // Only RESULT_OK continues to authentication; any other result restores the form and
            // records a failed sign-in.
            if (resultCode == Activity.RESULT_OK)
            {
                authenticateActiveAccount();
            }
            else
            {
                hideLoadingIndicator();
                setFormVisible(true);
                loadingController.logSignInFailed();
            }
        }
        else
        {
            // Any other request also restores the form before the base class handles it.
            hideLoadingIndicator();
            setFormVisible(true);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed()
    {
        // With an empty back stack the default back behaviour runs; once FindFriendsAction has
        // added its fragment, back finishes this screen with RESULT_OK instead of popping it.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0)
        {
            super.onBackPressed();
        }
        else
        {
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        }
    }
}
