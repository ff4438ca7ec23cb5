/*
 * Connects one OpenTok video session to the app's room logic. It gets a token (creating a session
 * first when no id is known), connects, publishes the local camera and microphone, and subscribes
 * to the streams of remote users. Remote participants are kept in `streams`, keyed by the user id
 * parsed from each connection's JSON data; when two events for one user disagree, the higher room
 * sequence number wins and older events are dropped as stale. `subscribers` is a second map
 * holding the live Subscriber object for each user id. SDK callbacks update this state and pass
 * changes on to a weakly held TokboxListener, the RoomSessionManager, Rx subjects for publishing
 * state and stream count, and an event bus; separate mute and visibility Rx streams switch audio
 * on or off for the publisher and every subscriber.
 */
package com.yahoo.pineapple.app.tokbox;

import android.content.Context;
import android.text.TextUtils;

import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.opentok.android.Connection;
import com.opentok.android.OpentokError;
import com.opentok.android.Publisher;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.Stream;
import com.opentok.android.Subscriber;
import com.opentok.android.SubscriberKit;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import com.yahoo.pineapple.app.audio.RoomSessionManager;
import com.yahoo.pineapple.app.tokbox.listener.TokboxListener;
import com.yahoo.pineapple.model.ImageAnimationSignal;
import com.yahoo.pineapple.model.LockRoomSignal;
import com.yahoo.pineapple.model.PineappleFunctions;
import com.yahoo.pineapple.model.RoomContentSignal;
import com.yahoo.pineapple.model.RoomModeratorSignal;
import com.yahoo.pineapple.model.TokboxSignal;
import com.yahoo.pineapple.model.User;
import com.yahoo.pineapple.util.AnalyticsLogger;
import com.yahoo.pineapple.util.Limits;
import com.yahoo.pineapple.util.event.Event;
import com.yahoo.pineapple.util.i.GsonFactory;
import com.yahoo.pineapple.util.g.SafeSubject;

import io.reactivex.Single;
import io.reactivex.Observable;
import io.reactivex.Scheduler;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import timber.log.Timber;

/**
 * Implements every OpenTok listener interface itself, so this one object receives session,
 * connection, signal, publisher and subscriber callbacks. It registers itself as each listener in
 * connectToSession, onConnected and onStreamReceived, so all of these callbacks read and change
 * the same maps and fields.
 */
public class TokboxSession implements PublisherKit.PublisherListener, Session.ConnectionListener, Session.SessionListener, Session.SignalListener, SubscriberKit.StreamListener, SubscriberKit.VideoListener {

    /**
     * Used only for signal payloads, both in sendSignal and in onSignalReceived, so a signal is
     * written and read with the same date pattern (date, a literal space, time and a numeric zone
     * offset). Connection data uses the separate serializer below.
     */
    private final Gson signalGson = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd' 'HH:mm:ssZ")
            .create();
    /**
     * An empty or null id makes connectSession create a new session instead of joining one.
     * createNewSession overwrites this field with the id the server returns, and connectToSession
     * passes it to the Session constructor.
     */
    String sessionId;
    SafeSubject<Event> eventBus;
    /**
     * Held weakly. Each use fetches it and checks for null, and the work that needs it (creating
     * the publisher, subscribers or the Session) is skipped once it has been collected.
     */
    private WeakReference<Context> contextRef;
    /**
     * Supplied already wrapped by the caller. Each callback calls get() and skips the notification
     * when the listener is gone, while the state changes to streams and subscribers still happen.
     */
    private WeakReference<TokboxListener> listenerRef;
    /**
     * Token responses from the create and join calls switch to this scheduler before
     * connectToSession runs, so the Session is built and connected on it.
     */
    private Scheduler observeScheduler;
    /**
     * Serializes this device's ConnectionData in buildConnectionData and parses the connection
     * data of remote peers in every callback that needs a user id.
     */
    private Gson serializer = GsonFactory.create();
    /* TokBox Stuff */
    private Session session;
    /**
     * Used only by detachObserver, which hands this object to it when stop runs.
     */
    private SessionDisconnector sessionObserver;
    /**
     * Set in start and cleared in stop. pauseSession does nothing unless this is true.
     */
    private boolean connecting;
    /**
     * Keeps pause and resume paired: a second pauseSession before resumeSession does nothing, and
     * resumeSession does nothing unless a pause happened.
     */
    private boolean paused;
    /**
     * Receives the peak user count when the session disconnects.
     */
    private AnalyticsLogger statsListener;
    /**
     * Largest size `streams` has reached since the last session disconnect. It only grows when a
     * new user id is inserted, and onDisconnected resets it to zero.
     */
    private int peakStreamCount = 0;
    /**
     * Created in onConnected. onDisconnected and stopPublishing clear it, and setAudioEnabled
     * skips it while it is null.
     */
    private Publisher publisher;
    /**
     * Maps user id to its Subscriber. Entries are added in onStreamReceived and removed in
     * onStreamDropped and unsubscribeAll.
     */
    private Map<String, Subscriber> subscribers;
    /**
     * Maps user id to the remote user's ConnectionState. Entries are added only by
     * putStreamIfNewer, and onConnectionCreated returns before that call for the local user. Its
     * size is the value sent on streamCountSubject.
     */
    private final Map<String, ConnectionState> streams;
    /**
     * Gets true right after session.publish, and false on session disconnect or from
     * markNotPublishing.
     */
    private final io.reactivex.subjects.Subject<Boolean> publishingState;
    /**
     * Gets streams.size() after each insertion, replacement, removal or clear, starting with zero
     * from the constructor.
     */
    private final io.reactivex.subjects.Subject<Integer> streamCountSubject;
    /**
     * Receives connection lifecycle events, incoming signals and the room-entered notice.
     */
    private final RoomSessionManager roomManager;
    /* RX Stuff */
    private io.reactivex.disposables.Disposable muteSubscription;
    /**
     * The mute and visibility subscriptions are kept so stop can dispose them and start can tell
     * whether they must be rebuilt.
     */
    private io.reactivex.disposables.Disposable visibilitySubscription;
    /**
     * The source observables are kept alongside the subscriptions because start resubscribes to
     * them after stop disposed the old ones.
     */
    private Observable<Event.Completed> muteEvents;
    private Observable<Event.Loading> visibilityEvents;

    /**
     * Subscribes to the mute and visibility streams at once, so audio toggles can start arriving
     * before any session exists. It also sends an initial stream count of zero to observers.
     */
    public TokboxSession(Context context, Scheduler observeScheduler,
                         WeakReference<TokboxListener> listener,
                         String sessionId, AnalyticsLogger statsListener,
                         Observable<Event.Completed> muteEvents,
                         Observable<Event.Loading> visibilityEvents,
                         io.reactivex.subjects.Subject<Boolean> publishingState,
                         io.reactivex.subjects.Subject<Integer> streamCountSubject,
                         RoomSessionManager roomManager,
                         SafeSubject<Event> eventBus) {
        this.sessionId = sessionId;
        this.contextRef = new WeakReference<>(context);
        this.listenerRef = listener;
        this.observeScheduler = observeScheduler;
        this.statsListener = statsListener;
        this.sessionObserver = new SessionDisconnector();
        this.publishingState = publishingState;
        this.streamCountSubject = streamCountSubject;
        // MUTE
        this.muteEvents = muteEvents;
        // A completed mute event turns audio off, and any other mute event turns it back on.
        this.muteSubscription = muteEvents.subscribe(event -> setAudioEnabled(!event.isCompleted()));

        // HIDE
        this.visibilityEvents = visibilityEvents;
        // distinctUntilChanged drops a visibility event that compares equal to the one before it.
        // While loading is true, audio is off.
        this.visibilitySubscription = visibilityEvents.distinctUntilChanged().subscribe(event -> setAudioEnabled(!event.loading));
        this.eventBus = eventBus;
        this.roomManager = roomManager;
        this.subscribers = new HashMap<>();
        this.streams = new HashMap<>();
        // Sends zero right away, so observers have a count before any connection is created.
        this.streamCountSubject.onNext(this.streams.size());
    }

    // MARK: Tokbox callbacks

    // BEGIN TOKBOX REGION

    @Override
    public void onConnected(Session session) {
        // Runs once the SDK has connected. It creates the local publisher and starts publishing
        // unless the room is full, the session is a different one, or the context is gone. Any of
        // these early returns leaves publishingState unchanged and no publisher created.
        Timber.i("Connected to TokBox session.");

        // Only remote users are counted, so the local user takes the last slot. With a limit of
        // 10, this returns once 9 remote users are tracked.
        if (getStreamCount() >= Limits.maxCount - 1) {
            Timber.e(SessionEndReason.roomIsFull.toString());
            return;
        }
        // Compares the callback's session id with the id of the Session this object created, and
        // ignores callbacks that belong to a different session.
        if (!session.getSessionId().equals(this.session.getSessionId())) {
            Timber.e("Session doesn't match with the current tokBox session!");
            return;
        }
        Context context = contextRef.get();
        if (null == context) {
            Timber.e("context is null at this point.");
            return;
        }

        // The Publisher needs a live context. It is wired to this object so onStreamCreated and
        // the publisher onError callback arrive here.
        publisher = new Publisher(context);
        publisher.setPublisherListener(TokboxSession.this);
        publisher.setStyle("STYLE_VIDEO_SCALE", "STYLE_VIDEO_FILL");

        // The listener gets the publisher before publishing starts. roomManager.notifyRoomEntered
        // is called only when a listener is still alive.
        TokboxListener listener = listenerRef.get();
        if (listener != null) {
            listener.onPublisherAdded(publisher);
            roomManager.notifyRoomEntered();
        }

        // The publisher goes out on the current session field, and publishingState turns true
        // right after the call.
        this.session.publish(publisher);
        publishingState.onNext(true);
    }

    @Override
    public void onDisconnected(Session session) {
        // Unpublishes any remaining publisher, reports the peak count, then resets the peak and
        // user state so a later connection starts from zero.
        Timber.i("Disconnected to TokBox session.");
        if (publisher != null) {
            this.session.unpublish(publisher);
        }
        publisher = null;
        if (peakStreamCount > 0) {
            // For example, with a peak of 3 remote users it logs 4. A session that never had a
            // remote user logs nothing.
            statsListener.logMaxUsersInSession(peakStreamCount + 1); // +1 because we count only subscribers, not publisher
        }
        peakStreamCount = 0;
        // Clearing the map and sending its new size gives observers a count of zero after
        // disconnect.
        streams.clear();
        streamCountSubject.onNext(this.streams.size());
        publishingState.onNext(false);
    }

    /**
     * Subscribes to a remote user's media stream. The user must already be in `streams` from
     * onConnectionCreated, and the stream is attached to that cached state.
     */
    @Override
    public void onStreamReceived(Session session, Stream stream) {
        Timber.i("TokBox stream was received.");

        // The user id comes from the JSON data attached to the stream's connection, the same data
        // the peer built in its own buildConnectionData.
        ConnectionData connectionData = serializer.fromJson(stream.getConnection().getData(), ConnectionData.class);
        String userID = connectionData.getUserID();

        if (!TextUtils.isEmpty(userID)) {

            // check that this is a newer connection than what we may have cached
            final ConnectionState cachedStream = streams.get(userID);

            // if cached stream has a higher sequence number than new stream, ignore
            if (cachedStream != null) {
                // Stale check: if cached sequence 5 meets an incoming 4, the stream is ignored. An
                // equal number passes, so a stream from the same connection is accepted.
                if (cachedStream.getConnectionData().getRoomSequenceNumber() > connectionData.getRoomSequenceNumber()) {
                    Timber.i("We received a stale stream");
                    return;
                }
            } else {
                // A stream for a user with no cached connection is reported silently and nothing
                // is subscribed.
                final YCrashManager yCrashManager = YCrashManager.getInstance();
                final IllegalStateException ex = new IllegalStateException("cannot find room stream for user onStreamReceived");
                yCrashManager.handleSilentException(ex);
                return;
            }

            // the local user's own stream is not subscribed to
            if (cachedStream.getConnectionData().getUserID().equals(User.getCurrentUserId())) {
                return;
            }

            // Attaching the stream to the cached state happens even if the context is gone and no
            // subscriber is built.
            cachedStream.setStream(stream);
            Context context = contextRef.get();
            if (context != null) {
                Subscriber subscriber = new Subscriber.Builder(context, stream).build();
                subscriber.setVideoListener(this);
                subscriber.setStreamListener(this);
                subscriber.setStyle("STYLE_VIDEO_SCALE", "STYLE_VIDEO_FILL");
                // The subscriber is subscribed first and then stored under the user id. A later
                // stream for the same user replaces the map entry.
                this.session.subscribe(subscriber);
                subscribers.put(userID, subscriber);
                TokboxListener listener = listenerRef.get();
                // Host users are subscribed for audio like anyone else, but their view is not
                // given to the listener.
                if (listener != null && !roomManager.isHostUser(userID)) {
                    listener.onStreamViewAttached(cachedStream, subscriber.getView());
                }
            }
        } else {
            final YCrashManager yCrashManager = YCrashManager.getInstance();
            final String msg = String.format(Locale.getDefault(), "Missing userID in TokBox connection %s", stream.getConnection().getConnectionId());
            final IllegalStateException ex = new IllegalStateException(msg);
            yCrashManager.handleSilentException(ex);
        }
    }

    /**
     * Releases the subscriber for a dropped stream. Unlike onStreamReceived, a stale or unknown
     * stream does not return early; only the listener and roomManager notices are skipped, and the
     * subscriber cleanup below still runs.
     */
    @Override
    public void onStreamDropped(Session session, Stream stream) {
        Timber.i("TokBox stream was destroyed.");
        ConnectionData connectionData = serializer.fromJson(stream.getConnection().getData(), ConnectionData.class);
        String userID = connectionData.getUserID();

        if (!TextUtils.isEmpty(userID)) {

            final ConnectionState cachedStream = streams.get(userID);

            // if cached stream has a higher sequence number than new stream, ignore
            if (cachedStream != null) {
                // A stale drop (cached sequence higher than the dropped stream's) only logs. A
                // drop for the local user's own entry is skipped by the next branch.
                if (cachedStream.getConnectionData().getRoomSequenceNumber() > connectionData.getRoomSequenceNumber()) {
                    Timber.i("We received a stale stream");
                } else if (!cachedStream.getConnectionData().getUserID().equals(User.getCurrentUserId())) {
                    TokboxListener listener = listenerRef.get();
                    if (listener != null && !roomManager.isHostUser(userID)) {
                        listener.onStreamRemoved(cachedStream);
                    }

                    // roomManager is also notified from onConnectionDestroyed, so one user leaving
                    // can reach it from both callbacks.
                    roomManager.onConnectionDestroyed(cachedStream);
                }
            } else {
                final YCrashManager yCrashManager = YCrashManager.getInstance();
                final IllegalStateException ex = new IllegalStateException("cannot find room stream for user onStreamDropped");
                yCrashManager.handleSilentException(ex);
            }

            // the subscriber is released in every case
            Subscriber subscriber = subscribers.get(userID);
            // A missing subscriber only logs. This happens after unsubscribeAll, or for the local
            // user and host views that were never stored.
            if (subscriber == null) {
                Timber.e("The subscriber stream has been dropped already.");
            } else {
                this.session.unsubscribe(subscriber);
                subscribers.remove(userID);
            }
        } else {
            final YCrashManager yCrashManager = YCrashManager.getInstance();
            final String msg = String.format(Locale.getDefault(), "Missing userID in TokBox connection %s", stream.getConnection().getConnectionId());
            final IllegalStateException ex = new IllegalStateException(msg);
            yCrashManager.handleSilentException(ex);
        }
    }

    /**
     * Session errors are only logged. Connection state and the publisher are left as they are.
     */
    @Override
    public void onError(Session session, OpentokError opentokError) {
        Timber.e("here TokBox stream got error: %s.", opentokError.getMessage());
    }

    /**
     * Adds a remote user to `streams` after checking their connection data. Each failed check
     * reports a silent exception and adds nothing.
     */
    @Override
    public void onConnectionCreated(Session session, Connection tokboxConnection) {
        Timber.i("Created TokBox connection.");
        // Callback sent by the session when a connection to the Tokbox session has been created.
        if (TextUtils.isEmpty(tokboxConnection.getData())) {
            final YCrashManager yCrashManager = YCrashManager.getInstance();
            final String msg = String.format(Locale.getDefault(), "TokBox connection data JSON string is undefined for connection %s.", tokboxConnection.getConnectionId());
            final IllegalStateException ex = new IllegalStateException(msg);
            yCrashManager.handleSilentException(ex);
        } else {
            // Parsed with the same serializer that builds this device's data, so the field layout
            // matches on both ends.
            ConnectionData connectionData = serializer.fromJson(tokboxConnection.getData(), ConnectionData.class);
            String userID = connectionData.getUserID();

            if (TextUtils.isEmpty(userID)) {
                final YCrashManager yCrashManager = YCrashManager.getInstance();
                final String msg = String.format(Locale.getDefault(), "Missing userID in TokBox connection %s", tokboxConnection.getConnectionId());
                final IllegalStateException ex = new IllegalStateException(msg);
                yCrashManager.handleSilentException(ex);
            } else {
                // we don't need to provide a subscriber object for the local user
                // we just need to know that we are in the session
                if (userID.equals(User.getCurrentUserId())) {
                    // The local user's own connection is not tracked, so getStreamCount counts
                    // remote users only.
                    return;
                }
                ConnectionState mConnectionState;

                // Checks name, then nickname, then sequence number, and reports only the first one
                // that fails. A sequence of 0 is rejected, and 1 is the lowest accepted value.
                if (TextUtils.isEmpty(connectionData.getName())) {
                    final YCrashManager yCrashManager = YCrashManager.getInstance();
                    final String msg = String.format(Locale.getDefault(), "Missing name in TokBox connection %s", tokboxConnection.getConnectionId());
                    final IllegalStateException ex = new IllegalStateException(msg);
                    yCrashManager.handleSilentException(ex);
                } else if (TextUtils.isEmpty(connectionData.getNickname())) {
                    final YCrashManager yCrashManager = YCrashManager.getInstance();
                    final String msg = String.format(Locale.getDefault(), "Missing nickname in TokBox connection %s", tokboxConnection.getConnectionId());
                    final IllegalStateException ex = new IllegalStateException(msg);
                    yCrashManager.handleSilentException(ex);
                } else if (connectionData.getRoomSequenceNumber() < 1) {
                    final YCrashManager yCrashManager = YCrashManager.getInstance();
                    final String msg = String.format(Locale.getDefault(), "Missing room sequence number in TokBox connection %s", tokboxConnection.getConnectionId());
                    final IllegalStateException ex = new IllegalStateException(msg);
                    yCrashManager.handleSilentException(ex);
                } else {
                    // The new state is activated before the insert, so the listener and
                    // roomManager receive it already active.
                    mConnectionState = new ConnectionState(tokboxConnection, connectionData);
                    mConnectionState.activate();

                    // Returns false when a connection with an equal or higher sequence number is
                    // already cached for this user. In that case neither the listener nor
                    // roomManager hears about it.
                    boolean didPut = putStreamIfNewer(userID, mConnectionState);

                    TokboxListener listener = listenerRef.get();
                    // Host users are kept out of the listener's view callbacks, but roomManager is
                    // still told about them below.
                    if (listener != null && didPut && !roomManager.isHostUser(userID)) {
                        listener.onStreamAdded(mConnectionState);
                    }

                    if (didPut) {
                        roomManager.onConnectionCreated(mConnectionState);
                    }
                }
            }
        }
    }

    /**
     * Removes a departing user from `streams`, unless the destroyed connection is older than the
     * one already cached.
     */
    @Override
    public void onConnectionDestroyed(Session session, Connection tokboxConnection) {
        Timber.i("Destroyed TokBox connection.");
        ConnectionData connectionData = serializer.fromJson(tokboxConnection.getData(), ConnectionData.class);
        String userID = connectionData.getUserID();

        if (!TextUtils.isEmpty(userID)) {
            final ConnectionState cachedStream = streams.get(userID);

            if (cachedStream != null) {
                // if cached stream has a higher sequence number than new stream, ignore
                if (cachedStream.getConnectionData().getRoomSequenceNumber() > connectionData.getRoomSequenceNumber()) {
                    Timber.i("We received a stale stream");
                    return;
                }
            } else {
                final YCrashManager yCrashManager = YCrashManager.getInstance();
                final IllegalStateException ex = new IllegalStateException("cannot find room stream for user onConnectionDestroyed");
                yCrashManager.handleSilentException(ex);
                return;
            }

            // Removal is followed right away by a count update, so streamCountSubject matches the
            // map size.
            streams.remove(userID);
            streamCountSubject.onNext(streams.size());

            TokboxListener listener = listenerRef.get();
            if (listener != null && !roomManager.isHostUser(userID)) {
                // The listener is told only about non-host users, while roomManager is told about
                // every user removed.
                listener.onStreamMuted(cachedStream);
            }
            roomManager.onConnectionDestroyed(cachedStream);
        } else {
            final YCrashManager yCrashManager = YCrashManager.getInstance();
            final String msg = String.format(Locale.getDefault(), "Missing userID in TokBox connection %s", tokboxConnection.getConnectionId());
            final IllegalStateException ex = new IllegalStateException(msg);
            yCrashManager.handleSilentException(ex);
        }
    }

    /**
     * Routes signals from other participants to roomManager by type, or to the event bus.
     */
    @Override
    public void onSignalReceived(Session session, String type, String data, Connection connection) {
        Timber.i("Destroyed TokBox connection.");
        //ignore signals not sent from current session
        if (!session.getSessionId().equals(this.session.getSessionId())) {
            return;
        }
        // Signals from the local connection, and signals with no connection, fail the check below
        // and are ignored.
        String localConnectionId = session.getConnection().getConnectionId();

        if (connection != null && !connection.getConnectionId().equals(localConnectionId)) {
            // Callback sent by the session when a signal has been received from another Tokbox connection.
            String userID = serializer.fromJson(connection.getData(), ConnectionData.class).getUserID();

            // use cached name for more reliability than parsing the json data each time
            if (!TextUtils.isEmpty(userID)) {
                // The sender must be a tracked remote user. The display nickname comes from the
                // cached ConnectionData and falls back to the name only when the nickname is null.
                if (streams.containsKey(userID)) {
                    String nickname = streams.get(userID)
                            .getConnectionData().getNickname();

                    if (nickname == null) {
                        nickname = streams.get(userID).getConnectionData().getName();
                    }

                    // Each known type is parsed with signalGson into its own model and passed to
                    // roomManager. Content and lock signals also carry the sender's nickname.
                    if ("RoomContentSignal".equals(type)) {
                        RoomContentSignal signal = signalGson.fromJson(data, RoomContentSignal.class);
                        roomManager.handleContentSignal(signal, nickname);
                    } else if ("RoomLockSignal".equals(type)) {
                        LockRoomSignal signal = signalGson.fromJson(data, LockRoomSignal.class);
                        roomManager.handleLockSignal(signal, nickname);
                    } else if ("ImageAnimationSignal".equals(type)) {
                        ImageAnimationSignal signal = signalGson.fromJson(data, ImageAnimationSignal.class);
                        roomManager.handleImageAnimation(signal);
                    } else if ("RoomManagerSignal".equals(type)) {
                        RoomModeratorSignal signal = signalGson.fromJson(data, RoomModeratorSignal.class);
                        roomManager.handleModeratorSignal(signal);
                    } else {
                        // A null or empty type does nothing more. UserRoomSignal and
                        // PlayerStateSignal are dropped, and any other non-empty type sends an
                        // Event.Search with the nickname to the event bus.
                        Timber.d("unknown action fired " + type);
                        if (!TextUtils.isEmpty(type)) {
                            // This type of signal is expected; simply ignore.
                            if (type.equals("UserRoomSignal")
                                    || type.equals("PlayerStateSignal")) {
                                // Do nothing
                            } else {
                                eventBus.emit(new Event.Search(nickname));
                            }
                        }
                    }
                } else {
                    // The sender's user id is known but they are not in `streams`, for example
                    // after onConnectionDestroyed removed them, so the signal is reported and
                    // discarded.
                    final YCrashManager yCrashManager = YCrashManager.getInstance();
                    final String msg = String.format(Locale.getDefault(), "Signal sender can't be found in current room streams");
                    final IllegalStateException ex = new IllegalStateException(msg);
                    yCrashManager.handleSilentException(ex);
                }
            } else {
                final YCrashManager yCrashManager = YCrashManager.getInstance();
                final String msg = String.format(Locale.getDefault(), "Missing userID in TokBox connection %s", connection.getConnectionId());
                final IllegalStateException ex = new IllegalStateException(msg);
                yCrashManager.handleSilentException(ex);
            }
        }
    }

    /**
     * Publisher callback raised after session.publish creates the local stream. When the publisher
     * field is set, that same publisher is passed to the listener.
     */
    @Override
    public void onStreamCreated(PublisherKit publisherKit, com.opentok.android.Stream stream) {
        Timber.i("TokBox publisher stream was created.");
        if (publisher == null) {
            Timber.e("Publisher has not been created.");
        } else {
            TokboxListener listener = listenerRef.get();
            if (listener != null) {
                listener.onPublisherRemoved(publisher);
            }
        }
    }

    /**
     * Only logged. The publisher is released through stopPublishing or onDisconnected.
     */
    @Override
    public void onStreamDestroyed(PublisherKit publisherKit, com.opentok.android.Stream stream) {
        Timber.i("TokBox publisher stream was destroyed.");
    }

    /**
     * Publisher errors are only logged, and publishingState is left unchanged.
     */
    @Override
    public void onError(PublisherKit publisherKit, OpentokError error) {
        Timber.i("TokBox publisher stream error.");
    }

    // END TOKBOX REGION

    Session getSession() {
        // Package-private access to the current Session, which is null until connectToSession
        // builds it.
        return session;
    }

    /**
     * Setting a non-null session makes start log instead of connecting, and makes connectToSession
     * return false.
     */
    void setSession(Session session) {
        this.session = session;
    }

    /**
     * Unpublishes only when both the session and the publisher exist. The publisher listener is
     * detached and the field cleared even without a session, so a second call only logs.
     */
    public void stopPublishing() {
        if (session == null || publisher == null) {
            Timber.e("The TokBox session has already been disconnected.");
        } else {
            session.unpublish(publisher);
        }
        if (publisher == null) {
            Timber.e("The TokBox publisher has already been unpublished.");
        } else {
            publisher.setPublisherListener(null);
            publisher = null;
        }
    }

    /*
        Unsubscribes all existing subscriber streams
     */
    public void unsubscribeAll() {
        // Requires a session. Null map values are filtered out, each subscriber is unsubscribed
        // and its listeners detached so it stops calling back, and the map is then cleared.
        if (session == null) {
            Timber.e("The TokBox session has already been disconnected.");
        } else {
            if (subscribers == null || subscribers.size() == 0) {
                Timber.e("The TokBox subscribers have already been unsubscribed.");
            } else {
                Iterable<Subscriber> subList = Iterables.filter(subscribers.values(), Predicates.notNull());
                for (Subscriber subscriber : subList) {
                    session.unsubscribe(subscriber);
                    subscriber.setVideoListener(null);
                    subscriber.setStreamListener(null);
                }
                subscribers.clear();
            }
        }
    }

    /**
     * Sets connecting even when a session already exists. Otherwise it starts the asynchronous
     * token request and rebuilds any mute or visibility subscription that stop disposed.
     */
    public void start() {
        connecting = true;
        if (session != null) {
            Timber.e("Session connection has already started!");
        } else {
            // Returns before the session connects. The connection happens later on
            // observeScheduler once a token arrives.
            connectSession();
            // After the first start the subscriptions from the constructor are still live, so they
            // are rebuilt only after stop has disposed them.
            if (muteSubscription.isDisposed()) {
                muteSubscription = muteEvents.subscribe(event -> setAudioEnabled(!event.isCompleted()));
            }
            if (visibilitySubscription.isDisposed()) {
                visibilitySubscription = visibilityEvents.distinctUntilChanged()
                        .subscribe(event -> setAudioEnabled(!event.loading));
            }
        }
    }

    /**
     * Without a session it only logs. Otherwise it hands this object to the disconnector and
     * clears connecting, so pauseSession stops acting.
     */
    public void stop() {
        if (session == null) {
            Timber.e("The TokBox session has already been disconnected.");
        } else {
            detachObserver();
            connecting = false;
            // Both the mute and visibility subscriptions are disposed here; start rebuilds them.
            muteSubscription.dispose();
            visibilitySubscription.dispose();
        }
    }

    /**
     * Pauses the SDK session only while connecting, not already paused, and with a session
     * present.
     */
    public void pauseSession() {
        if (connecting == true && paused == false && session != null) {
            session.onPause();
            paused = true;
        }
    }

    /**
     * Undoes pauseSession. It is a no-op unless a pause actually happened and the session still
     * exists.
     */
    public void resumeSession() {
        if (paused == true && session != null) {
            session.onResume();
            paused = false;
        }
    }

    /**
     * Sends only when the caller's target id equals the current session id, which keeps a signal
     * meant for an earlier room from going into this one. The payload uses signalGson, so
     * onSignalReceived on other devices can parse it back.
     */
    public void sendSignal(String targetSessionId, TokboxSignal signal) {
        if (session == null) {
            Timber.e("The TokBox session is null.");
        } else if (session.getSessionId() == null
                || !session.getSessionId().equals(targetSessionId)) {
            Timber.e("The TokBox session is not matched.");
        } else {
            session.sendSignal(signal.getTypeName(), signalGson.toJson(signal));
        }
    }

    // MARK: Session management

    private void connectSession() {
        // Without a signed-in user nothing is requested, so no session is created and no callbacks
        // follow.
        if (User.getCurrentUser() == null) {
            Timber.e(SessionEndReason.noUser.toString());
            return;
        }
        // An empty id means no room exists yet, so a new one is created. Otherwise a token for the
        // given session is requested.
        if (TextUtils.isEmpty(sessionId)) {
            createNewSession();
        } else {
            joinExistingSession();
        }
    }

    /**
     * Passes this object to the SessionDisconnector, which carries out the actual disconnect.
     */
    private void detachObserver() {
        sessionObserver.disconnectSession(TokboxSession.this);
    }

    /**
     * Asks the backend to create a session, then connects with the returned token. Any failure is
     * only logged, so the session stays null and start can be called again.
     */
    private void createNewSession() {
        Timber.i("Creating TokBox session");
        Timber.i("Requesting token for new TokBox session");
        // flatMap turns the raw response into an error unless both sessionId and token are
        // present, non-null Strings. For example, a response with a sessionId but no token fails
        // with noToken.
        PineappleFunctions.createSession(buildConnectionData())
                .flatMap(response -> {
                    // both a session id and a token are required; the new session id is remembered
                    Single<Map<String, String>> single;
                    if (response.containsKey("sessionId") && response.get("sessionId") != null) {
                        if (response.containsKey("token") && response.get("token") != null) {
                            Map<String, String> sessionInfo = new HashMap<>();
                            Object newSessionId = response.get("sessionId");
                            Object token = response.get("token");
                            if (!(newSessionId instanceof String)) {
                                single = Single.error(new Exception(SessionEndReason.noID.toString()));
                            } else if (!(token instanceof String)) {
                                single = Single.error(new Exception(SessionEndReason.noToken.toString()));
                            } else {
                                sessionInfo.put("sessionId", (String) newSessionId);
                                // The field is updated inside flatMap, before the switch to
                                // observeScheduler, so connectToSession's Session constructor sees
                                // the new id.
                                sessionId = (String) newSessionId;
                                sessionInfo.put("token", (String) token);
                                single = Single.just(sessionInfo);
                            }
                        } else {
                            single = Single.error(new Exception(SessionEndReason.noToken.toString()));
                        }
                    } else {
                        single = Single.error(new Exception(SessionEndReason.noID.toString()));
                    }
                    return single;
                })
                .observeOn(observeScheduler)
                .subscribe(sessionInfo -> connectToSession(sessionInfo.get("token")),
                        throwable -> Timber.e(throwable.getMessage()));
    }

    /**
     * Requests a publisher token for the known sessionId. Only the token is needed because the id
     * is already set, and a missing or non-String token fails with noToken.
     */
    private void joinExistingSession() {

        Timber.i("Connecting to existing TokBox session.");
        Timber.i("Requesting token for existing TokBox session.");

        PineappleFunctions
                .getTokenForPublisher(sessionId, buildConnectionData())
                .flatMap(response -> {
                    Single<Map<String, String>> single;
                    if (response.containsKey("token") && response.get("token") != null) {
                        Object token = response.get("token");
                        if (!(token instanceof String)) {
                            single = Single.error(new Exception(SessionEndReason.noToken.toString()));
                        } else {
                            Map<String, String> tokenInfo = new HashMap<>();
                            tokenInfo.put("token", (String) token);
                            single = Single.just(tokenInfo);
                        }
                    } else {
                        single = Single.error(new Exception(SessionEndReason.noToken.toString()));
                    }
                    return single;
                })
                .observeOn(observeScheduler)
                .subscribe(tokenInfo -> connectToSession(tokenInfo.get("token")),
                        throwable -> Timber.e(throwable.getMessage()));
    }

    /**
     * Builds the JSON that remote clients parse in onConnectionCreated: object id, name, nickname
     * and room sequence number. It returns an empty string without a signed-in user, though
     * connectSession already returns early in that case.
     */
    private String buildConnectionData() {
        String data = "";
        if (User.getCurrentUser() == null) {
            Timber.e("User is not signed in yet!");
        } else {
            ConnectionData connectionData = new ConnectionData(
                    User.getCurrentUser().getObjectId(),
                    User.getCurrentUser().name(),
                    User.getCurrentUser().nickname(),
                    User.getCurrentUser().getRoomSequenceNumber());
            data = serializer.toJson(connectionData);
        }
        return data;
    }

    /**
     * A true result means connect was started, not that the session is connected; onConnected
     * follows later. It returns false when a session already exists or the context has been
     * collected.
     */
    boolean connectToSession(String token) {
        Timber.i("Connecting TokBox session.");

        if (session != null) {
            Timber.e("TokBoxSession should be null!");
            return false;
        }

        Context context = contextRef.get();
        if (null == context) {
            Timber.e("context is null at this point.");
            return false;
        }

        // The Session is built with the sessionId field, which createNewSession may have just set.
        session = new Session(context, "YOUR_TOKBOX_API_KEY", sessionId);
        // All three listeners are attached before connect, so callbacks raised by the connection
        // reach this object.
        session.setSessionListener(this);
        session.setConnectionListener(this);
        session.setSignalListener(this);
        session.connect(token);
        return true;
    }

    /**
     * Applies one flag to both directions: the local microphone and the incoming audio of every
     * stored subscriber. For example, a completed mute event passes false, which silences the
     * publisher and all remote audio.
     */
    protected void setAudioEnabled(boolean enabled) {
        if (publisher != null) {
            publisher.setPublishAudio(enabled);
        }

        Iterable<Subscriber> subList = Iterables.filter(subscribers.values(), Predicates.notNull());
        for (Subscriber subscriber : subList) {
            subscriber.setSubscribeToAudio(enabled);
        }
    }

    protected void markNotPublishing() {
        // Sends false without touching the publisher, so observers see not-publishing while the
        // session stays as it is.
        publishingState.onNext(false);
    }

    public Publisher getPublisher() {
        return publisher;
    }

    /**
     * Counts remote users only, since the local user's connection is skipped before insertion.
     * onConnected compares this value with the room limit.
     */
    public int getStreamCount() {
        return streams.size();
    }

    /**
     * This and the following subscriber callbacks share one pattern: read the user id from the
     * subscriber's stream connection, look up the cached state, return on an unknown or stale
     * entry, then update that state and notify the listener.
     */
    @Override
    public void onReconnected(SubscriberKit subscriberKit) {
        Timber.i("here subscriber reconnected");

        ConnectionData connectionData = serializer.fromJson(subscriberKit.getStream().getConnection().getData(), ConnectionData.class);
        String userID = connectionData.getUserID();

        if (!TextUtils.isEmpty(userID)) {


            final ConnectionState cachedStream = streams.get(userID);

            if (cachedStream != null) {
                // if cached stream has a higher sequence number than new stream, ignore
                if (cachedStream.getConnectionData().getRoomSequenceNumber() > connectionData.getRoomSequenceNumber()) {
                    Timber.i("We received a stale stream");
                    return;
                }
            }else {
                final YCrashManager yCrashManager = YCrashManager.getInstance();
                final IllegalStateException ex = new IllegalStateException("cannot find room stream for user onReconnected");
                yCrashManager.handleSilentException(ex);
                return;
            }

            // The cached state is marked unmuted before the listener is told, so the listener
            // reads the updated state.
            cachedStream.unmute();

            TokboxListener listener = listenerRef.get();
            if (listener != null) {
                listener.onStreamError(cachedStream);
            }
        } else {
            final YCrashManager yCrashManager = YCrashManager.getInstance();
            final String msg = String.format(Locale.getDefault(), "Missing userID in TokBox connection %s", subscriberKit.getStream().getConnection().getConnectionId());
            final IllegalStateException ex = new IllegalStateException(msg);
            yCrashManager.handleSilentException(ex);
        }
    }

    @Override
    public void onDisconnected(SubscriberKit subscriberKit) {
        Timber.i("here subscriber disconnected");

        ConnectionData connectionData = serializer.fromJson(subscriberKit.getStream().getConnection().getData(), ConnectionData.class);
        String userID = connectionData.getUserID();

        if (!TextUtils.isEmpty(userID)) {
            final ConnectionState cachedStream = streams.get(userID);

            if (cachedStream != null) {
                // if cached stream has a higher sequence number than new stream, ignore
                if (cachedStream.getConnectionData().getRoomSequenceNumber() > connectionData.getRoomSequenceNumber()) {
                    Timber.i("We received a stale stream");
                    return;
                }
            }else {
                final YCrashManager yCrashManager = YCrashManager.getInstance();
                final IllegalStateException ex = new IllegalStateException("cannot find room stream for user onDisconnected");
                yCrashManager.handleSilentException(ex);
                return;
            }

            // The cached state is marked muted first, and the listener then receives an audio
            // change for that user.
            cachedStream.mute();
            TokboxListener listener = listenerRef.get();

            if (listener != null) {
                listener.onAudioChanged(cachedStream);
            }
        } else {
            final YCrashManager yCrashManager = YCrashManager.getInstance();
            final String msg = String.format(Locale.getDefault(), "Missing userID in TokBox connection %s", subscriberKit.getStream().getConnection().getConnectionId());
            final IllegalStateException ex = new IllegalStateException(msg);
            yCrashManager.handleSilentException(ex);
        }
    }

    @Override
    public void onVideoDataReceived(SubscriberKit subscriberKit) {
        Timber.i("here subscriber video data received");

        ConnectionData connectionData = serializer.fromJson(subscriberKit.getStream().getConnection().getData(), ConnectionData.class);
        String userID = connectionData.getUserID();

        if (!TextUtils.isEmpty(userID)) {
            final ConnectionState cachedStream = streams.get(userID);

            if (cachedStream != null) {
                // if cached stream has a higher sequence number than new stream, ignore
                if (cachedStream.getConnectionData().getRoomSequenceNumber() > connectionData.getRoomSequenceNumber()) {
                    Timber.i("We received a stale stream");
                    return;
                }
            }else {
                final YCrashManager yCrashManager = YCrashManager.getInstance();
                final IllegalStateException ex = new IllegalStateException("cannot find room stream for user onVideoDataReceived");
                yCrashManager.handleSilentException(ex);
                return;
            }

            // The cached state is deactivated before the listener is notified. Incoming video data
            // for an unknown user is reported instead.
            cachedStream.deactivate();
            TokboxListener listener = listenerRef.get();
            if (listener != null) {
                listener.onStreamUnmuted(cachedStream);
            }
        } else {
            final YCrashManager yCrashManager = YCrashManager.getInstance();
            final String msg = String.format(Locale.getDefault(), "Missing userID in TokBox connection %s", subscriberKit.getStream().getConnection().getConnectionId());
            final IllegalStateException ex = new IllegalStateException(msg);
            yCrashManager.handleSilentException(ex);
        }
    }

    @Override
    public void onVideoDisabled(SubscriberKit subscriberKit, String reason) {

        Timber.i("here subscriber video disabled");

        ConnectionData connectionData = serializer.fromJson(subscriberKit.getStream().getConnection().getData(), ConnectionData.class);
        String userID = connectionData.getUserID();

        if (!TextUtils.isEmpty(userID)) {
            final ConnectionState cachedStream = streams.get(userID);

            if (cachedStream != null) {
                // if cached stream has a higher sequence number than new stream, ignore
                if (cachedStream.getConnectionData().getRoomSequenceNumber() > connectionData.getRoomSequenceNumber()) {
                    Timber.i("We received a stale stream");
                    return;
                }
            }else {
                final YCrashManager yCrashManager = YCrashManager.getInstance();
                final IllegalStateException ex = new IllegalStateException("cannot find room stream for user onVideoDisabled");
                yCrashManager.handleSilentException(ex);
                return;
            }

            // The cached state is paused before the listener is notified.
            cachedStream.pause();
            TokboxListener listener = listenerRef.get();
            if (listener != null) {
                listener.onVideoStarted(cachedStream);
            }
        } else {
            final YCrashManager yCrashManager = YCrashManager.getInstance();
            final String msg = String.format(Locale.getDefault(), "Missing userID in TokBox connection %s", subscriberKit.getStream().getConnection().getConnectionId());
            final IllegalStateException ex = new IllegalStateException(msg);
            yCrashManager.handleSilentException(ex);
        }
    }

    @Override
    public void onVideoEnabled(SubscriberKit subscriberKit, String reason) {

        Timber.i("here subscriber video enabled");

        ConnectionData connectionData = serializer.fromJson(subscriberKit.getStream().getConnection().getData(), ConnectionData.class);
        String userID = connectionData.getUserID();

        if (!TextUtils.isEmpty(userID)) {
            final ConnectionState cachedStream = streams.get(userID);

            if (cachedStream != null) {
                // if cached stream has a higher sequence number than new stream, ignore
                if (cachedStream.getConnectionData().getRoomSequenceNumber() > connectionData.getRoomSequenceNumber()) {
                    Timber.i("We received a stale stream");
                    return;
                }

            }else {
                final YCrashManager yCrashManager = YCrashManager.getInstance();
                final IllegalStateException ex = new IllegalStateException("cannot find room stream for user onVideoEnabled");
                yCrashManager.handleSilentException(ex);
                return;
            }


            // The cached state is resumed before the listener is notified. The stale check above
            // uses the same sequence rule as the other subscriber callbacks.
            cachedStream.resume();
            TokboxListener listener = listenerRef.get();
            if (listener != null) {
                listener.onVideoStopped(cachedStream);
            }
        } else {
            final YCrashManager yCrashManager = YCrashManager.getInstance();
            final String msg = String.format(Locale.getDefault(), "Missing userID in TokBox connection %s", subscriberKit.getStream().getConnection().getConnectionId());
            final IllegalStateException ex = new IllegalStateException(msg);
            yCrashManager.handleSilentException(ex);
        }
    }

    /**
     * Warnings about video being disabled are not acted on. Only the actual disable and enable
     * callbacks change state.
     */
    @Override
    public void onVideoDisableWarning(SubscriberKit subscriberKit) {
        // Not implemented
    }

    /**
     * Lifting the warning likewise has no effect here.
     */
    @Override
    public void onVideoDisableWarningLifted(SubscriberKit subscriberKit) {
        // Not implemented
    }

    /**
     * Inserts or replaces a user's state only when it is new or strictly newer. Example: cached 3
     * and new 4 replaces the entry and returns true; cached 3 and new 3 keeps the old entry and
     * returns false.
     */
    private boolean putStreamIfNewer(String userID, ConnectionState state) {
        boolean didPut = true;

        // ensure that the connection being added has the higher sequence number
        if (streams.containsKey(userID)) {
            final ConnectionState cachedStream = streams.get(userID);

            // A replacement keeps the map size the same, so only the new-user branch below updates
            // peakStreamCount.
            if (cachedStream.getConnectionData().getRoomSequenceNumber() < state.getConnectionData().getRoomSequenceNumber()) {
                streams.put(userID, state);
                streamCountSubject.onNext(this.streams.size());
            } else {
                didPut = false;
            }
        } else {
            streams.put(userID, state);
            streamCountSubject.onNext(this.streams.size());
            // The peak follows the largest size reached. Removals lower the size but not the peak
            // until onDisconnected resets it.
            peakStreamCount = Math.max(streams.size(), peakStreamCount);
        }
        return didPut;
    }
}
