/*
 * Property reference for FullForwardListSchema.lastSeenDay, held as a String, with get and set
 * forwarding to the schema's accessors.
 */
package ir.velvania.mresalat.ui.localdatabase

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object LastSeenDayProperty : MutablePropertyReference1Impl(
    FullForwardListSchema::class.java,
    "lastSeenDay",
    "getLastSeenDay()Ljava/lang/String;",
    0
) {
    /**
     * The receiver must be a FullForwardListSchema and the value a non-null String.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as FullForwardListSchema).setLastSeenDay(value as String)
    }

    override fun get(receiver: Any?): Any? {
        return (receiver as FullForwardListSchema).getLastSeenDay()
    }
}
