/*
 * Empty bodies for all four callbacks, so RtcClient can pass a bare instance wherever it ignores a
 * result.
 */
package rtc

import org.webrtc.SessionDescription

/** An org.webrtc SdpObserver that does nothing by default; callers override what they need. */
open class SdpObserver : org.webrtc.SdpObserver {
    override fun onCreateSuccess(sessionDescription: SessionDescription?) {}

    override fun onSetSuccess() {}

    override fun onCreateFailure(error: String?) {}

    override fun onSetFailure(error: String?) {}
}
