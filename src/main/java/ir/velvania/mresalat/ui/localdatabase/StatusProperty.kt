/*
 * Exposes FullForwardListSchema.status, a String, as a mutable property reference that forwards to
 * the schema's getter and setter.
 */
package ir.velvania.mresalat.ui.localdatabase

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object StatusProperty : MutablePropertyReference1Impl(
    FullForwardListSchema::class.java,
    "status",
    "getStatus()Ljava/lang/String;",
    0
) {
    /**
     * Casting to non-null String rejects null.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as FullForwardListSchema).setStatus(value as String)
    }

    override fun get(receiver: Any?): Any? {
        return (receiver as FullForwardListSchema).getStatus()
    }
}
