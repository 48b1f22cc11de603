/*
 * Reflective handle on FullForwardListSchema.lastSeenSecond, a String; get and set cast the
 * untyped receiver and call the schema's accessors.
 */
package ir.velvania.mresalat.ui.localdatabase

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object LastSeenSecondProperty : MutablePropertyReference1Impl(
    FullForwardListSchema::class.java,
    "lastSeenSecond",
    "getLastSeenSecond()Ljava/lang/String;",
    0
) {
    /**
     * A null or non-String value fails the cast.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as FullForwardListSchema).setLastSeenSecond(value as String)
    }

    override fun get(receiver: Any?): Any? {
        return (receiver as FullForwardListSchema).getLastSeenSecond()
    }
}
