/*
 * Pairs an image URI with a PrivateRoomWrapper behind an abstract value type, and builder()
 * returns a mutable builder whose build() creates the immutable PrivateRoomContentImpl.
 */
package com.yahoo.pineapple.app.home.model;

import java.net.URI;

/**
 * An image together with the private room it belongs to.
 */
abstract public class PrivateRoomContent {

  public abstract URI getImage();

  public abstract PrivateRoomWrapper getPrivateRoomWrapper();

  /**
   * Each call returns a new builder, so callers never share builder state.
   */
  public static PrivateRoomContentBuilder builder() {
    return new PrivateRoomContentImpl.PrivateRoomContentBuilderImpl();
  }

  public abstract static class PrivateRoomContentBuilder {
    public abstract PrivateRoomContentBuilder setImage(URI image);

    public abstract PrivateRoomContentBuilder setPrivateRoomWrapper(PrivateRoomWrapper privateRoomWrapper);

    public abstract PrivateRoomContent build();
  }
}
