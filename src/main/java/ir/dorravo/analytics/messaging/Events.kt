/*
 * Two upstream messages, custom actions and revenue, each tagged with its Message type string.
 * Moshi writes them under the given JSON names, so label goes out as "name", and the currency enum
 * is written by its constant name.
 */
package ir.dorravo.analytics.messaging

import com.squareup.moshi.Json
import ir.dorravo.internal.messaging.message.Message

enum class RevenueCurrency { IRR, USD, EUR }

/** A custom event of the host app. */
internal class Action(
    @Json(name = "slug") val slug: String?,
    @Json(name = "name") val label: String?,
    @Json(name = "attributes") val attributes: Map<String, Any>
) : Message("custom")

/** A revenue event of the host app. */
internal class Revenue(
    @Json(name = "slug") val slug: String?,
    @Json(name = "name") val label: String?,
    @Json(name = "revenue") val revenue: Double,
    @Json(name = "currency") val currency: RevenueCurrency
) : Message("revenue")
