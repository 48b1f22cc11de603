/*
 * Gives reflective read and write access to FullForwardListSchema.lastSeenHour, a String, by
 * casting the receiver and calling its accessors.
 */
package ir.velvania.mresalat.ui.localdatabase

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object LastSeenHourProperty : MutablePropertyReference1Impl(
    FullForwardListSchema::class.java,
    "lastSeenHour",
    "getLastSeenHour()Ljava/lang/String;",
    0
) {
    /**
     * A non-String or null value fails the cast before the setter runs.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as FullForwardListSchema).setLastSeenHour(value as String)
    }

    override fun get(receiver: Any?): Any? {
        return (receiver as FullForwardListSchema).getLastSeenHour()
    }
}
