/*
 * Exposes FullForwardListSchema.lastSeenMonth, held as a String, through a mutable property
 * reference that forwards to its getter and setter.
 */
package ir.velvania.mresalat.ui.localdatabase

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object LastSeenMonthProperty : MutablePropertyReference1Impl(
    FullForwardListSchema::class.java,
    "lastSeenMonth",
    "getLastSeenMonth()Ljava/lang/String;",
    0
) {
    /**
     * Both casts must hold: the receiver must be a FullForwardListSchema and the value a non-null
     * String.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as FullForwardListSchema).setLastSeenMonth(value as String)
    }

    override fun get(receiver: Any?): Any? {
        return (receiver as FullForwardListSchema).getLastSeenMonth()
    }
}
