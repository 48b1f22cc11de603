// Stand-in for the WebRTC library (org.webrtc), which is not served: only the members the app calls,
// enough for the call screens to run. No media is captured, encoded or sent.
package org.webrtc;

/** Where a video track's frames go (a renderer). */
public interface VideoSink {
}
