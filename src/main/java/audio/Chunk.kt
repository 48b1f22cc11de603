/*
 * Bundles a ShortBuffer with a microsecond time, stretch factor and release callback; eos is an
 * empty, no-op instance.
 */
package audio

import java.nio.ShortBuffer

data class Chunk(
val buffer: ShortBuffer,
val timeUs: Long,
val timeStretch: Double,
val release: () -> Unit
) {
    companion object {
        val eos: Chunk = Chunk(
            buffer = ShortBuffer.allocate(0),
            timeUs = 0L,
            timeStretch = 0.0,
            release = { }
        )
    }


}
