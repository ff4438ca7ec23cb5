package com.yahoo.pineapple.app.friends;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.parse.ParseUser;
import com.yahoo.pineapple.AppCoreTests;
import com.yahoo.pineapple.MainApplication;
import com.yahoo.pineapple.app.home.HomeActivity;
import com.yahoo.pineapple.util.event.Event;

import io.branch.server.BranchServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as the friends tests use it: started (MainApplication), signed in as a test user, on its
 * home screen.
 */
public final class FriendsApp {
    private FriendsApp() {
    }

    /**
     * Signs the app's Parse client in as the user and opens the home screen, as the app does. The
     * install-time permission INTERNET is granted, as Android grants it on install.
     */
    public static HomeActivity startSignedIn(LocalParse.TestUser user) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        ParseUser.become(user.sessionToken);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent("com.yahoo.pineapple.app.home.action.main")).setup().get();
        AppCoreTests.idle();
        return home;
    }

    /**
     * Starts the Branch stand-in for the app, before the app starts: api.branch.io is mapped to
     * this machine (the hosts file, read at the first name lookup) and its certificate trusted.
     */
    public static void startBranch() throws Exception {
        System.setProperty("jdk.net.hosts.file", new File("stubs/servers/hosts").getAbsolutePath());
        BranchServer.start(BranchServer.PORT, new File("target/branch")).trustInThisJvm();
    }

    /** Posts an event on the app's event bus, as its screens do. */
    public static void emit(Event event) {
        ((MainApplication) RuntimeEnvironment.getApplication()).getComponent().eventSubject().emit(event);
        AppCoreTests.idle();
    }

    /** The fragment the home screen shows under this tag, once it is there. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T fragment(HomeActivity home, String tag) throws Exception {
        return (T) AppCoreTests.await(tag, () -> {
            Fragment fragment = home.getSupportFragmentManager().findFragmentByTag(tag);
            return fragment != null && fragment.getView() != null ? fragment : null;
        });
    }

    /** The next activity the screen starts with this action (others started before it are skipped). */
    public static Intent started(android.app.Activity activity, String action) throws Exception {
        return AppCoreTests.await(action, () -> {
            for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (action.equals(intent.getAction())) {
                    return intent;
                }
            }
            return null;
        });
    }

    /** The binding of the first row of the list with this binding type that matches; null if none. */
    public static <B> B row(android.support.v7.widget.RecyclerView list, Class<B> type, java.util.function.Predicate<B> matches) {
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            AppCoreTests.idle();
            android.support.v7.widget.RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            Object binding = holder == null ? null : holder.itemView.getTag(com.yahoo.pineapple.R.id.dataBinding);
            if (type.isInstance(binding) && matches.test(type.cast(binding))) {
                return type.cast(binding);
            }
        }
        return null;
    }

    /** Every view under root of the type, in layout order. */
    public static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }
}
