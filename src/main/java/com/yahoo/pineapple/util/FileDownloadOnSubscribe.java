/*
 * Body of a Single that downloads a URL into a file. It opens a connection and copies the whole
 * response stream into the file. It then emits the file on success, or the throwable on any
 * failure. FileDownloader wraps it in Single.create and runs it on the IO scheduler.
 */
package com.yahoo.pineapple.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

final class FileDownloadOnSubscribe implements io.reactivex.SingleOnSubscribe {

    private final URL url;

    private final File file;

    private FileDownloadOnSubscribe(URL url, File file) {
        this.url = url;
        this.file = file;
    }

    public static io.reactivex.SingleOnSubscribe create(URL url, File file) {
        return new FileDownloadOnSubscribe(url, file);
    }

    @Override
    public void subscribe(io.reactivex.SingleEmitter e) throws Exception {
        try {
            URLConnection connection = url.openConnection();
            connection.connect();

            InputStream input = connection.getInputStream();
            BufferedInputStream bufferedInput = new BufferedInputStream(input);
            FileOutputStream output;
            // If the output file cannot be opened, the input stream is closed before rethrowing,
            // and the outer catch then sends the error.
            try {
                output = new FileOutputStream(file);
            } catch (Throwable t) {
                bufferedInput.close();
                throw t;
            }

            // Both streams are closed whether or not the copy succeeds. A failure while closing
            // also ends in onError.
            try {
                com.google.common.io.ByteStreams.copy(bufferedInput, output);
            } finally {
                bufferedInput.close();
                output.close();
            }

            // Emission is skipped once the subscriber has disposed, but by this point the file has
            // already been fully written.
            if (!e.isDisposed()) {
                e.onSuccess(file);
            }
        } catch (Throwable t) {
            // Any throwable, including an IOException from connecting or copying, becomes onError
            // unless the subscriber has disposed.
            if (!e.isDisposed()) {
                e.onError(t);
            }
        }
    }
}
