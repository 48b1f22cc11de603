package ir.velvania.mresalat.ui.localdatabase

import kotlin.jvm.internal.MutablePropertyReference1Impl

/**
 * Binds FullForwardListSchema.lastSeenYear, a String, as a mutable property reference whose get
 * and set delegate to the schema's accessors.
 */
internal object LastSeenYearProperty : MutablePropertyReference1Impl(
    FullForwardListSchema::class.java,
    "lastSeenYear",
    "getLastSeenYear()Ljava/lang/String;",
    0
) {
    /**
     * The value must be a non-null String; anything else fails the cast.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as FullForwardListSchema).setLastSeenYear(value as String)
    }

    override fun get(receiver: Any?): Any? {
        return (receiver as FullForwardListSchema).getLastSeenYear()
    }
}
