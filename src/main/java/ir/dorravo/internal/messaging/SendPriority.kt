package ir.dorravo.internal.messaging

import com.squareup.moshi.Json

/**
 * All messages that are up to be sent to server would have a priority to determine when they
 * should be sent out.
 */
enum class SendPriority {
    @Json(name = "whenever")
    WHENEVER,

    @Json(name = "buffer")
    BUFFER,

    @Json(name = "immediate")
    IMMEDIATE
}
