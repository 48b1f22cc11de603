/*
 * Mutable reference to FullForwardListSchema.lastSeenTimestamp, a primitive long per the "()J"
 * descriptor, so the value is boxed on get and unboxed on set.
 */
package ir.velvania.mresalat.ui.localdatabase

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object LastSeenTimestampProperty : MutablePropertyReference1Impl(
    FullForwardListSchema::class.java,
    "lastSeenTimestamp",
    "getLastSeenTimestamp()J",
    0
) {
    /**
     * Accepting any Number lets an Int such as 5 be stored as 5L; null fails the cast.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as FullForwardListSchema).setLastSeenTimestamp((value as Number).toLong())
    }

    /**
     * The return type is non-null because the primitive long is boxed every time.
     */
    override fun get(receiver: Any?): Any {
        return java.lang.Long.valueOf((receiver as FullForwardListSchema).getLastSeenTimestamp())
    }
}
