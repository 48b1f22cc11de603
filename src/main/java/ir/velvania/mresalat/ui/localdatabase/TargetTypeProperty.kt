/*
 * Binds FullForwardListSchema.targetType, held as a String, as a mutable property reference
 * delegating to its getter and setter.
 */
package ir.velvania.mresalat.ui.localdatabase

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object TargetTypeProperty : MutablePropertyReference1Impl(
    FullForwardListSchema::class.java,
    "targetType",
    "getTargetType()Ljava/lang/String;",
    0
) {
    /**
     * A null or non-String value fails the cast before the setter runs.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as FullForwardListSchema).setTargetType(value as String)
    }

    override fun get(receiver: Any?): Any? {
        return (receiver as FullForwardListSchema).getTargetType()
    }
}
