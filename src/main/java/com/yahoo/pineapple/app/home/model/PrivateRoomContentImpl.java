/*
 * Provides the immutable implementation of PrivateRoomContent, with value equality over both
 * fields, and its builder. The builder collects the image and wrapper through setters and passes
 * them to the private constructor when build() is called.
 */
package com.yahoo.pineapple.app.home.model;

import java.net.URI;

final class PrivateRoomContentImpl extends PrivateRoomContent {
  private final URI image;
  private final PrivateRoomWrapper privateRoomWrapper;

  private PrivateRoomContentImpl(URI image, PrivateRoomWrapper privateRoomWrapper) {
    this.image = image;
    this.privateRoomWrapper = privateRoomWrapper;
  }

  @Override
  public URI getImage() {
    return image;
  }

  @Override
  public PrivateRoomWrapper getPrivateRoomWrapper() {
    return privateRoomWrapper;
  }

  @Override
  public String toString() {
    return "PrivateRoomContent{"
        + "image=" + image + ", "
        + "privateRoomWrapper=" + privateRoomWrapper
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Matches any PrivateRoomContent, not only this class, and reads the other side through its
    // getters; a null field equals only a null field.
    if (o instanceof PrivateRoomContent) {
      PrivateRoomContent that = (PrivateRoomContent) o;
      return ((this.image == null) ? (that.getImage() == null) : this.image.equals(that.getImage()))
          && ((this.privateRoomWrapper == null) ? (that.getPrivateRoomWrapper() == null) : this.privateRoomWrapper.equals(that.getPrivateRoomWrapper()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Mixes the two field hashes by multiplying by 1000003 and XORing each one in, with null
    // counted as 0; int overflow wraps silently, which is expected here.
    int h = 1;
    h *= 1000003;
    h ^= (image == null) ? 0 : image.hashCode();
    h *= 1000003;
    h ^= (privateRoomWrapper == null) ? 0 : privateRoomWrapper.hashCode();
    return h;
  }

  /**
   * Setters return the builder for chaining and accept null. build() does no checks, so unset
   * fields stay null, and calling it again yields another instance with the current values.
   */
  static final class PrivateRoomContentBuilderImpl extends PrivateRoomContentBuilder {
    private URI image;
    private PrivateRoomWrapper privateRoomWrapper;
    @Override
    public PrivateRoomContentBuilder setImage(URI image) {
      this.image = image;
      return this;
    }
    @Override
    public PrivateRoomContentBuilder setPrivateRoomWrapper(PrivateRoomWrapper privateRoomWrapper) {
      this.privateRoomWrapper = privateRoomWrapper;
      return this;
    }
    @Override
    public PrivateRoomContent build() {
      return new PrivateRoomContentImpl(image, privateRoomWrapper);
    }
  }

}
