/*
 * Wraps a serialized PublishSubject in an Observable that is also a Consumer. Only onNext is ever
 * called, and a subscriber sees only the values accepted after it subscribed.
 */
package ir.dorravo.utils.common.rx

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject

/**
 * A subject that only emits: values passed to [accept] go to the current observers; it never
 * completes or fails, so a subscription stays alive.
 */
class PublishRelay<T : Any> : Observable<T>(), Consumer<T> {
    /**
     * toSerialized puts accept calls from several threads into one ordered sequence.
     */
    private val subject = PublishSubject.create<T>().toSerialized()

    override fun accept(value: T) = subject.onNext(value)

    override fun subscribeActual(observer: Observer<in T>) = subject.subscribe(observer)

    companion object {
        @JvmStatic
        fun <T : Any> create() = PublishRelay<T>()
    }
}
