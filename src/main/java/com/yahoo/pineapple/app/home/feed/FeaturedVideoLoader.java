/*
 * Keeps a cached single that asks PineappleFunctions for the featured video and resolves it into
 * an optional Video. The constructor calls load once, so getFeaturedVideo has a chain to return as
 * soon as construction ends. Because of cache(), every subscriber of one chain shares a single
 * request and its outcome, including an error. Calling load again replaces the chain, and the new
 * request runs when something first subscribes to it.
 */
package com.yahoo.pineapple.app.home.feed;

import com.yahoo.pineapple.model.PineappleFunctions;
import com.yahoo.pineapple.model.Video;
import com.yahoo.pineapple.model.VideoId;

import io.reactivex.Single;

import java.io.IOException;
import java.net.URI;
import java.util.Map;

public class FeaturedVideoLoader {
    /**
     * Replaced on each load; a subscriber still holding the old single keeps that single's cached
     * result.
     */
    private Single<com.google.common.base.Optional<Video>> featuredVideo;

    public FeaturedVideoLoader() {
        load();
    }

    public void load() {
        featuredVideo = PineappleFunctions.getFeaturedVideo()
                                          .flatMap(FriendsMapFunction.getInstance())
                                          .cache();
    }

    // An empty result means there is no featured video; a YouTube id wins over a Yahoo id.
    static io.reactivex.SingleSource toFeaturedVideo(Map map) throws Exception {
        Single single;
        if (map.isEmpty()) {
            single = Single.just(com.google.common.base.Optional.absent());
        } else if (map.get("imageURL") instanceof String) {
            // URI.create throws IllegalArgumentException for a malformed URL, and that exception
            // leaves this method directly instead of becoming an error single.
            Video.Builder builder = Video.builder().image(URI.create((String) map.get("imageURL")));
            // The title is optional, and a title that is not a string is ignored.
            if (map.containsKey("promoTitle") && map.get("promoTitle") instanceof String) {
                builder = builder.title((String) map.get("promoTitle"));
            }
            // Example: with imageURL "x", an empty youtubeVideoID and yahooVideoID "abc", the
            // empty first id is skipped and the result is a YAHOO_VIDEO with id "abc". If both ids
            // are missing or empty, the single fails with an IOException even though an image is
            // present.
            single = map.containsKey("youtubeVideoID") && map.get("youtubeVideoID") instanceof String
                    && !((String) map.get("youtubeVideoID")).isEmpty()
                    ? Single.just(com.google.common.base.Optional.fromNullable(builder.id(VideoId.builder().id((String) map.get("youtubeVideoID"))
                    .type(VideoId.VideoType.YOUTUBE_VIDEO).build()).build()))
                    : map.containsKey("yahooVideoID") && map.get("yahooVideoID") instanceof String
                    && !((String) map.get("yahooVideoID")).isEmpty()
                    ? Single.just(com.google.common.base.Optional.fromNullable(builder.id(VideoId.builder().id((String) map.get("yahooVideoID"))
                    .type(VideoId.VideoType.YAHOO_VIDEO).build()).build()))
                    : Single.error(new IOException("Get featured video failed."));
        } else {
            // A non-empty map without a string imageURL is treated as a failure, not as "no
            // video".
            single = Single.error(new IOException("Get featured video failed."));
        }
        return single;
    }

    public Single<com.google.common.base.Optional<Video>> getFeaturedVideo() {
        return featuredVideo;
    }
}
