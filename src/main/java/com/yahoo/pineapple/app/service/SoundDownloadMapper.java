/*
 * Wraps RichNotificationDownloadService.downloadSound as an RxJava function, so a flatMap step
 * turns each URL string into the service's Single of the downloaded file. Each mapper keeps a
 * reference to the service passed to create.
 */
package com.yahoo.pineapple.app.service;

import io.reactivex.functions.Function;

final class SoundDownloadMapper implements Function {

    private final com.yahoo.pineapple.app.service.RichNotificationDownloadService service;

    private SoundDownloadMapper(com.yahoo.pineapple.app.service.RichNotificationDownloadService service) {
        this.service = service;
    }

    public static Function create(com.yahoo.pineapple.app.service.RichNotificationDownloadService service) {
        return new SoundDownloadMapper(service);
    }

    @Override
    public Object apply(Object urlObj) throws Exception {
        String url = (String) urlObj;
        return service.downloadSound(url);
    }

}
