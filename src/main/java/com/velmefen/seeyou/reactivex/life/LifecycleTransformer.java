package com.velmefen.seeyou.reactivex.life;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.CompletableTransformer;
import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.MaybeTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;

import org.reactivestreams.Publisher;

/**
 * A permanent composing transformer that ensures the upstream emissions to be bound to some specific lifecycle grade of
 * another observable.
 * <p>
 * This transformer should be used with {@code compose()}.
 *
 * @param <T> the value type of the upstream and downstream
 */
public final class LifecycleTransformer<T> implements ObservableTransformer<T, T>, FlowableTransformer<T, T>, SingleTransformer<T, T>, MaybeTransformer<T, T>, CompletableTransformer {

	/**
	 * This observable is the only state, and equals, hashCode and toString all rely on it.
	 */
	final Observable<?> lifecycleObservable;

	LifecycleTransformer(Observable<?> lifecycleObservable) {
		this.lifecycleObservable = lifecycleObservable;
	}

	@Override
	public ObservableSource<T> apply(Observable<T> upstream) {
		return upstream.takeUntil(lifecycleObservable);
	}

	@Override
	public Publisher<T> apply(Flowable<T> upstream) {
		// With BackpressureStrategy.LATEST, only the newest lifecycle event is kept when the
		// consumer falls behind.
		return upstream
				.takeUntil(lifecycleObservable.toFlowable(BackpressureStrategy.LATEST));
	}

	@Override
	public CompletableSource apply(Completable upstream) {
		// CANCELLATION_MAPPER turns any lifecycle event into a Completable that fails with
		// CancellationException.
		return Completable.ambArray(upstream, lifecycleObservable.flatMapCompletable(LifecycleFunctions.CANCELLATION_MAPPER));
	}

	@Override
	public SingleSource<T> apply(Single<T> upstream) {
		return upstream.takeUntil(lifecycleObservable.firstOrError());
	}

	@Override
	public MaybeSource<T> apply(Maybe<T> upstream) {
		return upstream.takeUntil(lifecycleObservable.firstElement());
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		LifecycleTransformer that = (LifecycleTransformer) o;
		// Two transformers are equal exactly when their lifecycle observables are equal, whatever
		// their type parameter.
		return lifecycleObservable.equals(that.lifecycleObservable);
	}

	@Override
	public int hashCode() {
		return lifecycleObservable.hashCode();
	}

	@Override
	public String toString() {
		return "LifecycleTransformer{" +
				"observable=" + lifecycleObservable +
				'}';
	}


}
