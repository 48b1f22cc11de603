/*
 * Builds random strings of the given length, drawing each character from 62 letters and digits
 * with a SecureRandom; a length of 0 gives an empty string.
 */
package ir.dorravo.notification.utils

import java.security.SecureRandom

/** Random ids of letters and digits. */
object IdGenerator {
    private const val CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
    private val random = SecureRandom()

    @JvmStatic
    fun generateId(length: Int): String = buildString(length) {
        repeat(length) { append(CHARS[random.nextInt(CHARS.length)]) }
    }
}
