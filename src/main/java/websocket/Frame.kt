/*
 * Frame kinds a session queues: text, binary bytes, or a close with code.
 */
package websocket

sealed class Frame {
    data class Text(val text: String) : Frame()
    data class Binary(val bytes: okio.ByteString) : Frame()
    data class Close(val code: Int, val reason: String?) : Frame()
}
