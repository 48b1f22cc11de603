/*
 * Mutable reference to FullForwardListSchema.unreadCount, declared as a boxed java.lang.Integer,
 * so the count may be null.
 */
package ir.velvania.mresalat.ui.localdatabase

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object UnreadCountProperty : MutablePropertyReference1Impl(
    FullForwardListSchema::class.java,
    "unreadCount",
    "getUnreadCount()Ljava/lang/Integer;",
    0
) {
    /**
     * The nullable Int cast lets null through, but a Long value fails because no numeric
     * conversion is done.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as FullForwardListSchema).setUnreadCount(value as Int?)
    }

    override fun get(receiver: Any?): Any? {
        return (receiver as FullForwardListSchema).getUnreadCount()
    }
}
