/*
 * Presenter-view callbacks for video session events: publishers being added or removed, and
 * per-stream changes to presence, view, mute, video, audio and errors, each carrying that stream's
 * ConnectionState.
 */
package com.yahoo.pineapple.app.tokbox.listener;

import android.view.View;

import com.opentok.android.Publisher;
import com.yahoo.pineapple.app.tokbox.ConnectionState;
import com.yahoo.pineapple.util.f.PresenterView;

public interface TokboxListener extends PresenterView {
  void onPublisherAdded(Publisher publisher);

  void onPublisherRemoved(Publisher publisher);

  void onStreamAdded(ConnectionState connectionState);

  /**
   * Delivers the view for a stream apart from onStreamAdded, so a stream can be added before it
   * has a view to show.
   */
  void onStreamViewAttached(ConnectionState connectionState, View streamView);

  void onStreamRemoved(ConnectionState connectionState);

  void onStreamMuted(ConnectionState connectionState);

  void onStreamUnmuted(ConnectionState connectionState);

  void onVideoStarted(ConnectionState connectionState);

  void onVideoStopped(ConnectionState connectionState);

  void onAudioChanged(ConnectionState connectionState);

  void onStreamError(ConnectionState connectionState);
}
