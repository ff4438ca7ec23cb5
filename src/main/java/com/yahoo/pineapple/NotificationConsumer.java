/*
 * Forwards each Event.Refresh from an RxJava stream to MainApplication.showRefreshNotification,
 * along with the Glide instance and Android NotificationManager captured when the consumer was
 * created. The three references are final and fixed for the consumer's life, so a new consumer
 * must be created to use different ones.
 */
package com.yahoo.pineapple;

import android.app.NotificationManager;

import com.bumptech.glide.Glide;
import com.yahoo.pineapple.util.event.Event;

final class NotificationConsumer implements io.reactivex.functions.Consumer {
    private final MainApplication application;
    private final Glide imageLoader;
    private final NotificationManager notificationManager;

    private NotificationConsumer(MainApplication application, Glide imageLoader,
                                 NotificationManager notificationManager) {
        this.application = application;
        this.imageLoader = imageLoader;
        this.notificationManager = notificationManager;
    }

    public static io.reactivex.functions.Consumer create(MainApplication application, Glide imageLoader,
                                          NotificationManager notificationManager) {
        return new NotificationConsumer(application, imageLoader, notificationManager);
    }

    @Override
    public void accept(Object value) throws Exception {
        // This is an instance call on the held application, unlike the static prefetch call in
        // ImageLoaderConsumer, so the application stays referenced while the consumer lives.
        application.showRefreshNotification(
                imageLoader,
                notificationManager,
                (Event.Refresh) value);
    }
}
