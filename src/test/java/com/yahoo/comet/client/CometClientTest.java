/*
 * Robolectric integration tests of the comet client against an in-process CometServer. Before each
 * test, CometClient's static init flag and client map are reset by reflection and init runs again.
 * A server also starts on a free port, and its URL is set as "comet.url". The tests cover
 * subscribe and publish, reconnecting with backoff after a server restart, cookie account
 * registration and push delivery, one session per user, pausing in the background, and long
 * multibyte messages. Callbacks record into CopyOnWriteArrayLists, which await polls while idling
 * the main looper.
 */
package com.yahoo.comet.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.yahoo.comet.client.request.AuthenticatedCometService;
import com.yahoo.comet.client.request.CometException;
import com.yahoo.comet.client.request.CometService;
import com.yahoo.comet.client2.CometClient.ClientIdStore;
import com.yahoo.comet.server.CometServer;
import com.yahoo.comet.server.NaggingService;
import com.yahoo.push.session.NotificationResult;
import com.yahoo.push.session.NotificationSession;
import com.yahoo.push.session.SessionListener;
import com.yahoo.push.session.identity.YahooCookieAccount;
import com.yahoo.push.session.tags.SetTagsRequest;

import org.cometd.bayeux.server.BayeuxServer;
import org.cometd.bayeux.server.ServerMessage;
import org.cometd.bayeux.server.ServerSession;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CometClientTest {
    /**
     * Given to both the service and registration. The nagging registration must echo it unchanged.
     */
    private static final String COOKIE = "Y=v=1&n=user; T=z=1";

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<String> messages = new CopyOnWriteArrayList<>();
    private CometServer server;
    private AuthenticatedCometService service;
    private ActivityController<Activity> activity;
    /**
     * Empty means no handshake has completed; startService waits until the service stores a client
     * id here.
     */
    private String storedClientId = "";

    /**
     * An in-memory ClientIdStore. The test reads storedClientId to see handshakes and to compare
     * session ids.
     */
    private final ClientIdStore store = new ClientIdStore() {
        @Override
        public String getClientId() {
            return storedClientId;
        }

        @Override
        public void setClientId(String clientId) {
            storedClientId = clientId;
        }
    };

    /**
     * Records the subscribe outcome, with the exception message on failure.
     */
    private final CometService.OperationListener subscribed = new CometService.OperationListener() {
        @Override
        public void onSuccess() {
            events.add("subscribed");
        }

        @Override
        public void onFailure(CometException e) {
            events.add("failed " + e.getMessage());
        }
    };

    /**
     * Flattens user id, type and JSON into one string for exact assertions.
     */
    private final SessionListener sessionListener = new SessionListener() {
        @Override
        public void onMessage(String userId, NotificationType type, JSONObject message) {
            messages.add(userId + " " + type + " " + message);
        }

        @Override
        public void onInvalidCredential(NotificationSession notificationSession) {
        }
    };

    @Before
    public void start() throws Exception {
        // each test is a new start of the app: no clients yet, and init takes effect once
        Field initialized = CometClient.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        ((AtomicBoolean) initialized.get(null)).set(false);
        Field clients = CometClient.class.getDeclaredField("clients");
        clients.setAccessible(true);
        ((Map<?, ?>) clients.get(null)).clear();
        CometClient.init(app, CometLog.LogLevel.ERROR);

        // Port 0 makes the server pick a free port.
        server = CometServer.start(0);
        System.setProperty("comet.url", server.getUrl());
    }

    @After
    public void stop() throws Exception {
        if (service != null) {
            service.stop();
        }
        if (activity != null) {
            // Only register sets activity. Pause comes before stop, in lifecycle order.
            activity.pause().stop();
        }
        server.stop();
    }

    @Test
    public void subscribesAndReceivesWhatIsPublished() throws Exception {
        startService();
        service.subscribe("/chat/room", subscribed, messages::add);
        await(() -> events.contains("subscribed"));

        server.publish("/chat/room", Collections.singletonMap("text", "hello"));
        await(() -> !messages.isEmpty());
        assertEquals("hello", new JSONObject(messages.get(0)).getString("text"));
    }

    @Test
    public void reconnectsWithBackoffWhenTheServerDropsAndSubscribesAgain() throws Exception {
        startService();
        service.subscribe("/chat/room", subscribed, messages::add);
        await(() -> events.contains("subscribed"));
        // Kept to prove that a new handshake happened after the drop.
        String firstSession = storedClientId;

        // the server goes away with its sessions and comes back on the same port at once
        int port = server.getPort();
        server.stop();
        long dropped = System.currentTimeMillis();
        server = CometServer.start(port);

        // the failed connect waits the first backoff step (10 s); the next one is told
        // "402::session_unknown" with "handshake" advice, and the client handshakes at once
        await(() -> server.getBayeux().getChannel("/chat/room") != null
                && !server.getBayeux().getChannel("/chat/room").getSubscribers().isEmpty(), 20000);
        long back = System.currentTimeMillis() - dropped;
        // Accepts 9 to 19 s: about one 10 s backoff step with 1 s of slack, but less than a second
        // step.
        assertTrue("reconnected after " + back + " ms", back >= 9000 && back < 19000);
        // A new handshake stores a new client id through the store.
        assertNotEquals(firstSession, storedClientId);

        server.publish("/chat/room", Collections.singletonMap("text", "again"));
        await(() -> !messages.isEmpty());
        assertEquals("again", new JSONObject(messages.get(0)).getString("text"));
    }

    @Test
    public void registersACookieAccountAndDeliversWhatTheServerSends() throws Exception {
        NotificationSession session = register("guid-1");
        assertEquals("guid-1", session.getUserId());
        NaggingService.Registration registration = server.getNagging()
                .registration(session.getNaggingPath(), session.getClientId());
        assertEquals(COOKIE, registration.cookie);

        List<SetTagsRequest> tagResults = new CopyOnWriteArrayList<>();
        session.setTags(Collections.singleton("/membership/signin"), tagResults::add);
        // Read without await, so the setTags callback must run before setTags returns.
        assertEquals(ErrorCode.ERR_NOT_IMPLEMENTED, tagResults.get(0).getCode());

        CometClient.getInstance("membership", "sender").setMessageListener(session, sessionListener);
        // notify is expected to return 1 for the single session registered on that channel.
        assertEquals(1, server.getNagging().notify(channelOf(session),
                Collections.singletonMap("message_id", "m1")));
        await(() -> !messages.isEmpty());
        assertEquals("guid-1 PUSH {\"message_id\":\"m1\"}", messages.get(0));
    }

    @Test
    public void registerKeepsOneSessionPerUserAndTakesOnlyPush() throws Exception {
        NotificationSession session = register("guid-2");
        CometClient client = CometClient.getInstance("membership", "sender");
        List<Object[]> results = new CopyOnWriteArrayList<>();

        // The assertions below expect results in call order: the repeat PUSH for guid-2 gets
        // ERR_NOT_IMPLEMENTED and no session, and the STREAM call for guid-3 gets ERR_OK with the
        // existing session.
        client.register(new YahooCookieAccount("guid-2", COOKIE), NotificationType.PUSH,
                (result, s) -> results.add(new Object[] {result, s}));
        client.register(new YahooCookieAccount("guid-3", COOKIE), NotificationType.STREAM,
                (result, s) -> results.add(new Object[] {result, s}));
        await(() -> results.size() == 2);

        assertEquals(ErrorCode.ERR_NOT_IMPLEMENTED, ((NotificationResult) results.get(0)[0]).getCode());
        assertNull(results.get(0)[1]);
        assertEquals(ErrorCode.ERR_OK, ((NotificationResult) results.get(1)[0]).getCode());
        assertSame(session, results.get(1)[1]);
    }

    @Test
    public void pausesInTheBackgroundAndResumesInTheForeground() throws Exception {
        NotificationSession session = register("guid-4");
        CometClient.getInstance("membership", "sender").setMessageListener(session, sessionListener);
        String clientId = session.getClientId();
        AtomicInteger connects = new AtomicInteger();
        // Counts /meta/connect messages from this client only. Returning true lets every message
        // through.
        server.getBayeux().addExtension(new BayeuxServer.Extension() {
            @Override
            public boolean rcvMeta(ServerSession from, ServerMessage.Mutable message) {
                if ("/meta/connect".equals(message.getChannel()) && clientId.equals(message.getClientId())) {
                    connects.incrementAndGet();
                }
                return true;
            }
        });

        activity.pause().stop();
        // Gives the client time to act on the pause before the connect count is taken.
        Thread.sleep(300);
        int pausedAt = connects.get();
        // the long poll the server holds returns with this, and the client does not poll again
        server.getNagging().notify(channelOf(session), Collections.singletonMap("message_id", "m2"));
        Thread.sleep(1000);
        // Idling runs any delivery posted to the main looper, so the empty check below is
        // meaningful.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(messages.isEmpty());
        assertEquals(pausedAt, connects.get());

        // Back in the foreground, the held message must arrive and connects must rise again.
        activity.restart().resume();
        await(() -> !messages.isEmpty());
        assertEquals("guid-4 PUSH {\"message_id\":\"m2\"}", messages.get(0));
        await(() -> connects.get() > pausedAt);
    }

    private void startService() throws Exception {
        service = new AuthenticatedCometService(COOKIE, store, app);
        service.start();
        // the session is set up once the handshake reply has given a client id
        await(() -> !storedClientId.isEmpty());
    }

    /** Brings the app to the foreground and registers the account as AccountManager does. */
    private NotificationSession register(String guid) throws Exception {
        // setup drives the activity through create, start and resume, so the app is in the
        // foreground when registering.
        activity = Robolectric.buildActivity(Activity.class).setup();
        List<Object[]> results = new CopyOnWriteArrayList<>();
        CometClient.getInstance("membership", "sender").register(new YahooCookieAccount(guid, COOKIE),
                NotificationType.PUSH, (result, session) -> results.add(new Object[] {result, session}));
        await(() -> !results.isEmpty());
        assertEquals(ErrorCode.ERR_OK, ((NotificationResult) results.get(0)[0]).getCode());
        return (NotificationSession) results.get(0)[1];
    }

    private static String channelOf(NotificationSession session) {
        String path = session.getNaggingPath();
        return path.substring(0, path.length() - "/*".length());
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        await(done, 15000);
    }

    /**
     * Polls every 20 ms and idles the main looper each pass. It fails with "timed out" once
     * timeout milliseconds have passed.
     */
    private static void await(BooleanSupplier done, long timeout) throws InterruptedException {
        long end = System.currentTimeMillis() + timeout;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void multiByteTextLongerThanOneReadArrivesIntact() throws Exception {
        startService();
        service.subscribe("/chat/room", subscribed, messages::add);
        await(() -> events.contains("subscribed"));

        // 3000 copies of a character that takes three bytes in UTF-8: 9000 bytes, which must
        // arrive as one intact string.
        String text = new String(new char[3000]).replace('\0', '\u20ac');
        server.publish("/chat/room", Collections.singletonMap("text", text));
        await(() -> !messages.isEmpty());
        assertEquals(text, new JSONObject(messages.get(0)).getString("text"));
    }
}
