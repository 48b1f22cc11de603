/*
 * Gives every PeerConnection.Observer callback an empty body. A subclass overrides only the events
 * it handles, and all other events are ignored without error.
 */
package rtc

import org.webrtc.DataChannel
import org.webrtc.IceCandidate
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.RtpReceiver
import org.webrtc.RtpTransceiver

/** A PeerConnection.Observer that does nothing by default; the call screens override what they use. */
open class PeerConnectionObserver : PeerConnection.Observer {
    override fun onSignalingChange(newState: PeerConnection.SignalingState?) {}

    /**
     * A subclass must override this or onConnectionChange to notice a dropped connection. Left
     * empty, state changes pass unseen.
     */
    override fun onIceConnectionChange(newState: PeerConnection.IceConnectionState?) {}

    override fun onStandardizedIceConnectionChange(newState: PeerConnection.IceConnectionState?) {}

    override fun onConnectionChange(newState: PeerConnection.PeerConnectionState?) {}

    override fun onIceConnectionReceivingChange(receiving: Boolean) {}

    override fun onIceGatheringChange(newState: PeerConnection.IceGatheringState?) {}

    /**
     * Left empty, a candidate gathered here goes nowhere. Forwarding candidates to the peer needs
     * an override of this method.
     */
    override fun onIceCandidate(candidate: IceCandidate?) {}

    override fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>?) {}

    override fun onAddStream(stream: MediaStream?) {}

    override fun onRemoveStream(stream: MediaStream?) {}

    override fun onDataChannel(dataChannel: DataChannel?) {}

    override fun onRenegotiationNeeded() {}

    override fun onAddTrack(receiver: RtpReceiver?, mediaStreams: Array<out MediaStream>?) {}

    override fun onTrack(transceiver: RtpTransceiver?) {}
}
