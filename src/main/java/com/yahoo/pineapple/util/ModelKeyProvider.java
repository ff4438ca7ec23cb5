/*
 * Supplies a string key for an image at a given width and height.
 */
package com.yahoo.pineapple.util;

public interface ModelKeyProvider {

    String keyFor(int width, int height);
}
