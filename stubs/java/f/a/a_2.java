package f.a;

import timber.log.Timber;

/**
 * The app's calls to Timber are written against the obfuscated name {@code f.a.a_2}; this thin
 * facade hands each of them on to the real {@link Timber}.
 */
public final class a_2 {

    private a_2() {
    }

    /** Timber.d */
    public static void a(String message, Object... args) {
        Timber.d(message, args);
    }

    /** Timber.e */
    public static void a(Throwable t) {
        Timber.e(t);
    }

    /** Timber.i */
    public static void b(String message, Object... args) {
        Timber.i(message, args);
    }

    /** Timber.e */
    public static void c(String message, Object... args) {
        Timber.e(message, args);
    }
}
