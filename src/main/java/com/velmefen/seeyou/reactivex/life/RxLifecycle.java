package com.velmefen.seeyou.reactivex.life;

import io.reactivex.Observable;
import io.reactivex.functions.Predicate;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nonnull;

/**
 * Utility class for applying the lifecycle to any rx Observable, Flowable, Maybe, Single, or Completable type.
 */
public class RxLifecycle {
	@CheckReturnValue
	@Nonnull
	public static <T, R> LifecycleTransformer<T> bindLifecycle(@Nonnull Observable<R> lifecycle) {
		// The given observable is stored as passed; nothing is filtered or copied here.
		return new LifecycleTransformer<>(lifecycle);
	}

	@CheckReturnValue
	@Nonnull
	public static <T, E> LifecycleTransformer<T> bindUntilEvent(@Nonnull Observable<Integer> lifecycleObservable, @Nonnull Integer cancelLifecycle) {
		// Only events that pass filterEvent reach the transformer, and all other lifecycle events
		// are ignored.
		return bindLifecycle(filterEvent(lifecycleObservable, cancelLifecycle));
	}

	// Keeps only the lifecycle events that are the same object as the given event
	private static Observable<Integer> filterEvent(Observable<Integer> lifecycleObservable, final Integer event) {
		return lifecycleObservable.filter(new Predicate<Integer>() {
			@Override
			public boolean test(Integer lifecycleEvent) throws Exception {
				return lifecycleEvent == event;
			}
		});
	}
}
