package com.yahoo.pineapple.app.friends.widget;

/**
 * Stateless shared instance; each received Throwable is handed to f.a.a_2.a.
 */
final class ErrorLogConsumer implements io.reactivex.functions.Consumer {
	private static final ErrorLogConsumer INSTANCE = new ErrorLogConsumer();

	private ErrorLogConsumer() {}

	public static io.reactivex.functions.Consumer getInstance() {
		return INSTANCE;
	}

	@Override
	public void accept(Object throwable) {
		f.a.a_2.a((Throwable) throwable);
	}
}
