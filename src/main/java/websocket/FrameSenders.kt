/*
 * Two buffers that turn part-wise writes into whole web socket frames. Parts collect in a pending
 * buffer, and a flushed part emits everything gathered and empties it.
 */
package websocket

import okio.Buffer
import okio.ByteString

/** Gathers text parts until a part comes with flush, then sends them as one frame through [emit]. */
internal class TextSender(private val emit: suspend (String) -> Unit) {
    private val pending = StringBuilder()

    suspend fun send(text: String, flush: Boolean) {
        pending.append(text)
        if (!flush) return
        val whole = pending.toString()
        // Cleared before emit. Parts "a" and "b", then "c" with flush, emit "abc", and the next
        // part starts a new frame.
        pending.setLength(0)
        emit(whole)
    }
}

/** Gathers binary parts until a part comes with flush, then sends them as one frame through [emit]; close drops unsent parts. */
internal class BinarySender(private val emit: suspend (ByteString) -> Unit) {
    private val pending = Buffer()

    suspend fun send(bytes: ByteString, flush: Boolean) {
        pending.write(bytes)
        if (flush) emit(pending.readByteString())
    }

    fun close() = pending.clear()
}
