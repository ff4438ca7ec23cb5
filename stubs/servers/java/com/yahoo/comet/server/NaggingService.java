package com.yahoo.comet.server;

import org.cometd.bayeux.Promise;
import org.cometd.bayeux.server.BayeuxServer;
import org.cometd.bayeux.server.ServerChannel;
import org.cometd.bayeux.server.ServerMessage;
import org.cometd.bayeux.server.ServerSession;
import org.cometd.server.DefaultSecurityPolicy;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the comet server's notification ("nagging") service. A client registers an account
 * by subscribing to /nagging/{appKey}/{package}/* with the account's cookie in its "cookie" header
 * and its device id in the subscribe ext. The service refuses a registration without a cookie,
 * keeps each registration (session, cookie, device id) with a fresh auth token, which goes back in
 * the reply's ext as "Comet-auth-token", and drops it when the session unsubscribes or goes away.
 * {@link #notify} sends data to the sessions registered under a path, on the path's channel
 * (/nagging/{appKey}/{package}), which is where the client listens.
 */
public class NaggingService {

    private static final String PREFIX = "/nagging/";

    /** One registration of a session under a nagging path. */
    public static class Registration {
        public final ServerSession session;
        public final String cookie;
        public final String deviceId;
        public final String token;

        Registration(ServerSession session, String cookie, String deviceId) {
            this.session = session;
            this.cookie = cookie;
            this.deviceId = deviceId;
            this.token = UUID.randomUUID().toString();
        }
    }

    /** Subscription (/nagging/app/pkg/*) -> session id -> registration. */
    private final Map<String, Map<String, Registration>> registrations = new ConcurrentHashMap<>();

    NaggingService(BayeuxServer bayeux) {
        bayeux.setSecurityPolicy(new DefaultSecurityPolicy() {
            @Override
            public boolean canSubscribe(BayeuxServer server, ServerSession session, ServerChannel channel, ServerMessage message) {
                if (channel.getId().startsWith(PREFIX) && cookie(message) == null) {
                    return false;
                }
                return super.canSubscribe(server, session, channel, message);
            }
        });
        bayeux.addListener(new BayeuxServer.SubscriptionListener() {
            @Override
            public void subscribed(ServerSession session, ServerChannel channel, ServerMessage message) {
                if (channel.getId().startsWith(PREFIX)) {
                    Map<String, Object> ext = message.getExt();
                    String deviceId = ext == null ? null : (String) ext.get("Comet-device-id");
                    registrations.computeIfAbsent(channel.getId(), k -> new ConcurrentHashMap<>())
                            .put(session.getId(), new Registration(session, cookie(message), deviceId));
                }
            }

            @Override
            public void unsubscribed(ServerSession session, ServerChannel channel, ServerMessage message) {
                Map<String, Registration> sessions = registrations.get(channel.getId());
                if (sessions != null) {
                    sessions.remove(session.getId());
                }
            }
        });
        bayeux.addExtension(new BayeuxServer.Extension() {
            @Override
            public boolean sendMeta(ServerSession session, ServerMessage.Mutable reply) {
                Object subscription = reply.get("subscription");
                if (session != null && "/meta/subscribe".equals(reply.getChannel()) && reply.isSuccessful()
                        && subscription instanceof String) {
                    Registration registration = registration((String) subscription, session.getId());
                    if (registration != null) {
                        reply.getExt(true).put("Comet-auth-token", registration.token);
                    }
                }
                return true;
            }
        });
    }

    /** The registration of a session under a subscription, or null. */
    public Registration registration(String subscription, String sessionId) {
        Map<String, Registration> sessions = registrations.get(subscription);
        return sessions == null ? null : sessions.get(sessionId);
    }

    /**
     * Sends a notification to every session registered under path + "/*", on the channel path (for
     * example "/nagging/membership/com.example"); the message's data carries it under "data".
     * Returns how many sessions it went to.
     */
    public int notify(String path, Map<String, Object> notification) {
        Map<String, Registration> sessions = registrations.get(path + "/*");
        if (sessions == null) {
            return 0;
        }
        for (Registration registration : sessions.values()) {
            registration.session.deliver(null, path, Collections.singletonMap("data", notification), Promise.noop());
        }
        return sessions.size();
    }

    private static String cookie(ServerMessage message) {
        return message.getBayeuxContext() == null ? null : message.getBayeuxContext().getHeader("cookie");
    }
}
