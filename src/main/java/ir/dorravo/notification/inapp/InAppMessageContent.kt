package ir.dorravo.notification.inapp

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ir.dorravo.notification.lifecycle.Alignment.DisplayLocation

/**
 * Message content holds the data required for rendering the in-app message.
 *
 * @property displayDuration        Duration which the in-app message is shown
 * @property url                    Url of the in-app message content
 * @property dragToDismissEnabled   Whether in-app message allow to be dragged to dismiss or not
 * @property style                  Style of the in-app message
 */
@JsonClass(generateAdapter = true)
data class InAppMessageContent(
    @Json(name = "url")
    var url: String? = null,
    @Json(name = "styles")
    val style: InAppMessageStyle? = null,
    @Json(name = "display_duration")
    val displayDuration: Long? = null,
    @Json(name = "should_vertical_drag_dismiss")
    val dragToDismissEnabled: Boolean = false,
) {
    /**
     * Not constructor parameters, so JSON decoding never sets these; they keep 0 and CENTER_MODAL
     * until assigned.
     */
    var displayOrder = 0
    var position: DisplayLocation = DisplayLocation.CENTER
    /**
     * Follows the server's dragToDismissEnabled.
     */
    val isDragDismissDisabled: Boolean
        get() = !dragToDismissEnabled

    /**
     * True unless the style sets removeHeightMargin.
     */
    val isDismissDisabled: Boolean
        get() = !(style?.removeHeightMargin ?: false)

    /**
     * Opposite of isDragDismissDisabled.
     */
    val isDragDismissEnabled: Boolean
        get() = !isDragDismissDisabled
}
