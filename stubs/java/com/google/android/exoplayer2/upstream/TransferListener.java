// Stand-in for ExoPlayer 2 (not served): told of each transfer a DataSource makes (start, bytes,
// end); the bandwidth meters listen this way.
package com.google.android.exoplayer2.upstream;

public interface TransferListener<S> {

    void onTransferStart(S source, DataSpec dataSpec);

    void onBytesTransferred(S source, int bytesTransferred);

    void onTransferEnd(S source);
}
