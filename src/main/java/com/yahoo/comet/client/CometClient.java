/*
 * Keeps one client object per app key in a static map and lets each client hold the notification
 * sessions it has registered, one per user id. init has to run first: it stores the application
 * context that register passes into new sessions and that the main-thread helper reads, and both
 * would otherwise see null. register accepts only push registrations made with the cookie account
 * type it checks for, and answers every other combination with a not-implemented result. pauseAll
 * and resumeAll walk every client's sessions to stop or start their registrars, holding each
 * client's list lock so the walk does not overlap an add.
 */
package com.yahoo.comet.client;

import android.app.Application;
import android.content.Context;

import com.yahoo.push.session.CompletionCallback;
import com.yahoo.push.session.NotificationResult;
import com.yahoo.push.session.NotificationSession;
import com.yahoo.push.session.PushMessageListener;
import com.yahoo.push.session.SessionCompletionAdapter;
import com.yahoo.push.session.SessionListener;
import com.yahoo.push.session.identity.Account;
import com.yahoo.push.session.identity.YahooCookieAccount;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class CometClient {

    // Android application context
    private static Context appContext;

    // registrations used by this client
    private final List<NotificationSession> registrations = Collections.synchronizedList(new ArrayList<NotificationSession>());

    /**
     * Static, so clients are shared by the whole process; nothing in this class removes an entry,
     * so a client lives as long as the process.
     */
    private static ConcurrentHashMap<String, CometClient> clients = new ConcurrentHashMap<>();
    private String appKey;

    /**
     * Set by the first init call, so the body of init runs at most once.
     */
    private static AtomicBoolean initialized = new AtomicBoolean();

    private CometClient(String appKey, String senderId) {
        this.appKey = appKey;
    }

    public static Context getAppContext() { return appContext; }

    /**
     * Get an instance of CometClient for the given app key, creating it on first use.
     *
     */
    synchronized public static CometClient getInstance(String appKey, String senderId) {
        // getInstance is synchronized on the class, so the containsKey check and the put happen
        // together and two callers with the same key always get the same instance.
        if (appKey == null) {
            throw new IllegalArgumentException("appContext can not be null");
        }

        if (!clients.containsKey(appKey)) {
            clients.put(appKey, new CometClient(appKey, senderId));
        }

        return clients.get(appKey);
    }

    /**
     * Initialize CometClient for application client
     *
     */
    public static void init(Context appContext, CometLog.LogLevel logLevel) {
        // Only the first call gets past this check; later calls return at once, even when they
        // pass a different context or log level.
        if (initialized.compareAndSet(false, true)) {
            if (appContext == null) {
                throw new IllegalArgumentException("appContext can not be null");
            }

            // The cast below needs the context to be the Application object itself; any other
            // Context type throws ClassCastException.
            CometClient.appContext = appContext;
            ((Application) appContext).registerActivityLifecycleCallbacks(new ClientConfig());
            CometLog.setLevel(logLevel);
        }
    }

    /**
     * Both pauseAll and resumeAll are static synchronized, so a pause and a resume cannot
     * interleave, and the inner lock is needed because iterating a synchronized list is not atomic
     * without it.
     */
    static synchronized void pauseAll() {
        for (Map.Entry<String, CometClient> client : clients.entrySet()) {
            synchronized (client.getValue().registrations) {
                for (NotificationSession registration : client.getValue().registrations) {
                    registration.getRegistrar().stop();
                }
            }
        }
    }

    static synchronized void resumeAll() {
        for (Map.Entry<String, CometClient> client : clients.entrySet()) {
            synchronized (client.getValue().registrations) {
                for (NotificationSession registration : client.getValue().registrations) {
                    registration.getRegistrar().start();
                }
            }
        }
    }

    /**
     * Register to start Notifications
     *
     * @param credential - {@link com.yahoo.push.session.identity.Account}
     * @param type - {@link NotificationType}
     * @param callback - {@link CompletionCallback}
     */
    public void register(final Account credential, NotificationType type, final CompletionCallback callback) {
        // Both arguments are required, while the callback may be null, in which case results are
        // simply not reported.
        if (credential == null || type == null) {
            throw new IllegalArgumentException("credential or notificationType can not be null");
        }

        final NotificationResult result = new NotificationResult(ErrorCode.ERR_OK, credential, type);
        // Example: a STREAM request, or a PUSH request with any other account type, gets
        // ERR_NOT_IMPLEMENTED through the callback on the calling thread, and no session is
        // created.
        if (type != NotificationType.PUSH || !(credential instanceof YahooCookieAccount)) {
            if (callback != null) {
                result.setCode(ErrorCode.ERR_NOT_IMPLEMENTED);
                callback.onComplete(result, null);
            }

            return;
        }

        final NotificationSession existing;
        NotificationSession created = null;
        // The lookup and the add share one lock, so two concurrent register calls for the same
        // user create only one session and the second caller takes the existing branch.
        synchronized (registrations) {
            existing = findRegistration(credential);
            if (existing == null) {
                created = new NotificationSession(appKey, credential, appContext, type);
                addRegistration(created);
            }
        }
        // The subscribe call runs after the lock is released, so the list lock is not held while
        // the registrar works.
        if (existing == null) {
            final NotificationSession registration = created;
            registration.getRegistrar().subscribe(
                    registration.getNaggingPath(), new SessionCompletionAdapter(callback, registration), new PushMessageListener(registration));

        } else if (callback != null) { // return existing one to app if callback is not null.
            // An existing session is returned with the ERR_OK result on the main thread, whereas a
            // new session reports its outcome through the completion adapter handed to subscribe.
            MainThreadExecutor.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onComplete(result, existing);
                }
            });
        }
    }

    /**
     * Returns the first session whose user id equals the account id, or null; the lock is
     * reentrant, so calling this while register already holds it is fine.
     */
    private NotificationSession findRegistration(Account credential) {
        NotificationSession existing = null;
        synchronized (registrations) {
            for (NotificationSession session : registrations) {
                if (session.getUserId().equals(credential.getId())) {
                    existing = session;
                    break;
                }
            }
        }

        return existing;
    }

    private void addRegistration(NotificationSession registration) {
        synchronized (registrations) {
            registrations.add(registration);
        }
    }

    /**
     * Application can set a message listener to receive registration related messages
     *
     * @param notificationSession - Registration returned by {@link #register(Account, NotificationType, CompletionCallback)}
     * @param listener - {@link SessionListener}
     */
    public void setMessageListener(NotificationSession notificationSession, SessionListener listener) {
        // Both the session and the listener are required; the listener is handed to the session,
        // which does the delivery.
        if (notificationSession == null || listener == null) {
            throw new IllegalArgumentException("registration or registrationMessageListener can not be null");
        }

        notificationSession.addListener(listener);
    }
}
