/*
 * Buffers frames from the send methods in one channel that consumers read through incomingFrames;
 * close or closeWithError ends that stream.
 */
package websocket

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import org.hildan.krossbow.websocket.WebSocketException

class WebSocketSession(capacity: Int = Channel.BUFFERED, onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND) {
    /**
     * With the default SUSPEND policy, a sender waits while the buffer is full until a collector
     * reads.
     */
    private val outgoing = Channel<Frame>(capacity, onBufferOverflow)

    // Frames queued on the channel, exposed as a flow
    val incomingFrames: Flow<Frame> = outgoing.receiveAsFlow()

    suspend fun sendBinary(bytes: okio.ByteString, flush: Boolean = true) {
        binarySender.send(bytes, flush)
    }

    /**
     * Queues the Close frame before closing so that it is the last frame collectors see; repeated
     * calls return early.
     */
    internal suspend fun close(code: Int, reason: String?) {
        if (outgoing.isClosedForSend) return

        outgoing.send(Frame.Close(code, reason))

        outgoing.close()
        binarySender.close()
    }

    /**
     * Collectors get the buffered frames and then this exception; the message falls back to a
     * default when e or its message is null.
     */
    internal fun closeWithError(e: Throwable?) {
        outgoing.close(WebSocketException(e?.message ?: "web socket error", e))
        binarySender.close()
    }

    internal suspend fun sendText(text: String, flush: Boolean = true) {
        textSender.send(text, flush)
    }

    private val textSender = TextSender { outgoing.send(Frame.Text(it)) }
    private val binarySender = BinarySender { outgoing.send(Frame.Binary(it)) }
}
