/*
 * Reflective handle on FullForwardListSchema.avatarThumbnailUrl: get and set cast the untyped
 * receiver to the schema and call its accessors.
 */
package ir.velvania.mresalat.ui.localdatabase

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object AvatarThumbnailUrlProperty : MutablePropertyReference1Impl(
    FullForwardListSchema::class.java,
    "avatarThumbnailUrl",
    "getAvatarThumbnailUrl()Ljava/lang/String;",
    0
) {
    /**
     * Any receiver other than FullForwardListSchema, or any value that is not a non-null String,
     * fails the cast.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as FullForwardListSchema).setAvatarThumbnailUrl(value as String)
    }

    override fun get(receiver: Any?): Any? {
        return (receiver as FullForwardListSchema).getAvatarThumbnailUrl()
    }
}
