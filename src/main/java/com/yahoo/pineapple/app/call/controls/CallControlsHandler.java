/*
 * Turns call-screen button clicks into calls on a ControlsListener, so the screen's layout and the
 * code that reacts to the buttons are kept apart. Each click method ignores the View it receives
 * and calls exactly one listener method. onConnectionChanged is the one entry point that is not a
 * click, and it passes its data through unchanged.
 */
package com.yahoo.pineapple.app.call.controls;

import android.view.View;

import com.yahoo.pineapple.app.tokbox.ConnectionData;

public class CallControlsHandler {
  private final String sessionId;
  private final ControlsListener listener;

  public CallControlsHandler(ControlsListener listener, String sessionId) {
    this.sessionId = sessionId;
    this.listener = listener;
  }

  /**
   * Receives every event the handler forwards; the implementer decides what each action does to
   * the call.
   */
  public interface ControlsListener {
    void onCallEnded();

    void onVideoToggled();

    void onSpeakerToggled();

    void onCameraFlipped();

    void onRecordToggled();

    void onShare();

    void onMore();

    void onAudioToggled();

    void onSwitchCamera();

    void onConnectionChanged(ConnectionData connectionData);
  }

  public void onEndCallClicked(View v) {
    listener.onCallEnded();
  }

  /**
   * Ends the call exactly as onEndCallClicked does, so two different buttons lead to the same
   * onCallEnded callback.
   */
  public void onHangUpClicked(View v) {
    listener.onCallEnded();
  }

  public void onSwitchClicked(View v) {
    listener.onSwitchCamera();
  }

  public void onToggleAudioClicked(View v) {
    listener.onAudioToggled();
  }

  /**
   * Passes connection data straight through, without inspecting or copying it.
   */
  public void onConnectionChanged(ConnectionData connectionData) {
    listener.onConnectionChanged(connectionData);
  }

  public void onToggleVideoClicked(View v) {
    listener.onVideoToggled();
  }

  public void onSpeakerClicked(View v) {
    listener.onSpeakerToggled();
  }

  /**
   * Kept apart from onSwitchClicked: that method calls onSwitchCamera, while this one calls
   * onCameraFlipped.
   */
  public void onFlipCameraClicked(View v) {
    listener.onCameraFlipped();
  }

  public void onRecordClicked(View v) {
    listener.onRecordToggled();
  }

  public void onShareClicked(View v) {
    listener.onShare();
  }

  public void onMoreClicked(View v) {
    listener.onMore();
  }
}
