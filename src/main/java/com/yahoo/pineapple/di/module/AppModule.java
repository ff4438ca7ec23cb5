/*
 * Holds the MainApplication and hands out app-wide objects built from it or from RxJava: the
 * application itself, a LeakCanary watcher, two SafeSubject stores, four schedulers, two replaying
 * subjects, an audio device and an observable read from the application. Each method runs anew on
 * every call. The matching provider classes call these methods and null-check the results.
 */
package com.yahoo.pineapple.di.module;

import com.yahoo.pineapple.MainApplication;
import com.yahoo.pineapple.model.CabanaAudioDevice;
import com.yahoo.pineapple.util.event.Event;
import com.yahoo.pineapple.util.event.Outcome;
import com.yahoo.pineapple.util.g.SafeSubject;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AppModule {
    private final MainApplication application;

    public AppModule(MainApplication application) {
        this.application = application;
    }

    MainApplication getApplication() {
        return application;
    }

    com.squareup.leakcanary.RefWatcher createRefWatcher() {
        // Each call installs LeakCanary on the application again before returning its RefWatcher.
        return com.squareup.leakcanary.LeakCanary.install(application);
    }

    SafeSubject<Event> createPrimaryItemStore() {
        return new SafeSubject<>();
    }

    SafeSubject<Outcome> createSecondaryItemStore() {
        return new SafeSubject<>();
    }

    Scheduler createNewThreadScheduler() {
        return Schedulers.newThread();
    }

    Scheduler createComputationScheduler() {
        return Schedulers.computation();
    }

    Scheduler createIoScheduler() {
        return Schedulers.io();
    }

    Scheduler createMainThreadScheduler() {
        return AndroidSchedulers.mainThread();
    }

    io.reactivex.subjects.Subject<Boolean> createBooleanSubject() {
        // A BehaviorSubject replays its latest value to each new subscriber. It is created without
        // a seed, so early subscribers see nothing until the first onNext. toSerialized lets
        // several threads call onNext without breaking Rx ordering.
        return io.reactivex.subjects.BehaviorSubject.<Boolean>create().toSerialized();
    }

    io.reactivex.subjects.Subject<Event.ScreenShotDetected> createEventSubject() {
        return io.reactivex.subjects.BehaviorSubject.<Event.ScreenShotDetected>create().toSerialized();
    }

    /**
     * The device gets the injected parameter, not the stored field.
     */
    CabanaAudioDevice createCabanaAudioDevice(MainApplication application) {
        return new CabanaAudioDevice(application);
    }

    io.reactivex.Observable<Boolean> createBooleanObservable() {
        return application.getOrientationObservable();
    }
}
