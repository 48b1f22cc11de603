package rtc

import org.webrtc.SessionDescription

/** A session description as it travels in the call requests and reactions (JSON through Gson). */
data class SessionDescriptionModel(
    val type: SessionDescription.Type,
    val description: String
)
