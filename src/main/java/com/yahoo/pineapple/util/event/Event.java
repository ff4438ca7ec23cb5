/*
 * Defines small message objects, each a static nested subclass of the abstract Event, which carry
 * a fixed payload from where they are built to whatever consumes them. Many subclasses have no
 * fields and signal by their type alone, so a receiver tells them apart with instanceof or a class
 * check rather than by content. The rest store their constructor arguments and expose them through
 * public final fields or getters. No subclass has a setter, so a payload cannot be changed through
 * its public members after construction. Event itself declares no members, so any shared handling
 * has to dispatch on the subclass.
 */
package com.yahoo.pineapple.util.event;

import android.net.Uri;

import com.yahoo.pineapple.app.home.model.RoomParticipant;
import com.yahoo.pineapple.model.PersonalImage;

import java.io.File;

public abstract class Event {
    public static class Update extends Event {
        /**
         * required and forced are independent flags; the constructor does not check one against
         * the other, so an Update may be forced while not required.
         */
        public final String version;
        public final boolean required;
        public final boolean forced;

        public Update(final String version, final boolean required, final boolean forced) {
            this.version = version;
            this.required = required;
            this.forced = forced;
        }
    }

    public static class Completed extends Event {
        private final boolean completed;

        public Completed(final boolean completed) {
            this.completed = completed;
        }

        public boolean isCompleted() {
            return completed;
        }
    }

    public static class Navigation extends Event {
        private String destination;

        public Navigation(final String destination) {
            this.destination = destination;
        }

        /**
         * This constructor leaves destination null, so getDestination returns null for a
         * Navigation built this way and receivers must allow for that.
         */
        public Navigation() {

        }

        public String getDestination() {
            return destination;
        }
    }

    public static class Back extends Event {
    }

    public static class Dismiss extends Event {
    }

    public static class Exit extends Event {
    }

    public static class Enabled extends Event {
        public final boolean value;

        /**
         * The constructor is private, so instances come only from enabled() and disabled(). Each
         * call allocates a new object, so two enabled events are equal only by their value field,
         * not by reference.
         */
        private Enabled(final boolean value) {
            this.value = value;
        }

        public static final Enabled enabled() {
            return new Enabled(true);
        }

        public static final Enabled disabled() {
            return new Enabled(false);
        }
    }

    public static class Visible extends Event {
        public final boolean visible;

        public Visible(final boolean visible) {
            this.visible = visible;
        }
    }

    public static class Dragging extends Event {
        private final boolean dragging;

        public Dragging(final boolean dragging) {
            this.dragging = dragging;
        }
    }

    public static class Loading extends Event {
        public final boolean loading;

        public Loading(final boolean loading) {
            this.loading = loading;
        }
    }

    public static class Open extends Event {
    }

    public static class Stop extends Event {
    }

    /**
     * Selected, Deselected and Opened carry the same single RoomParticipant payload; only the
     * class tells a receiver which of the three things happened.
     */
    public static class Selected extends Event {
        private final RoomParticipant participant;

        public Selected(final RoomParticipant participant) {
            this.participant = participant;
        }

        public RoomParticipant getParticipant() {
            return participant;
        }
    }

    public static class Deselected extends Event {
        private final RoomParticipant participant;

        public Deselected(final RoomParticipant participant) {
            this.participant = participant;
        }

        public RoomParticipant getParticipant() {
            return participant;
        }
    }

    public static class Opened extends Event {
        private final RoomParticipant participant;

        public Opened(final RoomParticipant participant) {
            this.participant = participant;
        }

        public RoomParticipant getParticipant() {
            return participant;
        }
    }

    public static class Retry extends Event {
    }

    public static class Registration extends Event {
        private final String email;
        private final String password;
        private final int count;

        /**
         * Stores email, password and count exactly as passed; nothing here validates the strings
         * or bounds count, so empty, null or negative values reach the receiver unchanged.
         */
        public Registration(final String email, final String password, final int count) {
            this.email = email;
            this.password = password;
            this.count = count;
        }

        public String getEmail() {
            return email;
        }

        public String getPassword() {
            return password;
        }

        public int getCount() {
            return count;
        }
    }

    public static class Login extends Event {
        private final String userId;
        private final String displayName;

        public Login(final String userId, final String displayName) {
            this.userId = userId;
            this.displayName = displayName;
        }

        public String getUserId() {
            return userId;
        }

        public String getDisplayName() {
            return displayName;
        }
    }

    public static class FilesExported extends Event {
        public final RoomParticipant participant;
        public final File file;
        public final File thumbnail;

        /**
         * Pairs an exported file with its thumbnail for one participant; both are plain File
         * references, and nothing here checks that either exists.
         */
        public FilesExported(final RoomParticipant participant, final File file, final File thumbnail) {
            this.participant = participant;
            this.file = file;
            this.thumbnail = thumbnail;
        }
    }

    public static class Cancelled extends Event {
    }

    public static class Done extends Event {
    }

    public static class Refresh extends Event {
    }

    public static class Failure extends Event {
        private final String message;

        public Failure(final String message) {
            this.message = message;
        }
    }

    public static class ShareRequest extends Event {
        public final String title;
        public final String text;
        public final String path;
        public final int count;
        public final String mimeType;

        /**
         * The constructor takes mimeType before path, which differs from the field order. For
         * example, new ShareRequest("t", "x", "image/png", "/tmp/a.png", 1) sets mimeType to
         * image/png and path to /tmp/a.png. Swapping the two strings still compiles, because both
         * are String.
         */
        public ShareRequest(final String title, final String text, final String mimeType, final String path, final int count) {
            this.title = title;
            this.text = text;
            this.mimeType = mimeType;
            this.path = path;
            this.count = count;
        }
    }

    public static class ItemPositioned extends Event {
        private final RoomParticipant participant;
        private final int position;
        private final int offset;

        /**
         * position and offset are stored with no range check, so negative or out-of-range values
         * pass through to the receiver unchanged.
         */
        public ItemPositioned(final RoomParticipant participant, final int position, int offset) {
            this.participant = participant;
            this.position = position;
            this.offset = offset;
        }

        public RoomParticipant getParticipant() {
            return participant;
        }

        public int getPosition() {
            return position;
        }

        public int getOffset() {
            return offset;
        }
    }

    public static class ImageAvailable extends Event {
        public final PersonalImage image;

        public ImageAvailable(final PersonalImage image) {
            this.image = image;
        }
    }

    public static class ImageWithTitle extends Event {
        public final PersonalImage image;
        public final String title;

        public ImageWithTitle(final PersonalImage image, String title) {
            this.image = image;
            this.title = title;
        }
    }

    public static class Next extends Event {
    }

    public static class Search extends Event {
        private String query;

        public Search(String query) {
            this.query = query;
        }

        /**
         * As with Navigation, this constructor leaves query null, so getQuery can return null.
         */
        public Search() {

        }

        public String getQuery() {
            return query;
        }
    }

    /**
     * Query2 has the same shape as Search but is a separate type, so a handler written for Search
     * does not receive it.
     */
    public static class Query2 extends Event {
        private String query;

        public Query2(String query) {
            this.query = query;
        }

        public Query2() {

        }

        public String getQuery() {
            return query;
        }
    }

    public static class Skip extends Event {
    }

    public static class ScreenShotDetected extends Event {


        private final Uri path;
        private final long addedTimeInSeconds;
        private final long detectedTimeInSeconds;

        /**
         * Both times are longs in whatever unit the caller supplies; nothing here checks that the
         * detection time is not earlier than the added time.
         */
        public ScreenShotDetected(final Uri path, final long addedTimeInSeconds, final long detectedTimeInSeconds) {
            this.path = path;
            this.addedTimeInSeconds = addedTimeInSeconds;
            this.detectedTimeInSeconds = detectedTimeInSeconds;
        }

        public Uri getPath() {
            return path;
        }

        public long getAddedTimeInSeconds() {
            return addedTimeInSeconds;
        }

        /**
         * toString prints all three fields, including detectedTimeInSeconds, which has no getter;
         * this method is the only member that reads that field.
         */
        @Override
        public String toString() {
            return "ScreenShotDetectedEvent{" +
                    "path=" + path +
                    ", addedTimeInSeconds=" + addedTimeInSeconds +
                    ", detectedTimeInSeconds=" + detectedTimeInSeconds +
                    '}';
        }
    }

    public static class Enable extends Event {
        private final boolean enabled;

        /**
         * Enable is a separate type from Enabled, with a public constructor and a getter instead
         * of factory methods, so a handler for one does not match the other.
         */
        public Enable(final boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    public static class Reload extends Event {
    }

    public static class Action extends Event {
        private final String action;

        public Action(final String action) {
            this.action = action;
        }

        public String getAction() {
            return action;
        }
    }

    public static class Link extends Event {
        private final String url;
        private boolean newWindow;

        /**
         * Delegates to the two-argument constructor with newWindow set to false, so new Link(url)
         * behaves the same as new Link(url, false).
         */
        public Link(final String url) {
            this(url, false);
        }

        public Link(final String url, boolean newWindow) {
            this.url = url;
            this.newWindow = newWindow;
        }

        public String getUrl() {
            return url;
        }

        public boolean isNewWindow() {
            return newWindow;
        }
    }

    public static class Title extends Event {
        private final String text;

        public Title(final String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

    public static class Clear extends Event {
    }

    public static class Focus extends Event {
        private final boolean focused;

        public Focus(final boolean focused) {
            this.focused = focused;
        }

        public boolean isFocused() {
            return focused;
        }
    }

    public static class Start extends Event {
    }

    public static class Cancel extends Event {
    }

    public static class Notify extends Event {
        private final String message;

        public Notify(final String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    public static class Pause extends Event {

    }

    public static class Close extends Event {
    }

    public static class Tap extends Event {

        private final String target;

        public Tap(final String target) {
            this.target = target;
        }
    }

    public static class DrawerOpened extends Event {
    }

    public static class DrawerClosed extends Event {
    }

    public static class FriendRequestSent extends Event {
        public final RoomParticipant participant;

        public FriendRequestSent(final RoomParticipant participant) {
            this.participant = participant;
        }
    }

    public static class JoinPrivateRoom extends Event {
        public final String roomId;

        public JoinPrivateRoom(final String roomId) {
            this.roomId = roomId;
        }
    }

    public static class PrivateRoomInvite extends Event {
        public final String roomId;

        public PrivateRoomInvite(final String roomId) {
            this.roomId = roomId;
        }
    }

    public static class InviteFriends extends Event {
        public final boolean fromOnboarding;

        public InviteFriends(final boolean fromOnboarding) {
            this.fromOnboarding = fromOnboarding;
        }
    }

    public static class RoomUpdated extends Event {
    }

    public static class UserLeft extends Event {
        public final String userId;
        public final String roomId;
        public final int roomSequenceNumber;

        /**
         * All three values are stored as given. roomSequenceNumber is a plain int, so any ordering
         * or comparison against other sequence numbers is left to the receiver.
         */
        public UserLeft(final String userId, final String roomId, final int roomSequenceNumber) {
            this.userId = userId;
            this.roomId = roomId;
            this.roomSequenceNumber = roomSequenceNumber;
        }
    }

    public static class ImageShared extends Event {
        public final PersonalImage image;
        public final String fromUserId;

        /**
         * Pairs a shared image with the id of the sender; neither value is checked for null.
         */
        public ImageShared(final PersonalImage image, final String fromUserId) {
            this.image = image;
            this.fromUserId = fromUserId;
        }
    }

    public static class ImageLoaded extends Event {
        public final PersonalImage image;

        public ImageLoaded(final PersonalImage image) {
            this.image = image;
        }
    }
}
