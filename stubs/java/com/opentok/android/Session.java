// Stand-in for the OpenTok Android SDK (com.opentok.android), whose real Session needs a native
// core and the network. This one works inside one process: Sessions built with the same session
// id meet in a static registry once connected. Publishing a stream tells the other sessions
// (onStreamReceived), unpublishing or disconnecting takes it back (onStreamDropped), connections
// come and go (onConnectionCreated/Destroyed) and signals reach every connected session of the id,
// the sender included, or only the target connection. The api key is kept for nothing and the
// token is any string; when it has OpenTok's public token layout ("T1==" + base64 of
// "...&connection_data=<url-encoded>") its connection data becomes Connection.getData().
// State changes at once; every listener callback is posted to the main looper and finds the
// listener that is set when it runs.
package com.opentok.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Session {

    public interface SessionListener {
        void onConnected(Session session);

        void onDisconnected(Session session);

        void onStreamReceived(Session session, Stream stream);

        void onStreamDropped(Session session, Stream stream);

        void onError(Session session, OpentokError error);
    }

    public interface ConnectionListener {
        void onConnectionCreated(Session session, Connection connection);

        void onConnectionDestroyed(Session session, Connection connection);
    }

    public interface SignalListener {
        void onSignalReceived(Session session, String type, String data, Connection connection);
    }

    /** Connected sessions by session id: where the sessions of this process meet. Also the lock. */
    private static final Map<String, List<Session>> ROOMS = new HashMap<>();

    private final String sessionId;
    private SessionListener sessionListener;
    private ConnectionListener connectionListener;
    private SignalListener signalListener;
    private Connection connection;
    private boolean connected;
    private final List<Stream> published = new ArrayList<>();
    private final List<SubscriberKit> subscribers = new ArrayList<>();

    public Session(Context context, String apiKey, String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    /** This client's connection; null until connect(). */
    public Connection getConnection() {
        return connection;
    }

    public void setSessionListener(SessionListener listener) {
        sessionListener = listener;
    }

    public void setConnectionListener(ConnectionListener listener) {
        connectionListener = listener;
    }

    public void setSignalListener(SignalListener listener) {
        signalListener = listener;
    }

    /**
     * Joins the sessions with this id. This session hears onConnectionCreated for each connection
     * already there, then onConnected, then onStreamReceived for each stream already published;
     * the others hear onConnectionCreated for this one.
     */
    public void connect(String token) {
        synchronized (ROOMS) {
            if (connected) {
                error("The session is already connected.");
                return;
            }
            List<Session> peers = peers();
            connection = new Connection(UUID.randomUUID().toString(), connectionData(token));
            connected = true;
            ROOMS.computeIfAbsent(sessionId, id -> new ArrayList<>()).add(this);
            for (Session peer : peers) {
                Connection theirs = peer.connection;
                toConnection(l -> l.onConnectionCreated(this, theirs));
            }
            toSession(l -> l.onConnected(this));
            for (Session peer : peers) {
                for (Stream stream : peer.published) {
                    toSession(l -> l.onStreamReceived(this, stream));
                }
            }
            Connection mine = connection;
            for (Session peer : peers) {
                peer.toConnection(l -> l.onConnectionCreated(peer, mine));
            }
        }
    }

    /**
     * Unpublishes and unsubscribes everything, leaves the registry (the others hear
     * onConnectionDestroyed after the onStreamDropped of its streams) and reports onDisconnected.
     */
    public void disconnect() {
        synchronized (ROOMS) {
            if (!connected) {
                return;
            }
            for (Stream stream : new ArrayList<>(published)) {
                unpublish(stream.publisher());
            }
            for (SubscriberKit subscriber : new ArrayList<>(subscribers)) {
                unsubscribe(subscriber);
            }
            connected = false;
            List<Session> room = ROOMS.get(sessionId);
            room.remove(this);
            if (room.isEmpty()) {
                ROOMS.remove(sessionId);
            }
            Connection mine = connection;
            for (Session peer : room) {
                peer.toConnection(l -> l.onConnectionDestroyed(peer, mine));
            }
            toSession(l -> l.onDisconnected(this));
        }
    }

    /** The publisher hears onStreamCreated; every other session hears onStreamReceived. */
    public void publish(PublisherKit publisher) {
        synchronized (ROOMS) {
            if (!connected) {
                publisher.error("The session is not connected.");
                return;
            }
            if (publisher.stream != null) {
                publisher.error("The publisher is already publishing.");
                return;
            }
            Stream stream = new Stream(UUID.randomUUID().toString(), connection, publisher);
            publisher.session = this;
            publisher.stream = stream;
            published.add(stream);
            AudioDeviceManager.capturer(true);
            publisher.toListener(l -> l.onStreamCreated(publisher, stream));
            for (Session peer : peers()) {
                peer.toSession(l -> l.onStreamReceived(peer, stream));
            }
        }
    }

    /** Ignored for null or for a publisher that this session does not publish. */
    public void unpublish(PublisherKit publisher) {
        synchronized (ROOMS) {
            if (publisher == null || publisher.session != this) {
                return;
            }
            Stream stream = publisher.stream;
            published.remove(stream);
            publisher.session = null;
            publisher.stream = null;
            AudioDeviceManager.capturer(false);
            publisher.toListener(l -> l.onStreamDestroyed(publisher, stream));
            for (Session peer : peers()) {
                peer.toSession(l -> l.onStreamDropped(peer, stream));
            }
        }
    }

    /**
     * Subscribes to a stream still published in this session. When it has video and the
     * subscriber wants video, the subscriber hears onVideoDataReceived.
     */
    public void subscribe(SubscriberKit subscriber) {
        synchronized (ROOMS) {
            if (!connected) {
                error("The session is not connected.");
                return;
            }
            if (subscriber.session != null) {
                error("The subscriber is already subscribed.");
                return;
            }
            Stream stream = subscriber.getStream();
            if (!isPublishedHere(stream)) {
                error("The stream " + stream + " is not in session " + sessionId + ".");
                return;
            }
            subscriber.session = this;
            subscribers.add(subscriber);
            AudioDeviceManager.renderer(true);
            if (stream.hasVideo() && subscriber.getSubscribeToVideo()) {
                subscriber.toVideoListener(l -> l.onVideoDataReceived(subscriber));
            }
        }
    }

    /** Ignored for null or for a subscriber that this session does not hold. */
    public void unsubscribe(SubscriberKit subscriber) {
        synchronized (ROOMS) {
            if (subscriber == null || subscriber.session != this) {
                return;
            }
            subscribers.remove(subscriber);
            subscriber.session = null;
            AudioDeviceManager.renderer(false);
        }
    }

    /** Sends to every connected session with this id, this one included. */
    public void sendSignal(String type, String data) {
        signal(type, data, null);
    }

    /** Sends only to the session whose connection is the given one. */
    public void sendSignal(String type, String data, Connection connection) {
        signal(type, data, connection);
    }

    /** Passed on to the audio device set with AudioDeviceManager; no media flows otherwise. */
    public void onPause() {
        AudioDeviceManager.pause(true);
    }

    public void onResume() {
        AudioDeviceManager.pause(false);
    }

    private void signal(String type, String data, Connection target) {
        synchronized (ROOMS) {
            if (!connected) {
                error("The session is not connected; the signal is not sent.");
                return;
            }
            Connection from = connection;
            for (Session to : ROOMS.get(sessionId)) {
                if (target == null || to.connection.getConnectionId().equals(target.getConnectionId())) {
                    to.toSignal(l -> l.onSignalReceived(to, type, data, from));
                }
            }
        }
    }

    /** Tells the subscribers of a stream that its video went off or on. */
    static void videoChanged(Stream stream, boolean enabled, String reason) {
        synchronized (ROOMS) {
            for (List<Session> room : ROOMS.values()) {
                for (Session session : room) {
                    for (SubscriberKit subscriber : session.subscribers) {
                        if (subscriber.getStream() == stream && subscriber.getSubscribeToVideo()) {
                            subscriber.videoChanged(enabled, reason);
                        }
                    }
                }
            }
        }
    }

    private boolean isPublishedHere(Stream stream) {
        for (Session session : ROOMS.get(sessionId)) {
            if (session.published.contains(stream)) {
                return true;
            }
        }
        return false;
    }

    /** The other connected sessions with this id. */
    private List<Session> peers() {
        List<Session> peers = new ArrayList<>(ROOMS.getOrDefault(sessionId, new ArrayList<>()));
        peers.remove(this);
        return peers;
    }

    private void error(String message) {
        OpentokError error = new OpentokError(message);
        toSession(l -> l.onError(this, error));
    }

    private void toSession(Consumer<SessionListener> call) {
        post(() -> {
            SessionListener listener = sessionListener;
            if (listener != null) {
                call.accept(listener);
            }
        });
    }

    private void toConnection(Consumer<ConnectionListener> call) {
        post(() -> {
            ConnectionListener listener = connectionListener;
            if (listener != null) {
                call.accept(listener);
            }
        });
    }

    private void toSignal(Consumer<SignalListener> call) {
        post(() -> {
            SignalListener listener = signalListener;
            if (listener != null) {
                call.accept(listener);
            }
        });
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static final Pattern CONNECTION_DATA =
            Pattern.compile("(?:^|[&:])connection_data=([^&]*)");

    /** The url-decoded connection_data field of an OpenTok-layout token, or "". */
    private static String connectionData(String token) {
        if (token == null) {
            return "";
        }
        String fields = token;
        if (token.startsWith("T1==")) {
            try {
                fields = new String(Base64.getMimeDecoder().decode(token.substring(4)), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException notBase64) {
                return "";
            }
        }
        Matcher field = CONNECTION_DATA.matcher(fields);
        if (!field.find()) {
            return "";
        }
        try {
            return URLDecoder.decode(field.group(1), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException notEncoded) {
            return field.group(1);
        }
    }
}
