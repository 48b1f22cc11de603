/*
 * Mutable property reference for FullForwardListSchema.fromConversations; its descriptor names a
 * boxed java.lang.Boolean, so the stored value can be null.
 */
package ir.velvania.mresalat.ui.localdatabase

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object FromConversationsProperty : MutablePropertyReference1Impl(
    FullForwardListSchema::class.java,
    "fromConversations",
    "getFromConversations()Ljava/lang/Boolean;",
    0
) {
    /**
     * The nullable cast passes null through to the setter, unlike the String-typed properties.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as FullForwardListSchema).setFromConversations(value as Boolean?)
    }

    override fun get(receiver: Any?): Any? {
        return (receiver as FullForwardListSchema).getFromConversations()
    }
}
