/*
 * Mutable reference to FullForwardListSchema.userOrConversationId; PrimaryKeyProperty wraps the
 * same property, so either one reaches the same getter and setter.
 */
package ir.velvania.mresalat.ui.localdatabase

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object UserOrConversationIdProperty : MutablePropertyReference1Impl(
    FullForwardListSchema::class.java,
    "userOrConversationId",
    "getUserOrConversationId()Ljava/lang/String;",
    0
) {
    /**
     * The value must be a non-null String; null fails the cast.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as FullForwardListSchema).setUserOrConversationId(value as String)
    }

    override fun get(receiver: Any?): Any? {
        return (receiver as FullForwardListSchema).getUserOrConversationId()
    }
}
