/*
 * Keeps the upstream source in a final field. Subscribing and emitting, through subscribeActual,
 * are left to each subclass.
 */
package rx.count;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

/**
 * Base of an operator that subscribes to one upstream source and emits a derived sequence.
 */
abstract class AbstractObservableWithUpstream<T, U> extends Observable<U> {

    protected final ObservableSource<T> source;

    AbstractObservableWithUpstream(ObservableSource<T> source) {
        this.source = source;
    }
}
