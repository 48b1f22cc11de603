/*
 * Subscribe-and-forget helpers for Rx streams: each subscribes at once, discards the Disposable,
 * and logs errors under the first tag, or under Utils when no tag is given.
 */
@file:JvmName("RxUtilsKt")

package ir.dorravo.utils.common.rx

import io.reactivex.Completable
import io.reactivex.Observable
import ir.dorravo.internal.log.Mlog

/**
 * Subscribes and runs [onComplete] when the completable finishes; an error is logged under
 * [tags] and not rethrown.
 */
fun Completable.justDo(vararg tags: String, onComplete: () -> Unit = {}) {
    // Any tags after the first are ignored.
    subscribe({ onComplete() }, { Mlog.error(tags.firstOrNull() ?: "Utils", "Unhandled error in Rx stream", it) })
}

/**
 * Subscribes and runs [onNext] for every item; an error is logged under [tags] and ends the
 * subscription.
 */
fun <T : Any> Observable<T>.justDo(vararg tags: String, onNext: (T) -> Unit) {
    subscribe({ onNext(it) }, { Mlog.error(tags.firstOrNull() ?: "Utils", "Unhandled error in Rx stream", it) })
}

/**
 * Like [justDo], but an error thrown by [onNext] for one item is passed to [onError] (or logged)
 * and the subscription keeps going for the next items.
 */
fun <T : Any> Observable<T>.keepDoing(
    tags: Array<String>,
    onError: ((Throwable) -> Unit)? = null,
    onNext: (T) -> Unit
) {
    // An error from the source itself still ends the subscription; only failures inside onNext are
    // contained.
    subscribe({
        try {
            onNext(it)
        } catch (e: Throwable) {
            // A given onError replaces the log. Either way the item's failure stays inside this
            // consumer, so later items still arrive.
            onError?.invoke(e) ?: Mlog.error(tags.firstOrNull() ?: "Utils", "Unhandled error in Rx stream", e)
        }
    }, { Mlog.error(tags.firstOrNull() ?: "Utils", "Unhandled error in Rx stream", it) })
}
