// Stand-in for the WebRTC library (org.webrtc), which is not served: only the members the app calls,
// enough for the call screens to run. No media is captured, encoded or sent.
package org.webrtc;

import java.util.List;

public class PeerConnectionFactory {
    public static class Builder {
        public PeerConnectionFactory createPeerConnectionFactory() {
            return new PeerConnectionFactory();
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    private PeerConnectionFactory() {
    }

    public PeerConnection createPeerConnection(List<PeerConnection.IceServer> iceServers, PeerConnection.Observer observer) {
        return new PeerConnection(observer);
    }

    public MediaStream createLocalMediaStream(String label) {
        return new MediaStream(label);
    }

    public AudioTrack createAudioTrack(String id, MediaConstraints constraints) {
        return new AudioTrack(id);
    }

    public VideoTrack createVideoTrack(String id, MediaConstraints constraints) {
        return new VideoTrack(id);
    }

    public void dispose() {
    }
}
