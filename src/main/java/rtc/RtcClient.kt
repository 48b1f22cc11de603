/*
 * Builds a peer connection from the process-wide factory and adds a local stream to it. Offers and
 * answers pass through localDescriptionSetter on their way to the caller's SdpObserver. The caller
 * must apply the remote offer before createAnswer, and may add ICE candidates until endCall. After
 * endCall everything is closed and further candidates are dropped. addRenderer, setLocalRenderer
 * and notifyCallEnded only forward to their paired methods.
 */
package rtc

import android.app.Application
import org.webrtc.AudioTrack
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.SessionDescription
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoTrack

/**
 * One call's peer connection and local media. The local stream holds a microphone track and, for
 * "VIDEO_CALL", a camera track; offers and answers are set as the local description as soon as
 * they are made, then handed to the caller's observer. No ICE servers are configured: candidates
 * come from the peer connection itself.
 */
class RtcClient(
    application: Application,
    observer: PeerConnection.Observer,
    private val typeCall: String
) {
    private val factory = RtcManager.get(application).factory
    /**
     * If the factory returns no connection, the constructor throws IllegalStateException, so no
     * RtcClient exists for that call.
     */
    private val peerConnection: PeerConnection =
        factory.createPeerConnection(emptyList(), observer)
            ?: throw IllegalStateException("peer connection not created")

    private val localStream: MediaStream = factory.createLocalMediaStream("local_stream")
    private val localAudioTrack: AudioTrack = factory.createAudioTrack("local_audio", factory.createAudioSource(MediaConstraints()))
    /**
     * Any type other than "VIDEO_CALL" gives an audio-only client: this stays null and every video
     * step below is skipped.
     */
    private val localVideoTrack: VideoTrack? =
        if (typeCall == "VIDEO_CALL") factory.createVideoTrack("local_video", factory.createVideoSource(false)) else null

    /**
     * Renderers to release at endCall. They are kept unique, so none is released twice.
     */
    private val renderers = mutableListOf<SurfaceViewRenderer>()
    private var previewRenderer: SurfaceViewRenderer? = null
    private var frontCamera = true
    /**
     * Set once by endCall. It turns later endCall calls into no-ops and makes addIceCandidate drop
     * candidates.
     */
    private var ended = false

    init {
        localStream.addTrack(localAudioTrack)
        localVideoTrack?.let { localStream.addTrack(it) }
        // Done in init, so the stream is on the connection before any offer or answer can be made.
        peerConnection.addStream(localStream)
    }

    private fun constraints() = MediaConstraints().apply {
        mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"))
        // This is "true" only for "VIDEO_CALL", so an audio call's offer or answer does not ask
        // for incoming video.
        mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveVideo", (typeCall == "VIDEO_CALL").toString()))
    }

    /** A renderer that belongs to this call; it is released when the call ends. */
    fun attachRenderer(renderer: SurfaceViewRenderer) {
        if (!renderers.contains(renderer)) renderers.add(renderer)
    }

    fun addRenderer(renderer: SurfaceViewRenderer) = attachRenderer(renderer)

    /** Shows the local camera on this renderer, mirrored while the front camera is in use. */
    fun attachPreviewRenderer(renderer: SurfaceViewRenderer) {
        attachRenderer(renderer)
        // The camera feeds one preview at a time: the old preview is unhooked before the new one
        // is added. The old renderer stays in renderers and is still released at endCall.
        previewRenderer?.let { localVideoTrack?.removeSink(it) }
        previewRenderer = renderer
        renderer.setMirror(frontCamera)
        localVideoTrack?.addSink(renderer)
    }

    fun setLocalRenderer(renderer: SurfaceViewRenderer) = attachPreviewRenderer(renderer)

    fun setMicEnabled(enabled: Boolean) {
        localAudioTrack.setEnabled(enabled)
    }

    fun startAudio() {
        localAudioTrack.setEnabled(true)
    }

    fun switchCamera() {
        // Audio calls have no camera, so the flag does not change. Otherwise only the flag and the
        // preview's mirroring change; no capturer is touched here.
        if (localVideoTrack == null) return
        frontCamera = !frontCamera
        previewRenderer?.setMirror(frontCamera)
    }

    fun isFrontCamera(): Boolean = frontCamera

    /** Makes an offer for a call to userId; the observer gets it once it is the local description. */
    fun createOffer(sdpObserver: SdpObserver, userId: String) {
        peerConnection.createOffer(localDescriptionSetter(sdpObserver), constraints())
    }

    /** Makes the answer to the remote offer of callId (set before with setRemoteDescription). */
    fun createAnswer(sdpObserver: SdpObserver, callId: String) {
        peerConnection.createAnswer(localDescriptionSetter(sdpObserver), constraints())
    }

    private fun localDescriptionSetter(sdpObserver: SdpObserver) = object : SdpObserver() {
        override fun onCreateSuccess(sessionDescription: SessionDescription?) {
            // A null description is dropped, and the caller's observer then gets neither success
            // nor failure.
            if (sessionDescription == null) return
            // The local set goes through a do-nothing observer. The caller is called straight
            // after, without waiting for the set to finish.
            peerConnection.setLocalDescription(SdpObserver(), sessionDescription)
            sdpObserver.onCreateSuccess(sessionDescription)
        }

        override fun onCreateFailure(error: String?) {
            sdpObserver.onCreateFailure(error)
        }
    }

    fun setRemoteDescription(sessionDescription: SessionDescription) {
        peerConnection.setRemoteDescription(SdpObserver(), sessionDescription)
    }

    fun addIceCandidate(candidate: IceCandidate?) {
        // Null candidates, and any that arrive after endCall closed the connection, are ignored.
        if (candidate != null && !ended) peerConnection.addIceCandidate(candidate)
    }

    /**
     * Ends the call on this side: local media stops, the renderers are released and the peer
     * connection closes. Later calls do nothing.
     */
    fun endCall(callId: String, candidates: MutableList<IceCandidate>) {
        if (ended) return
        ended = true
        localAudioTrack.setEnabled(false)
        localVideoTrack?.setEnabled(false)
        // This covers every renderer ever attached, including earlier previews that were replaced.
        renderers.forEach { it.release() }
        peerConnection.close()
    }

    fun notifyCallEnded(callId: String, candidates: MutableList<IceCandidate>) = endCall(callId, candidates)
}
