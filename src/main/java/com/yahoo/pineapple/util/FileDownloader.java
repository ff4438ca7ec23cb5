/*
 * Static download helpers. One returns a Single that writes a URL's content into a file on the IO
 * scheduler; the other reads a file extension from a URL path.
 */
package com.yahoo.pineapple.util;

import io.reactivex.Single;

import java.io.File;
import java.net.URL;

public class FileDownloader {

    /**
     * Cold: nothing is fetched until subscription, and each subscription downloads again and
     * overwrites outputFile.
     */
    public static Single<File> download(URL url, File outputFile) {
        return Single.create(FileDownloadOnSubscribe.create(url, outputFile))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    public static String getExtension(URL url) {
        String file = url.getPath();
        int extensionLocation = file.lastIndexOf('.');

        String extension;
        // Returns the extension including its dot, so /img/a.png gives .png. A path with no dot,
        // or with a trailing dot as in /img/a., gives an empty string. The query string is not
        // part of getPath.
        if (extensionLocation < 0 || extensionLocation >= file.length() - 1) {
            extension = "";
        } else {
            extension = file.substring(extensionLocation);
        }

        return extension;
    }

}
