/*
 * Counts notification build failures per build step and per error code. Its Moshi adapter stores
 * the enum keys by their names.
 */
package ir.dorravo.notification.push

import com.squareup.moshi.FromJson
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson
import ir.dorravo.notification.build.NotificationBuildStep
import ir.dorravo.notification.build.NotificationErrorCode

/** How often each build step failed, and each error code occurred, for one message. */
class NotificationErrorStat(
    @JvmField val stepFailures: MutableMap<NotificationBuildStep, Int> = mutableMapOf(),
    @JvmField val errorCodes: MutableMap<NotificationErrorCode, Int> = mutableMapOf()
) {
    /** Stored as `{"steps": {name: count}, "errors": {name: count}}`. */
    class Adapter(@Suppress("unused") private val moshi: Moshi) {
        @ToJson
        fun toJson(stat: NotificationErrorStat): Map<String, Any?> = mapOf(
            "steps" to stat.stepFailures.mapKeys { it.key.name },
            "errors" to stat.errorCodes.mapKeys { it.key.name }
        )

        @FromJson
        fun fromJson(json: Map<String, Any?>): NotificationErrorStat = NotificationErrorStat(
            counts(json["steps"]) { NotificationBuildStep.valueOf(it) },
            counts(json["errors"]) { NotificationErrorCode.valueOf(it) }
        )

        /**
         * An entry whose name matches no enum constant is dropped instead of failing the whole
         * read: with {"OLD": 2, "X": 1}, only X is kept if X alone is a constant. A value that is
         * not a Number throws, because the cast sits outside runCatching. A missing or non-object
         * section gives an empty map.
         */
        private fun <K> counts(value: Any?, key: (String) -> K): MutableMap<K, Int> =
            (value as? Map<*, *>)?.entries
                ?.mapNotNull { e -> runCatching { key(e.key.toString()) }.getOrNull()?.let { it to (e.value as Number).toInt() } }
                ?.toMap(mutableMapOf()) ?: mutableMapOf()
    }
}
