package ir.dorravo.notification.inapp

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi generates an adapter for this class. Both fields default to null when their keys are
 * absent.
 */
@JsonClass(generateAdapter = true)
data class InAppMessageStyle(
    /**
     * Whether the height margin is removed; null when not given.
     */
    @Json(name = "remove_height_margin")
    val removeHeightMargin: Boolean? = null,

    /**
     * Whether the width margin is removed; null when not given.
     */
    @Json(name = "remove_width_margin")
    val removeWidthMargin: Boolean? = null)
