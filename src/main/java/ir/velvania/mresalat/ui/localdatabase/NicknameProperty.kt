/*
 * Mutable property reference to FullForwardListSchema.nickname; get and set cast the receiver to
 * the schema and forward to its accessors.
 */
package ir.velvania.mresalat.ui.localdatabase

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object NicknameProperty : MutablePropertyReference1Impl(
    FullForwardListSchema::class.java,
    "nickname",
    "getNickname()Ljava/lang/String;",
    0
) {
    /**
     * Null or non-String values fail the cast.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as FullForwardListSchema).setNickname(value as String)
    }

    override fun get(receiver: Any?): Any? {
        return (receiver as FullForwardListSchema).getNickname()
    }
}
