package ir.dorravo

import com.squareup.moshi.Json

/** What the user id capture sends to the server. */
internal class IdentificationModel(
    @Json(name = "oldUserId") val oldUserId: String?,
    @Json(name = "oldAutomationUserId") val oldAutomationUserId: String?,
    @Json(name = "oldCustomUserId") val oldCustomUserId: String?,
    @Json(name = "sdkUserId") val sdkUserId: String?,
    @Json(name = "adId") val adId: String?,
    @Json(name = "oaid") val oaid: String?,
    @Json(name = "fbAttributionId") val fbAttributionId: String?,
    @Json(name = "imei") val imei: String?,
    @Json(name = "macAddress") val macAddress: String?,
    @Json(name = "androidId") val androidId: String?,
    @Json(name = "customUserAttributes") val customUserAttributes: Map<String, Any>?,
)
