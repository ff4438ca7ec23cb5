/*
 * Tracks one participant: its OpenTok Connection, its ConnectionData, the Stream attached later
 * through setStream, and three independent flags for active, paused and muted. Each flag starts
 * false and each method pair only sets or clears one flag, so callers give meaning to the
 * combinations.
 */
package com.yahoo.pineapple.app.tokbox;

import com.opentok.android.Connection;
import com.opentok.android.Stream;

public class ConnectionState {
    private Connection connection = null;
    private ConnectionData connectionData = null;
    /**
     * Stays null until setStream is called, so getStream returns null for a connection whose
     * stream has not arrived.
     */
    private Stream stream = null;
    private boolean active;
    private boolean paused;
    private boolean muted;

    public ConnectionState(Connection connection, ConnectionData connectionData) {
        this.connection = connection;
        this.connectionData = connectionData;
    }

    public void setStream(Stream stream) {
        this.stream = stream;
    }

    public Stream getStream() {
        return stream;
    }

    public ConnectionData getConnectionData() {
        return this.connectionData;
    }

    public void activate() { this.active = true; }

    public void deactivate() { this.active = false; }

    public void pause() { this.paused = true; }

    public void resume() { this.paused = false; }

    public void mute() { this.muted = true; }

    public void unmute() { this.muted = false; }

    public boolean isActive() { return this.active; }

    public boolean isPaused() { return this.paused; }

    public boolean isMuted() { return this.muted; }
}
