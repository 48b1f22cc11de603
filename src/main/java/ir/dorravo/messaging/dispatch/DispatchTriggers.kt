@file:JvmName("DispatchTriggersKt")

package ir.dorravo.messaging.dispatch

import io.reactivex.Observable
import ir.dorravo.utils.common.Time
import java.util.concurrent.TimeUnit

/** Emits an item once no newer one came for [time]. */
internal fun <T : Any> Observable<T>.debounce(time: Time): Observable<T> =
    debounce(time.toMillis(), TimeUnit.MILLISECONDS)

/** Emits every [count]th item (the last of each group of [count]). */
internal fun <T : Any> Observable<T>.emitEvery(count: Int): Observable<T> =
    buffer(count.coerceAtLeast(1)).map { it.last() }
