/*
 * Maps names to message classes in a concurrent map; registering a name again replaces its class.
 */
package ir.dorravo.internal.messaging.message

import java.util.concurrent.ConcurrentHashMap

/**
 * The message classes modules send, keyed by their type (by their event name for system
 * events), so stored messages can be read back as the class they were written from.
 */
class MessageRegistry {
    private val classes = ConcurrentHashMap<String, Class<out Message>>()

    fun register(key: String, type: Class<out Message>) {
        classes[key] = type
    }

    /**
     * The event name is tried first: {"type":"systemEvent","event":"x"} uses the class for "x",
     * and falls back to "systemEvent" if "x" is not registered.
     */
    fun classOf(json: Map<*, *>): Class<out Message>? =
        (json["event"] as? String)?.let { classes[it] } ?: (json["type"] as? String)?.let { classes[it] }
}
