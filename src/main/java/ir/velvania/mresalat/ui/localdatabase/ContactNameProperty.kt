/*
 * Binds FullForwardListSchema's contactName as a mutable reference whose get and set forward to
 * the schema's accessors.
 */
package ir.velvania.mresalat.ui.localdatabase

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object ContactNameProperty : MutablePropertyReference1Impl(
    FullForwardListSchema::class.java,
    "contactName",
    "getContactName()Ljava/lang/String;",
    0
) {
    /**
     * The value must be a non-null String; null fails the cast.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as FullForwardListSchema).setContactName(value as String)
    }

    override fun get(receiver: Any?): Any? {
        return (receiver as FullForwardListSchema).getContactName()
    }
}
