/*
 * Supplies a Subject<Boolean> from AppModule.createBooleanSubject. That method makes a new
 * serialized BehaviorSubject per call, so two get() results are independent subjects that never
 * see each other's values.
 */
package com.yahoo.pineapple.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BooleanSubjectProvider implements Factory<io.reactivex.subjects.Subject<Boolean>> {
    private final AppModule module;

    public BooleanSubjectProvider(AppModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public io.reactivex.subjects.Subject<Boolean> get() {
        return Preconditions.checkNotNull(module.createBooleanSubject(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<io.reactivex.subjects.Subject<Boolean>> create(AppModule module) {
        return new BooleanSubjectProvider(module);
    }
}
