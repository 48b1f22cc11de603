package reflection

import kotlin.jvm.internal.MutablePropertyReference1Impl

/**
 * Base of the hand-written property handles in ui.localdatabase (IdAccessor, UrlAccessor, ...):
 * a Kotlin mutable property reference on [owner]'s property [name] with JVM getter [signature];
 * each handle overrides get and set to read and write the field directly.
 */
abstract class PropertyAccessor(owner: Class<*>, name: String, signature: String, flags: Int) :
    MutablePropertyReference1Impl(owner, name, signature, flags)
