/*
 * Persists configuration changes to SharedPreferences in batches. Each ConfigChange pushed into
 * changeRelay is added to a locked pending list on the computation scheduler. throttleLast then
 * lets at most one write run per 50 ms window, and that write drains the whole list into a single
 * editor and applies it. Type 0 stores the value under the key, type 1 removes the key, and any
 * other type is left out of the write.
 */
package ir.dorravo.notification.config

import android.content.SharedPreferences
import ir.dorravo.internal.MetrixMoshi
import ir.dorravo.internal.log.Mlog
import ir.dorravo.utils.common.rx.PublishRelay
import ir.dorravo.utils.common.rx.keepDoing
import java.util.concurrent.TimeUnit

internal class ConfigPersister(
    configStore: SharedPreferences,
    moshi: MetrixMoshi,
) {

    private val preferences: SharedPreferences = configStore
    @JvmField val changeRelay: PublishRelay<ConfigChange> = PublishRelay.create()

    private val pendingChanges: MutableList<ConfigChange> = mutableListOf()
    @JvmField val changes: MutableMap<String, Any> = mutableMapOf()

    /**
     * doOnNext runs before throttleLast, so every change reaches pendingChanges even when
     * throttling drops its event. The one write that survives each window therefore still persists
     * all of them.
     */
    init {
        // Respond to changes in order to persist them
        changeRelay
            .observeOn(computationScheduler)
            .doOnNext { addPendingChange(it) }
            .throttleLast(50, TimeUnit.MILLISECONDS, computationScheduler)
            .keepDoing(tags = arrayOf("Config"), onNext = {
                val editor = preferences.edit()
                val batch = synchronized(pendingChanges) {
                    // The copy and the clear happen under the same lock. A change added during the
                    // write then lands in the next batch, so it is never lost or written twice.
                    pendingChanges.toList().also { pendingChanges.clear() }
                }
                batch.forEach {
                    when (it.type) {
                        0 -> editor.putString(it.key, it.value)
                        1 -> editor.remove(it.key)
                    }
                }
                editor.apply()

                Mlog.trace(
                    "Config",
                    "Persisted ${batch.size} config changes",
                    "Changes" to batch.map {
                        when (it.type) {
                            0 -> "UPDATE ${it.key} -> ${it.value}"
                            1 -> "REMOVE ${it.key}"
                            else -> "UNKNOWN CHANGE"
                        }
                    }
                )

                changes.clear()
            })
    }


    private fun addPendingChange(change: ConfigChange) {
        synchronized(pendingChanges) { pendingChanges.add(change) }
    }

    class ConfigChange(
        val type: Int,
        val key: String,
        val value: String?,
    )
}
