/*
 * Writes bytes to a file through a buffer that shares one descriptor with a RandomAccessFile, so
 * buffered bytes land at that file's current position; callers reach it only via Factory.create.
 */
package app.fileio

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileDescriptor
import java.io.FileOutputStream
import java.io.RandomAccessFile

class FileSink private constructor(file: File) : SeekableSink {
    private val randomAccess: RandomAccessFile = RandomAccessFile(file, "rw")
    private val fileDescriptor: FileDescriptor = randomAccess.fd
    private val output = BufferedOutputStream(FileOutputStream(fileDescriptor))

    override fun write(bytes: ByteArray, offset: Int, length: Int) {
        output.write(bytes, offset, length)
    }

    override fun seek(offset: Long) {
        // Flushing first writes pending bytes at the old position before that position moves.
        output.flush()
        randomAccess.seek(offset)
    }

    override fun setLength(length: Long) {
        randomAccess.setLength(length)
    }

    // Pushes buffered bytes to the file and forces them onto the storage device.
    override fun flush() {
        output.flush()
        fileDescriptor.sync()
    }

    override fun close() {
        // Closed first so its buffer drains while the descriptor is still open.
        output.close()
        randomAccess.close()
    }

    companion object Factory {
        fun create(file: File): SeekableSink = FileSink(file)
    }
}
