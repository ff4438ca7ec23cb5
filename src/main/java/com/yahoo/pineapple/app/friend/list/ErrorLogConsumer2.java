package com.yahoo.pineapple.app.friend.list;

import timber.log.Timber;

/**
 * Stateless shared instance; each received Throwable is handed to Timber.e.
 */
final class ErrorLogConsumer2 implements io.reactivex.functions.Consumer {
	private static final ErrorLogConsumer2 INSTANCE = new ErrorLogConsumer2();

	private ErrorLogConsumer2() {}

	public static io.reactivex.functions.Consumer getInstance() {
		return INSTANCE;
	}

	@Override
	public void accept(Object throwable) {
		Timber.e((Throwable) throwable);
	}
}
