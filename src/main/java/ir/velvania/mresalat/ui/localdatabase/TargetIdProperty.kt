/*
 * Mutable reference to FullForwardListSchema.targetId; get and set cast the untyped receiver and
 * call the schema's accessors.
 */
package ir.velvania.mresalat.ui.localdatabase

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object TargetIdProperty : MutablePropertyReference1Impl(
    FullForwardListSchema::class.java,
    "targetId",
    "getTargetId()Ljava/lang/String;",
    0
) {
    /**
     * The receiver must be a FullForwardListSchema and the value a non-null String.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as FullForwardListSchema).setTargetId(value as String)
    }

    override fun get(receiver: Any?): Any? {
        return (receiver as FullForwardListSchema).getTargetId()
    }
}
