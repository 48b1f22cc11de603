/*
 * An Observable that also accepts values, backed by a serialized BehaviorSubject. Each subscriber
 * gets the latest value and then every later one, and the stream never ends because only onNext is
 * called.
 */
package ir.dorravo.utils.common.rx

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.functions.Consumer
import io.reactivex.subjects.BehaviorSubject

/** Like [PublishRelay], but a new observer first gets the latest value. */
class BehaviorRelay<T : Any> : Observable<T>(), Consumer<T> {
    private val subject = BehaviorSubject.create<T>().toSerialized()

    override fun accept(value: T) = subject.onNext(value)

    override fun subscribeActual(observer: Observer<in T>) = subject.subscribe(observer)

    companion object {
        @JvmStatic
        fun <T : Any> create() = BehaviorRelay<T>()
    }
}
