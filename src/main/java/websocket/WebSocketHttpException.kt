/*
 * Web socket exception that carries the URL, an optional HTTP status and extra info; by default
 * its message is built from all three.
 */
package websocket

import org.hildan.krossbow.websocket.WebSocketException

open class WebSocketHttpException(
    val url: String,
    val httpStatusCode: Int? = null,
    val additionalInfo: String? = null,
    message: String = ExceptionMessages.buildMessage(url, httpStatusCode, additionalInfo),
    cause: Throwable? = null
) : WebSocketException(message, cause) {

}
