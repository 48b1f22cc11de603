/*
 * Formats handshake failure text. Status 404 with info "bad" gives "Handshake with u failed (HTTP
 * 404: bad)"; with neither, the message has no parentheses.
 */
package websocket

/** Messages of the web socket exceptions. */
internal object ExceptionMessages {
    /** "Handshake with <url> failed", with the HTTP status and the extra info when known. */
    fun buildMessage(url: String, httpStatusCode: Int?, additionalInfo: String?): String {
        val details = listOfNotNull(httpStatusCode?.let { "HTTP $it" }, additionalInfo).joinToString(": ")
        return if (details.isEmpty()) "Handshake with $url failed" else "Handshake with $url failed ($details)"
    }
}
