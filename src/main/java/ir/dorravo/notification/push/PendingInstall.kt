/*
 * Holds a pending app install tied to a message and converts it to and from a JSON map through a
 * Moshi adapter, storing time_to_install as whole seconds.
 */
package ir.dorravo.notification.push

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.ToJson

import ir.dorravo.utils.common.Time

import java.util.concurrent.TimeUnit

data class PendingInstall(
    val messageId: String,
    val packageName: String,
    val timeToInstall: Time?,
    val notifTitle: String?,
    val openImmediate: Boolean,
    val existingVersion: String?,
    val lastUpdateTime: Long?,
) {
    class Adapter {

        /**
         * Required fields that are absent or not the expected type raise JsonDataException;
         * optional numbers are read as Number because Moshi hands JSON numbers in a map over as
         * Double, then converted to Long, so 90.0 becomes a 90-second Time.
         */
        @FromJson
        fun fromJson(values: Map<String, Any>) = PendingInstall(
            values["message_id"] as? String ?: throw JsonDataException("Missing 'message_id' field"),
            values["package_name"] as? String ?: throw JsonDataException("Missing 'package_name' field"),
            (values["time_to_install"] as Number?)?.let { Time(it.toLong(), TimeUnit.SECONDS) },
            values["notif_title"] as String?,
            values["open_immediate"] as? Boolean ?: throw JsonDataException("Missing 'open_immediate' field"),
            values["existing_version"] as String?,
            (values["last_update_time"] as Number?)?.toLong(),
        )

        /**
         * time_to_install is written via toSeconds(), the same unit fromJson reads, so a round
         * trip keeps the value.
         */
        @ToJson
        fun toJson(pendingInstall: PendingInstall) = mapOf(
            "message_id" to pendingInstall.messageId,
            "package_name" to pendingInstall.packageName,
            "time_to_install" to pendingInstall.timeToInstall?.toSeconds(),
            "notif_title" to pendingInstall.notifTitle,
            "open_immediate" to pendingInstall.openImmediate,
            "existing_version" to pendingInstall.existingVersion,
            "last_update_time" to pendingInstall.lastUpdateTime,

            )
    }
}
