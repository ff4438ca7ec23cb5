package com.yahoo.pineapple.app.friends.widget;

import timber.log.Timber;

/**
 * Stateless shared instance; each received Throwable is handed to Timber.e.
 */
final class ErrorLogConsumer4 implements io.reactivex.functions.Consumer {
	private static final ErrorLogConsumer4 INSTANCE = new ErrorLogConsumer4();

	private ErrorLogConsumer4() {}

	public static io.reactivex.functions.Consumer getInstance() {
		return INSTANCE;
	}

	@Override
	public void accept(Object throwable) {
		Timber.e((Throwable) throwable);
	}
}
