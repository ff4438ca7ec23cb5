package com.yahoo.pineapple.app.deeplink;

/**
 * Anchor class for the {@link com.airbnb.deeplinkdispatch.DeepLinkHandler} annotation on {@link DeepLinkActivity}.
 */
public class DeepLinkTarget {
}
