/*
 * Turns any upstream sequence into a single Long: the number of items it emitted, sent just before
 * completion. The inner observer adds one for each item and delivers the total only when the
 * upstream completes. For example, three items followed by completion give 3, and completion with
 * no items gives 0. An error is passed straight on, and no count is emitted.
 */
package rx.count;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.Observer;
import io.reactivex.ObservableSource;

/**
 * Counts the number of items emitted and emits this count as a long.
 *
 */
public final class ObservableCount extends AbstractObservableWithUpstream {


    public ObservableCount(ObservableSource source) {
        super(source);
    }

    @Override
    public void subscribeActual(Observer observer) {
        source.subscribe(new CountObserver(observer));
    }

    static final class CountObserver implements Observer<Object>, Disposable {
        final Observer<? super Long> downstream;

        Disposable upstream;

        long count;

        CountObserver(Observer<? super Long> subscriber) {
            this.downstream = subscriber;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // validate accepts only the first upstream disposable, so a repeated onSubscribe does
            // not replace the stored one.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;
                // Downstream gets this observer as its disposable, so disposing it from downstream
                // reaches the upstream.
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(Object t) {
            // Items are counted and then dropped, and the item values are never read.
            ++count;
        }

        @Override
        public void onError(Throwable t) {
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            downstream.onNext(count);
            downstream.onComplete();
        }

        @Override
        public void dispose() {
            upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }
    }
}
