/*
 * Mutable reference to FullForwardListSchema.userOrConversationId, with the same name and
 * signature as UserOrConversationIdProperty; get and set delegate to the schema's accessors.
 */
package ir.velvania.mresalat.ui.localdatabase

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object PrimaryKeyProperty : MutablePropertyReference1Impl(
    FullForwardListSchema::class.java,
    "userOrConversationId",
    "getUserOrConversationId()Ljava/lang/String;",
    0
) {
    override fun get(receiver: Any?): Any? {
        return (receiver as FullForwardListSchema).getUserOrConversationId()
    }

    /**
     * The value must be a non-null String, or the cast fails.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as FullForwardListSchema).setUserOrConversationId(value as String)
    }
}
