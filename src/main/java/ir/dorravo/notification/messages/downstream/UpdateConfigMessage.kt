/*
 * Describes a config-update message: keys with new values under "update" and keys to drop under
 * "remove". Both default to empty, and a nested factory parses the message.
 */
package ir.dorravo.notification.messages.downstream

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import ir.dorravo.notification.downstream.MessageParser

@JsonClass(generateAdapter = true)
class UpdateConfigMessage(
    @Json(name = "update") val updateValues: Map<String, String> = mapOf(),
    @Json(name = "remove") val removeValues: List<String> = listOf()
) {

    /**
     * Registers the parser with the number 61 and a function that builds the JSON adapter from the
     * Moshi instance it receives.
     */
    class Factory : MessageParser<UpdateConfigMessage>(61, { UpdateConfigMessageJsonAdapter(it) })

}
