/*
 * Positioned file output: seek sets where later writes go, and setLength sets the file's size.
 */
package app.fileio

import java.io.Closeable

/**
 * A file output that can be positioned, so a download can continue writing where an earlier run
 * stopped.
 */
interface SeekableSink : Closeable {
    fun write(bytes: ByteArray, offset: Int, length: Int)

    fun seek(offset: Long)

    fun setLength(length: Long)

    fun flush()
}
