/*
 * Turns lifecycle start and stop callbacks into relay values and exposes them as foreground,
 * background and boot-complete event streams. ON_START pushes true and ON_STOP pushes false into
 * one relay, and two filtered views split that relay by value. Boot completion is not detected
 * here: outside code pushes it through bootCompleted.
 */
package ir.dorravo.notification

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import io.reactivex.Observable

import ir.dorravo.notification.config.computationScheduler
import ir.dorravo.utils.common.rx.BehaviorRelay

internal class NotificationLifecycle : LifecycleObserver {
    private val appOpenedRelay: BehaviorRelay<Boolean> = BehaviorRelay.create()
    private val bootCompleteRelay: BehaviorRelay<Boolean> = BehaviorRelay.create()
    val bootCompleted: BehaviorRelay<Boolean> get() = bootCompleteRelay

    /**
     * distinctUntilChanged runs before the filter, so repeated starts, such as true then true,
     * emit only once until a stop comes between them.
     */
    val foregroundEvents: Observable<Boolean> =
        appOpenedRelay.distinctUntilChanged().filter { it.isForeground() }
    val backgroundEvents: Observable<Boolean> =
        appOpenedRelay.distinctUntilChanged().filter { it.isBackground() }
    /**
     * Only true passes, and it is delivered on the computation scheduler; a false pushed to
     * bootCompleted is dropped.
     */
    val bootCompleteEvents: Observable<Boolean> =
        bootCompleteRelay.observeOn(computationScheduler()).filter { it.isBootComplete() }

    @Suppress("unused")
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun moveToBackground() {
        appOpenedRelay.accept(false)
    }

    @Suppress("unused")
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun moveToForeground() {
        appOpenedRelay.accept(true)
    }

    private fun Boolean.isForeground() = this

    private fun Boolean.isBackground() = !this

    private fun Boolean.isBootComplete() = this

}
