// Stand-in for the WebRTC library (org.webrtc), which is not served: only the members the app calls,
// enough for the call screens to run. No media is captured, encoded or sent.
// The connection keeps the offer/answer state machine: it makes an SDP text for the tracks it has,
// gathers one loopback host candidate once a local description is set, and reports CONNECTED (and
// the remote stream) once it has a local and a remote description and a remote candidate.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class PeerConnection {
    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public enum PeerConnectionState { NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED }

    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }

    public static class IceServer {
        public final List<String> urls;

        public IceServer(List<String> urls) {
            this.urls = urls;
        }
    }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        default void onStandardizedIceConnectionChange(IceConnectionState newState) {}

        default void onConnectionChange(PeerConnectionState newState) {}

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        default void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {}

        default void onTrack(RtpTransceiver transceiver) {}
    }

    private static int nextSession = 1;

    private final Observer observer;
    private final List<MediaStream> localStreams = new ArrayList<>();
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private IceConnectionState iceState = IceConnectionState.NEW;
    private boolean gathered;

    PeerConnection(Observer observer) {
        this.observer = observer;
    }

    public boolean addStream(MediaStream stream) {
        return localStreams.add(stream);
    }

    /**
     * Calls the observer at once on the caller's thread and ignores the constraints; WebRTC
     * answers on its signaling thread.
     */
    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp()));
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        if (remoteDescription == null || remoteDescription.type != SessionDescription.Type.OFFER) {
            sdpObserver.onCreateFailure("no remote offer");
            return;
        }
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, sdp()));
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        if (iceState == IceConnectionState.CLOSED) {
            sdpObserver.onSetFailure("closed");
            return;
        }
        // No signaling-state change is reported and the description type is not checked against
        // the current state, unlike WebRTC.
        localDescription = sdp;
        sdpObserver.onSetSuccess();
        // Gathers one loopback host candidate, once per connection; WebRTC gathers from the
        // network.
        if (!gathered) {
            gathered = true;
            observer.onIceGatheringChange(IceGatheringState.GATHERING);
            observer.onIceCandidate(new IceCandidate("0", 0,
                    "candidate:1 1 udp 2122260223 127.0.0.1 " + (40000 + nextSession++) + " typ host"));
            observer.onIceGatheringChange(IceGatheringState.COMPLETE);
        }
        checkConnected();
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        if (iceState == IceConnectionState.CLOSED) {
            sdpObserver.onSetFailure("closed");
            return;
        }
        remoteDescription = sdp;
        sdpObserver.onSetSuccess();
        checkConnected();
    }

    public SessionDescription getLocalDescription() {
        return localDescription;
    }

    public SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    public boolean addIceCandidate(IceCandidate candidate) {
        if (iceState == IceConnectionState.CLOSED || candidate == null) return false;
        remoteCandidates.add(candidate);
        checkConnected();
        return true;
    }

    public IceConnectionState iceConnectionState() {
        return iceState;
    }

    public void close() {
        if (iceState == IceConnectionState.CLOSED) return;
        setIceState(IceConnectionState.CLOSED);
    }

    public void dispose() {
        close();
    }

    /**
     * Connects with no connectivity check once both descriptions and any remote candidate are set,
     * and never calls onConnectionChange, unlike WebRTC.
     */
    private void checkConnected() {
        if (iceState != IceConnectionState.NEW) return;
        if (localDescription == null || remoteDescription == null || remoteCandidates.isEmpty()) return;
        setIceState(IceConnectionState.CHECKING);
        setIceState(IceConnectionState.CONNECTED);
        MediaStream remote = new MediaStream("remote");
        remote.addTrack(new AudioTrack("remote-audio"));
        if (remoteDescription.description != null && remoteDescription.description.contains("m=video")) {
            remote.addTrack(new VideoTrack("remote-video"));
        }
        observer.onAddStream(remote);
    }

    private void setIceState(IceConnectionState state) {
        iceState = state;
        observer.onIceConnectionChange(state);
        observer.onStandardizedIceConnectionChange(state);
    }

    /**
     * Minimal SDP with no ICE credentials or fingerprint; video only when a local stream has a
     * video track.
     */
    private String sdp() {
        boolean video = false;
        for (MediaStream s : localStreams) if (!s.videoTracks.isEmpty()) video = true;
        StringBuilder b = new StringBuilder();
        b.append("v=0\r\no=- ").append(System.nanoTime()).append(" 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        b.append("m=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=mid:0\r\na=sendrecv\r\n");
        if (video) b.append("m=video 9 UDP/TLS/RTP/SAVPF 96\r\na=mid:1\r\na=sendrecv\r\n");
        return b.toString();
    }
}
