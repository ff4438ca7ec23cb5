/*
 * Lists the reasons a session can end, and toString renders each as a readable sentence.
 * MapTransformFunction and SessionMapFunction use that sentence as the message of their error
 * Singles.
 */
package com.yahoo.pineapple.app.tokbox;

public enum SessionEndReason {
  noToken,
  noID,
  noStreams,
  noUser,
  streamDestroyed,
  publisherCanceled,
  publisherTimedOut,
  alreadyUnpublished,
  oldSession,
  roomIsFull,
  stopping,
  interrupted,

  /**
   * The lone semicolon ends the constant list so that members can follow.
   */
  ;

  /**
   * Every one of the twelve constants has its own branch, so the IllegalStateException is reached
   * only if a constant is added without a matching message.
   */
  @Override
  public String toString() {
    final String s;

    if (this == noToken) {
      s = "Could not get token for stream.";
    } else if (this == noID) {
      s = "Could not get ID for stream.";
    } else if (this == noStreams) {
      s = "Session has no streams.";
    } else if (this == noUser) {
      s = "No current user for session.";
    } else if (this == streamDestroyed) {
      s = "Stream was destroyed.";
    } else if (this == publisherCanceled) {
      s = "Publisher was canceled.";
    } else if (this == publisherTimedOut) {
      s = "Publisher timed out.";
    } else if (this == alreadyUnpublished) {
      s = "Publisher is already unpublished.";
    } else if (this == oldSession) {
      s = "Session is not current.";
    } else if (this == roomIsFull) {
      s = "Room is full.";
    } else if (this == stopping) {
      s = "Session is stopping.";
    } else if (this == interrupted) {
      s = "Session interrupted by a later session.";
    } else {
      throw new IllegalStateException();
    }

    return s;
  }
}
