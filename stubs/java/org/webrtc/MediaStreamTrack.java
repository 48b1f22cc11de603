// Stand-in for the WebRTC library (org.webrtc), which is not served: only the members the app calls,
// enough for the call screens to run. No media is captured, encoded or sent.
package org.webrtc;

public class MediaStreamTrack {
    private final String id;
    private boolean enabled = true;

    MediaStreamTrack(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    public boolean enabled() {
        return enabled;
    }

    public boolean setEnabled(boolean enable) {
        enabled = enable;
        return true;
    }

    /**
     * Empty here; WebRTC's dispose frees the native track.
     */
    public void dispose() {
    }
}
