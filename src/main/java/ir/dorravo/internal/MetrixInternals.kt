/*
 * Holds one module component per class in a concurrent map. Registering a class again replaces its
 * component, and asking for an unregistered class returns null.
 */
package ir.dorravo.internal

import ir.dorravo.internal.init.MetrixModuleComponent
import java.util.concurrent.ConcurrentHashMap

/** The registry of module components, and the app id the SDK reports under. */
object MetrixInternals {
    private val components = ConcurrentHashMap<Class<*>, MetrixModuleComponent>()

    @Volatile
    var appId: String = ""

    fun <T : MetrixModuleComponent> registerComponent(type: Class<T>, component: T) {
        components[type] = component
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> getComponent(type: Class<T>): T? = components[type] as T?
}
