package com.yahoo.pineapple.app.friends.widget;

/**
 * Stateless shared instance; each received Throwable is handed to f.a.a_2.a.
 */
final class ErrorLogConsumer2 implements io.reactivex.functions.Consumer {
	private static final ErrorLogConsumer2 INSTANCE = new ErrorLogConsumer2();

	private ErrorLogConsumer2() {}

	public static io.reactivex.functions.Consumer getInstance() {
		return INSTANCE;
	}

	@Override
	public void accept(Object throwable) {
		f.a.a_2.a((Throwable) throwable);
	}
}
