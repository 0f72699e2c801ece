package com.velmefen.seeyou.reactivex.life;

import io.reactivex.Completable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.concurrent.CancellationException;

/**
 * 用于 LifecycleTransformer 的private function
 */
final class LifecycleFunctions {
	private LifecycleFunctions() {
		// Throws even when the constructor is reached by reflection, so no instance can exist.
		throw new AssertionError("No instances!");
	}

	/**
	 * Checks to see if the end even happened in an OutsideLifecycleException.
	 * 检查lifecycleObservable是否抛出OutsideLifecycleException
	 */
	static final Function<Throwable, Boolean> OUTSIDE_LIFECYCLE_CHECKER = new Function<Throwable, Boolean>() {
		@Override
		public Boolean apply(Throwable error) throws Exception {
			// Only this exception type gives true; every other error goes to Exceptions.propagate and
			// then yields false.
			if (error instanceof OutsideLifecycleException) {
				return true;
			}
			Exceptions.propagate(error);
			return false;
		}
	};

	/**
	 * Predicate that returns the value of a boolean.
	 */
	static final Predicate<Boolean> UNBOX_PREDICATE = new Predicate<Boolean>() {
		@Override
		public boolean test(Boolean b) throws Exception {
			// Auto-unboxing means a null Boolean throws NullPointerException here.
			return b;
		}
	};

	/**
	 * Maps any incoming event to a Completable that fails with a CancellationException.
	 */
	static final Function<Object, Completable> CANCELLATION_MAPPER = new Function<Object, Completable>() {
		@Override
		public Completable apply(Object ignore) throws Exception {
			// Every event, whatever its value, becomes a Completable that fails with
			// CancellationException.
			return Completable.error(new CancellationException());
		}
	};
}
