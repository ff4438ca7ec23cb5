/*
 * Sends named analytics events through YSNSnoopy, each tagged with an MD5 of the current user ID,
 * and holds back push-notification events until a visibility flag turns true. Each push callback
 * either logs at once or appends an "action type" string to a tape ObjectQueue. The constructor
 * subscribes to Visible events from the event bus, drops repeats with distinctUntilChanged, and
 * hands each change to a consumer built from this logger and that queue. access$3400 stores the
 * flag and, when it is true, drains the queue into the push log calls. The enums and the
 * onboarding mapping turn app states into the hyphenated labels sent as parameters.
 */
package com.yahoo.pineapple.util;

import com.google.common.collect.ImmutableMap;
import com.yahoo.mobile.client.android.snoopy.YSNSnoopy;
import com.yahoo.pineapple.app.audio.OnboardingState;
import com.yahoo.pineapple.app.settings.FriendRecommendationsToggle;
import com.yahoo.pineapple.model.User;
import com.yahoo.pineapple.util.event.Event;
import com.yahoo.pineapple.util.g.SafeSubject;

public class AnalyticsLogger {

    private final YSNSnoopy analytics;

    /**
     * Holds pending push events as strings of the form "received <type>" or "opened <type>" while
     * pushEnabled is false.
     */
    private final com.squareup.tape.ObjectQueue<String> pushRelay;
    /**
     * Starts false, so pushes are queued until a true value is stored. It is package-private and
     * is written by access$3400.
     */
    boolean pushEnabled;

    public AnalyticsLogger(final YSNSnoopy analytics,
                           final com.squareup.tape.ObjectQueue<String> pushRelay,
                           final SafeSubject<Event> eventBus) {
        this.analytics = analytics;
        this.pushRelay = pushRelay;
        // Only changes in visibility reach the consumer, because distinctUntilChanged suppresses
        // repeated values. Errors go to ThrowableLogConsumer; without an error consumer RxJava
        // would report them as OnErrorNotImplementedException.
        eventBus.ofType(Event.Visible.class)
                .map(ResultMapper.getInstance())
                .distinctUntilChanged()
                .subscribe(BusEmitConsumer.create(this, pushRelay), ThrowableLogConsumer.getInstance());
    }

    /**
     * Reads the visible flag out of a Visible event.
     */
    static Boolean access$3200(final Event.Visible event) throws Exception {
        return event.visible;
    }

    /**
     * Stores the new state and, once it is true, logs the push events queued until then.
     */
    static void access$3400(final AnalyticsLogger logger, final com.squareup.tape.ObjectQueue queue, final Boolean visible)
            throws Exception {
        // The flag is stored before draining, so later onPush calls log directly instead of
        // queueing.
        logger.pushEnabled = visible;
        if (visible) {
            // Drains in queue order. Each entry is removed right after it is read, so an entry
            // that matches neither branch is discarded rather than kept for a retry.
            while (queue.size() > 0) {
                String entry = (String) queue.peek();
                queue.remove();
                // Example: "opened chat" splits into ["opened", "chat"] and calls
                // logPushOpened("chat"). A type containing a space yields more than two parts, and
                // that entry is dropped, as is any action other than opened or received.
                String[] parts = entry.split(" ");
                if (parts.length == 2) {
                    String action = parts[0];
                    String pushType = parts[1];
                    if ("opened".equals(action)) {
                        logger.logPushOpened(pushType);
                        continue;
                    }
                    if ("received".equals(action)) {
                        logger.logPushReceived(pushType);
                    }
                }
            }
        }
    }

    /**
     * Screen views carry only the hashed user ID as their parameter.
     */
    public void logScreenView(final String screen) {
        analytics.logScreenView(screen, true,
                ImmutableMap.of("userID", Md5Hasher.hash(User.getCurrentUserId())),
                3);
    }

    /**
     * Merges the caller's parameters with the hashed user ID. The custom map must not already
     * contain "userID", because ImmutableMap.Builder.build rejects duplicate keys with
     * IllegalArgumentException. Md5Hasher caches the hash, so repeating this per event is cheap.
     */
    private void logEvent(final String name, final ImmutableMap<String, Object> customParameters) {
        ImmutableMap<String, Object> parameters = ImmutableMap.<String, Object>builder().putAll(customParameters)
                .put("userID", Md5Hasher.hash(User.getCurrentUserId()))
                .build();
        analytics.logEvent(name, true, parameters, 3);
    }

    /**
     * Used for events that have no parameters beyond the hashed user ID.
     */
    private void logUserEvent(final String name) {
        analytics.logEvent(name, true,
                ImmutableMap.of("userID", Md5Hasher.hash(User.getCurrentUserId())),
                3);
    }

    /**
     * Logs unconditionally. It is called by onPushReceived once pushes are enabled, and by the
     * queue drain in access$3400.
     */
    final void logPushReceived(final String pushType) {
        logEvent("push-received", ImmutableMap.of("push-type", pushType));
    }

    /**
     * Example: before any true visibility value, onPushReceived("x") queues "received x"; after
     * one, the same call logs push-received at once.
     */
    public void onPushReceived(final String pushType) {
        if (pushEnabled) {
            logPushReceived(pushType);
        } else {
            pushRelay.add("received " + pushType);
        }
    }

    final void logPushOpened(final String pushType) {
        logEvent("push-opened", ImmutableMap.of("push-type", pushType));
    }

    /**
     * Uses the same gate as onPushReceived, but queues with the opened prefix so the drain routes
     * the entry to logPushOpened.
     */
    public void onPushOpened(final String pushType) {
        if (pushEnabled) {
            logPushOpened(pushType);
        } else {
            pushRelay.add("opened " + pushType);
        }
    }

    public void logGetStartedTapped() {
        logUserEvent("get-started-tapped");
    }

    public void logSignInCompleted() {
        logUserEvent("sign-in-completed");
    }

    public void logSignInFailed() {
        logUserEvent("sign-in-failed");
    }

    public void logUsernameAndPhotoSubmitted() {
        logUserEvent("submitted-username-and-photo");
    }

    public void logFeedbackSent() {
        logUserEvent("feedback-sent");
    }

    public void logLoggedOut() {
        logUserEvent("logged-out");
    }

    public void logTosViewed() {
        logUserEvent("tos-viewed");
    }

    public void logFindFriendsScreenViewed() {
        logUserEvent("find-friends-screen-viewed");
    }

    /**
     * The where value goes into the map as the enum itself rather than a string; its toString
     * gives the hyphenated label.
     */
    public void logFriendRequestSent(final FriendRequestSource where) {
        logEvent("friend-request-sent", ImmutableMap.of("where", where));
    }

    public void logFriendRequestAccepted(final FriendRequestSource where) {
        logEvent("friend-request-accepted", ImmutableMap.of("where", where));
    }

    public void logDirectoryViewed() {
        logUserEvent("directory-viewed");
    }

    public void logInvitePhoneContact() {
        logUserEvent("invite-phone-contact");
    }

    /**
     * ImmutableMap.of throws NullPointerException on a null value, so every argument passed into
     * these maps must be non-null. The key is spelled videoId in the played events, while the
     * pause events use videoID and roomID.
     */
    public void logYoutubeVideoPlayed(String videoId) {
        logEvent("youtube-video-played", ImmutableMap.of("videoId", videoId));
    }

    public void logYoutubePausePressed(String roomId, String videoId) {
        logEvent("youtube-video-pause-pressed", ImmutableMap.of("roomID", roomId, "videoID", videoId));
    }

    public void logYoutubeUnpausePressed(String roomId, String videoId) {
        logEvent("youtube-video-unpause-pressed", ImmutableMap.of("roomID", roomId, "videoID", videoId));
    }

    public void logYahooVideoPlayed(String videoId) {
        logEvent("yahoo-video-played", ImmutableMap.of("videoId", videoId));
    }

    public void logYahooVideoPausePressed(String roomId, String videoId) {
        logEvent("yahoo-video-pause-pressed", ImmutableMap.of("roomID", roomId, "videoID", videoId));
    }

    public void logYahooVideoUnpausePressed(String roomId, String videoId) {
        logEvent("yahoo-video-unpause-pressed", ImmutableMap.of("roomID", roomId, "videoID", videoId));
    }

    /**
     * Sends the section's enum constant name, not a custom label, along with the new value boxed
     * as Boolean.
     */
    public void logUserSettingChanged(final FriendRecommendationsToggle.Section name, final boolean value) {
        logEvent("user-setting-changed", ImmutableMap.of("setting", name.name(), "value", Boolean.valueOf(value)));
    }

    public void logPpViewed() {
        logUserEvent("pp-viewed");
    }

    public void logPermissionAllowed(final String name) {
        logEvent("permission-allowed", ImmutableMap.of("name", name));
    }

    public void logInButtonPressed() {
        logUserEvent("in-button-pressed");
    }

    public void logCloseRoomButtonPressed() {
        logUserEvent("close-room-button-pressed");
    }

    public void logSayHeyPressed(final FriendRequestSource where) {
        logEvent("say-hey-pressed", ImmutableMap.of("where", where));
    }

    public void logInviteFriendsPressed(final FriendRequestSource where) {
        logEvent("invite-friends-pressed", ImmutableMap.of("where", where));
    }

    public void logLockRoom(final String roomId, final boolean isLocked) {
        logEvent("lock-room", ImmutableMap.of("roomID", roomId, "locked", Boolean.valueOf(isLocked)));
    }

    public void logFlipCamera(final String roomId) {
        logEvent("flip-camera", ImmutableMap.of("roomID", roomId));
    }

    public void logMuteMic(final boolean isMuted, final String roomId) {
        logEvent("mute-mic", ImmutableMap.of("muted", Boolean.valueOf(isMuted), "roomID", roomId));
    }

    public void logUnsupportedContentShared(final String roomId) {
        logEvent("unsupported-content-shared", ImmutableMap.of("roomID", roomId));
    }

    public void logUnsupportedActionFired(final String roomId) {
        logEvent("unsupported-action-fired", ImmutableMap.of("roomID", roomId));
    }

    public void logUnsupportedActionFiredSuppressed(final String roomId) {
        logEvent("unsupported-action-fired-suppressed", ImmutableMap.of("roomID", roomId));
    }

    public void logShowUserCard(final FriendRequestSource where) {
        logEvent("show-user-card", ImmutableMap.of("where", where));
    }

    public void logMaxUsersInSession(final int count) {
        logEvent("max-users-in-session", ImmutableMap.of("value", Integer.valueOf(count)));
    }

    public void logFeaturedVideoPlayed(String videoId) {
        logEvent("featured-video-played", ImmutableMap.of("videoId", videoId));
    }

    public void logPartnershipInviteRequested(String imageUrl) {
        logEvent("partnership-invite-requested", ImmutableMap.of("imageUrl", imageUrl));
    }

    /**
     * toUserId must be non-null because equals is called on it. Sending to the current user's own
     * ID yields sent-emoji-to-self; any other ID yields sent-emoji-to-others. The code point is
     * autoboxed to Integer.
     */
    public void logSentEmoji(String toUserId, int codePoint) {
        String event = toUserId.equals(User.getCurrentUserId()) ? "sent-emoji-to-self" : "sent-emoji-to-others";
        logEvent(event, ImmutableMap.of("emojiCodePoint", codePoint));
    }

    /**
     * status2 picks the status parameter: true gives target-action-executed and false gives shown.
     * Any status other than the three matched ones, including null, is labelled unknown.
     */
    public void logOnboardingScreen(final OnboardingState.OnboardingStatus status, final boolean status2) {
        String label = "unknown";
        if (status == OnboardingState.OnboardingStatus.ONBOARING_SCREEN_STATUS_SHARE_STUFF) {
            label = "share-stuff";
        } else if (status == OnboardingState.OnboardingStatus.ONBOARING_SCREEN_STATUS_INVITE) {
            label = "invite";
        } else if (status == OnboardingState.OnboardingStatus.ONBOARING_SCREEN_STATUS_EMOJI) {
            label = "emoji";
        }
        logEvent("onboarding-screen",
                ImmutableMap.of("screen", label, "status", status2 ? "target-action-executed" : "shown"));
    }

    /**
     * States reported as the activity parameter of the app-backgrounded and app-foregrounded
     * events.
     */
    public enum ActivityState {
        UNKNOWN, LOGGING_IN, VIEWING_DIRECTORY, VIEWING_PROFILE, VIDEO_CHATTING,
        PLAYING_VIDEO, VIEWING_IMAGE, SEARCHING_VIDEO, VIEWING_SETTINGS, FINDING_FRIENDS,
        VIEWING_MY_FRIENDS;

        @Override
        public String toString() {
            // UNKNOWN has no case below, so it keeps this default and reports unknown.
            String label = "unknown";
            switch (this) {
                case LOGGING_IN:
                    label = "logging-in";
                    break;
                case VIEWING_DIRECTORY:
                    label = "viewing-directory";
                    break;
                case VIEWING_PROFILE:
                    label = "viewing-profile";
                    break;
                case VIDEO_CHATTING:
                    label = "video-chatting";
                    break;
                case PLAYING_VIDEO:
                    label = "playing-video";
                    break;
                case VIEWING_IMAGE:
                    label = "viewing-image";
                    break;
                case SEARCHING_VIDEO:
                    label = "searching-video";
                    break;
                case VIEWING_SETTINGS:
                    label = "viewing-settings";
                    break;
                case FINDING_FRIENDS:
                    label = "finding-friends";
                    break;
                case VIEWING_MY_FRIENDS:
                    label = "viewing-my-friends";
                    break;
            }
            return label;
        }
    }

    /**
     * Places in the app where a friend-related action started; these are sent as the where
     * parameter.
     */
    public enum FriendRequestSource {
        DIRECTORY, CHAT, PROFILE, MY_FRIENDS, FIND_FRIENDS, YOUTUBE_SEARCH, USER_CARD, SETTINGS;

        @Override
        public String toString() {
            // Every constant has a case, so this unknown default is returned only if a constant is
            // added without a matching case.
            String label = "unknown";
            switch (this) {
                case DIRECTORY:
                    label = "directory";
                    break;
                case CHAT:
                    label = "chat";
                    break;
                case PROFILE:
                    label = "profile";
                    break;
                case MY_FRIENDS:
                    label = "my-friends";
                    break;
                case FIND_FRIENDS:
                    label = "find-friends";
                    break;
                case YOUTUBE_SEARCH:
                    label = "youtube-search";
                    break;
                case USER_CARD:
                    label = "user-card";
                    break;
                case SETTINGS:
                    label = "settings";
                    break;
            }
            return label;
        }
    }

    /**
     * The state is converted with toString, so the parameter is the hyphenated label; for example,
     * VIDEO_CHATTING becomes video-chatting.
     */
    public void logAppBackgrounded(final ActivityState lastState, final String roomId) {
        logEvent("app-backgrounded", ImmutableMap.of("activity", lastState.toString(), "roomID", roomId));
    }

    public void logAppForegrounded(final ActivityState lastState, final String roomId) {
        logEvent("app-foregrounded", ImmutableMap.of("activity", lastState.toString(), "roomID", roomId));
    }

    public void logJoinEmptyRoom(final String roomId) {
        logEvent("join-empty-room", ImmutableMap.of("roomID", roomId));
    }

    /**
     * Occupant counts are boxed as Integer, whereas join-empty-room carries no count.
     */
    public void logJoinOccupiedRoom(final String roomId, final int occupants) {
        logEvent("join-occupied-room", ImmutableMap.of("roomID", roomId, "occupants", Integer.valueOf(occupants)));
    }

    public void logLeaveRoom(final String roomId, final int occupants) {
        logEvent("leave-room", ImmutableMap.of("roomID", roomId, "occupants", Integer.valueOf(occupants)));
    }

    /**
     * The three photo methods share the upload-photo event and differ only in the source
     * parameter.
     */
    public void logPhotoUploadFromCamera() {
        logEvent("upload-photo", ImmutableMap.of("source", "camera"));
    }

    public void logPhotoUploadFromGallery() {
        logEvent("upload-photo", ImmutableMap.of("source", "gallery"));
    }

    public void logPhotoUploadFromScreenshot() {
        logEvent("upload-photo", ImmutableMap.of("source", "screenshot"));
    }

    /**
     * These three onboarding actions share one event name and are told apart by the action
     * parameter. The later voice-notification events use separate names with no extra parameters.
     */
    public void logVoiceNotificationLater() {
        logEvent("voice-notification-onboarding", ImmutableMap.of("action", "later"));
    }

    public void logVoiceNotificationHearAgain() {
        logEvent("voice-notification-onboarding", ImmutableMap.of("action", "hear-it-again"));
    }

    public void logVoiceNotificationLongPressHey() {
        logEvent("voice-notification-onboarding", ImmutableMap.of("action", "long-press-hey"));
    }

    public void logVoiceNotificationReleasedWithinOneSec() {
        logUserEvent("voice-notification-released-within-one-sec");
    }

    public void logVoiceNotificationSent() {
        logUserEvent("voice-notification-sent");
    }

    public void logVoiceNotificationCancelled() {
        logUserEvent("voice-notification-cancelled");
    }

    public void logVoiceNotificationPlayedAgain() {
        logUserEvent("voice-notification-played-again");
    }

    public interface LabelProvider {
        String getLabel();
    }

}
