/*
 * Turns each player accessibility request into a ContentDescription constant, which carries a
 * string resource id. The setContentDescription overloads form a chain: constant, then resource
 * id, then text. Each step silently stops on a null description, view or Resources, and the last
 * step formats the text with any arguments before setting it on the view. The notify methods look
 * up their mode text from the view's Context and pass it to the inherited
 * notifyUserForAction(View, String).
 */
package com.yahoo.mobile.client.android.yvideosdk.infrastructure.accessibility;

import android.content.res.Resources;
import android.view.View;

import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.share.util.AccessibilityUtil;

/**
 * This util extends {@link com.yahoo.mobile.client.share.util.AccessibilityUtil} to
 * update the text content description of a view from a formatted string resource and
 * to notify the user of mode changes.
 */
public class YAccessibilityUtilImpl extends AccessibilityUtil implements YAccessibilityUtil {

    private static long lastAccessibilityEventFiredTime;

    // NOTE: If adding a new ContentDescription enum, add the string resources as well!
    public enum ContentDescription {
        /**
         * Each constant is bound to the string resource that supplies its text. getStringResId is
         * the only way the rest of this class reaches that id.
         */
        PLAY(R.string.yahoo_videosdk_acc_play),
        PAUSE(R.string.yahoo_videosdk_acc_pause),
        TIME_REMAINING(R.string.yahoo_videosdk_acc_time_remaining),
        VIDEO_PROGRESS(R.string.yahoo_videosdk_acc_video_progress),
        AD_PROGRESS(R.string.yahoo_videosdk_acc_ad_progress),
        AD_SLUG(R.string.yahoo_videosdk_acc_ad_slug),
        AD_SLUG_MULTIPLE(R.string.yahoo_videosdk_acc_ad_slug_multiple),
        FULLSCREEN_MODE(R.string.yahoo_videosdk_acc_fullscreen_mode),
        WINDOWED_MODE(R.string.yahoo_videosdk_acc_windowed_mode),
        TO_FULLSCREEN(R.string.yahoo_videosdk_acc_to_fullscreen),
        TO_WINDOWED(R.string.yahoo_videosdk_acc_to_windowed),
        CLOSED_CAPTIONS_ENABLED(R.string.yahoo_videosdk_acc_closed_captions_enabled),
        CLOSED_CAPTIONS_DISABLED(R.string.yahoo_videosdk_acc_closed_captions_disabled);

        private final int stringResId;

        ContentDescription(int stringResId) {
            this.stringResId = stringResId;
        }

        private int getStringResId() {
            return stringResId;
        }
    }

    @Override
    public void setContentDescriptionFullscreen(View view) {
        // The description names what the control will do, not the current mode: in fullscreen it
        // reads TO_WINDOWED, and in windowed mode it reads TO_FULLSCREEN.
        setContentDescription(view, ContentDescription.TO_WINDOWED);
    }

    @Override
    public void setContentDescriptionWindowed(View view) {
        setContentDescription(view, ContentDescription.TO_FULLSCREEN);
    }

    @Override
    public void setContentDescriptionTimeRemaining(View view, String... args) {
        setContentDescription(view, ContentDescription.TIME_REMAINING, args);
    }

    @Override
    public void setContentDescriptionClosedCaptions(View view, boolean enable) {
        // The flag only picks which of the two fixed descriptions to use, so no format arguments
        // are passed.
        setContentDescription(view, enable ? ContentDescription.CLOSED_CAPTIONS_ENABLED : ContentDescription.CLOSED_CAPTIONS_DISABLED);
    }

    @Override
    public void setContentDescriptionVideoProgress(View view, String... args) {
        setContentDescription(view, ContentDescription.VIDEO_PROGRESS, args);
    }

    @Override
    public void setContentDescriptionPlay(View view) {
        setContentDescription(view, ContentDescription.PLAY);
    }

    @Override
    public void setContentDescriptionPause(View view) {
        setContentDescription(view, ContentDescription.PAUSE);
    }

    @Override
    public void notifyUserWindowed(View view) {
        notifyUserForAction(view, ContentDescription.WINDOWED_MODE);
    }

    @Override
    public void notifyUserFullscreen(View view) {
        notifyUserForAction(view, ContentDescription.FULLSCREEN_MODE);
    }

    private void notifyUserForAction(View view, ContentDescription description) {
        if (view != null) {
            // Unlike the setContentDescription chain, this resolves the text through
            // view.getContext(). A null view skips the announcement entirely.
            notifyUserForAction(view, view.getContext().getString(description.getStringResId()));
        }
    }


    /**
     * Static helpers only touch the view passed in and keep no state of their own.
     */
    private static void setContentDescription(View view, ContentDescription description, String... args) {
        if (description != null) {
            setContentDescription(view, description.getStringResId(), args);
        }
    }

    /**
     * If the view or its Resources is null, nothing is set and the existing description stays.
     */
    private static void setContentDescription(View view, int stringResId, String... args) {
        if (view != null) {
            final Resources resources = view.getResources();

            if (resources != null) {
                final String str = resources.getString(stringResId);
                setContentDescription(view, str, args);
            }
        }
    }

    private static void setContentDescription(View view, String str, String... args) {
        if (view != null) {
            // Calls that pass no varargs still get an empty, non-null array, so format runs anyway
            // and leaves text without format specifiers unchanged. Only an explicit null array
            // skips formatting. For example, a format string such as "%1$s left" with args
            // {"0:42"} becomes "0:42 left".
            str = args != null ? String.format(str, (Object[]) args) : str;
            view.setContentDescription(str);
        }
    }
}
