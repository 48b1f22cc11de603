/*
 * Carries a nullable byte buffer together with an id and a timestamp.
 */
package media.encoder

import java.nio.ByteBuffer

data class EncoderData(
    val buffer: ByteBuffer?, val id: Int, val timeUs: Long
) {
    companion object {
        private val EMPTY = EncoderData(null, 0, 0)

        /**
         * Returns the same instance on every access, with a null buffer and zeros.
         */
        val empty: EncoderData
            get() = EMPTY
    }
}
