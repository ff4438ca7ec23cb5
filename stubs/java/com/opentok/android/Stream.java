// Stand-in for the OpenTok Android SDK (com.opentok.android): a stream published into a session
// by a Publisher. It knows the publishing connection; hasAudio/hasVideo follow the publisher's
// current publishAudio/publishVideo.
package com.opentok.android;

public class Stream {
    private final String streamId;
    private final Connection connection;
    private final PublisherKit publisher;

    Stream(String streamId, Connection connection, PublisherKit publisher) {
        this.streamId = streamId;
        this.connection = connection;
        this.publisher = publisher;
    }

    public String getStreamId() {
        return streamId;
    }

    public Connection getConnection() {
        return connection;
    }

    /** Publishers here are made without a name, so this is always "". */
    public String getName() {
        return "";
    }

    public boolean hasAudio() {
        return publisher.getPublishAudio();
    }

    public boolean hasVideo() {
        return publisher.getPublishVideo();
    }

    PublisherKit publisher() {
        return publisher;
    }

    @Override
    public String toString() {
        return "Stream " + streamId;
    }
}
