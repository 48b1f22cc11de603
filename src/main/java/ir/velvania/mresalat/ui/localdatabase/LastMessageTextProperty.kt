/*
 * Wraps FullForwardListSchema.lastMessageText as a mutable property reference; get and set cast
 * the receiver and delegate to its accessors.
 */
package ir.velvania.mresalat.ui.localdatabase

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object LastMessageTextProperty : MutablePropertyReference1Impl(
    FullForwardListSchema::class.java,
    "lastMessageText",
    "getLastMessageText()Ljava/lang/String;",
    0
) {
    /**
     * Casting to non-null String means null is rejected here.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as FullForwardListSchema).setLastMessageText(value as String)
    }

    override fun get(receiver: Any?): Any? {
        return (receiver as FullForwardListSchema).getLastMessageText()
    }
}
