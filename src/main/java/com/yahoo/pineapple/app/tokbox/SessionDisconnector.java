/*
 * Works in two phases. disconnectSession detaches the app's listeners, installs itself as the
 * session listener, stops publishing, unsubscribes and asks OpenTok to disconnect. The later
 * onDisconnected callback then marks the session as not publishing and clears the references. The
 * session field carries the TokboxSession between the phases, so disconnectSession has to run
 * before the callback arrives.
 */
package com.yahoo.pineapple.app.tokbox;

import com.opentok.android.OpentokError;
import com.opentok.android.Session;
import com.opentok.android.Stream;
import timber.log.Timber;

/**
 * Tears down a TokBox session and clears it once the disconnect has been reported.
 */
public class SessionDisconnector implements Session.SessionListener {
    private TokboxSession session = null;

    @Override
    public void onConnected(Session openTokSession) {
        Timber.i("onConnected. We don't expected it's been called here.");
    }

    @Override
    public void onDisconnected(Session openTokSession) {
        Timber.e("here session got disconnected in SessionDisconnector");
        // Only a callback whose session ID matches the stored session's is acted on; a mismatch is
        // logged and leaves the stored session in place.
        if (!openTokSession.getSessionId().equals(session.getSession().getSessionId())) {
            Timber.e("The sessionID is different from sessionID saved on local");
        } else {
            session.markNotPublishing();
            clearSession();
        }
    }

    @Override
    public void onStreamReceived(Session openTokSession, Stream stream) {
        return;
    }

    @Override
    public void onStreamDropped(Session openTokSession, Stream stream) {
        return;
    }

    @Override
    public void onError(Session openTokSession, OpentokError error) {
        return;
    }

    public void disconnectSession(TokboxSession session) {
        if (session.getSession() == null) {
            Timber.e("The TokBox session has already been disconnected.");
        } else {
            this.session = session;
            // Nulling the session, connection and signal listeners before installing this one
            // keeps the app's normal handlers from seeing any teardown events.
            session.getSession().setSessionListener(null);
            session.getSession().setConnectionListener(null);
            session.getSession().setSignalListener(null);
            session.getSession().setSessionListener(this);
            session.stopPublishing();
            // Publishing is stopped and subscribers removed before disconnect is requested, so
            // both happen while the connection is still open.
            session.unsubscribeAll();
            // This makes sure that the session is disconnected
            session.getSession().disconnect();
        }
    }

    /**
     * Removes this listener from the OpenTok Session, clears the TokboxSession's Session and drops
     * the stored reference, so this disconnector holds nothing afterwards.
     */
    private void clearSession() {
        if(session.getSession() == null) {
            Timber.e("The TokBox session has already been disconnected.");
        } else {
            session.getSession().setSessionListener(null);
            session.setSession(null);
            session = null;
        }
    }
}
