package com.yahoo.pineapple.app.friend.list;

/**
 * Stateless shared instance; the input must be an Iterable and is passed whole to Observable.fromIterable.
 */
final class ListToObservableFunction implements io.reactivex.functions.Function {
	private static final ListToObservableFunction INSTANCE = new ListToObservableFunction();

	private ListToObservableFunction() {}

	public static io.reactivex.functions.Function getInstance() {
		return INSTANCE;
	}

	@Override
	public Object apply(Object friends) {
		return io.reactivex.Observable.fromIterable((Iterable) friends);
	}
}
