/*
 * Supplies a Subject<Event.ScreenShotDetected> from AppModule.createEventSubject: a serialized
 * BehaviorSubject that replays its latest event to new subscribers. Each get() creates a new
 * subject, so producers and consumers share events only if they hold the same instance.
 */
package com.yahoo.pineapple.di.module;

import com.yahoo.pineapple.util.event.Event;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EventSubjectProvider
        implements Factory<io.reactivex.subjects.Subject<Event.ScreenShotDetected>> {
    private final AppModule module;

    public EventSubjectProvider(AppModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public io.reactivex.subjects.Subject<Event.ScreenShotDetected> get() {
        return Preconditions.checkNotNull(module.createEventSubject(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<io.reactivex.subjects.Subject<Event.ScreenShotDetected>> create(AppModule module) {
        return new EventSubjectProvider(module);
    }
}
