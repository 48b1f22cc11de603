/*
 * Moshi adapter that maps WorkManager's BackoffPolicy to and from the lowercase strings
 * "exponential" and "linear".
 */
package ir.dorravo.notification

import androidx.work.BackoffPolicy
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

internal class BackoffPolicyAdapter {
    /**
     * Matching is exact, so any other string, such as "Linear", reads as null.
     */
    @FromJson
    fun fromJson(json: String) = when (json) {
        "exponential" -> BackoffPolicy.EXPONENTIAL
        "linear" -> BackoffPolicy.LINEAR
        else -> null
    }

    @ToJson
    fun toJson(backoffPolicy: BackoffPolicy) = when (backoffPolicy) {
        BackoffPolicy.EXPONENTIAL -> "exponential"
        BackoffPolicy.LINEAR -> "linear"
        else -> ""
    }
}
