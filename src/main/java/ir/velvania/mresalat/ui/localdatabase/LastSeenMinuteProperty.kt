/*
 * Mutable reference to FullForwardListSchema.lastSeenMinute; the constructor passes the owner
 * class, the name, the JVM getter signature and flags 0.
 */
package ir.velvania.mresalat.ui.localdatabase

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object LastSeenMinuteProperty : MutablePropertyReference1Impl(
    FullForwardListSchema::class.java,
    "lastSeenMinute",
    "getLastSeenMinute()Ljava/lang/String;",
    0
) {
    /**
     * The value is cast to non-null String, so null is rejected.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as FullForwardListSchema).setLastSeenMinute(value as String)
    }

    override fun get(receiver: Any?): Any? {
        return (receiver as FullForwardListSchema).getLastSeenMinute()
    }
}
