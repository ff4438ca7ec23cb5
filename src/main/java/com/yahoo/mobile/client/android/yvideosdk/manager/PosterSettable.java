package com.yahoo.mobile.client.android.yvideosdk.manager;

/**
 * Something that shows a poster image, loaded from a URL, until playback starts.
 */
public interface PosterSettable {

    void setPosterUrl(String posterUrl);
}
