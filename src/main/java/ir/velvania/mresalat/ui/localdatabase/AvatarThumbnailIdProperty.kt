/*
 * Exposes FullForwardListSchema's avatarThumbnailId as a mutable property reference, so reflective
 * get and set calls go straight to the schema's getter and setter.
 */
package ir.velvania.mresalat.ui.localdatabase

import kotlin.jvm.internal.MutablePropertyReference1Impl

internal object AvatarThumbnailIdProperty : MutablePropertyReference1Impl(
    FullForwardListSchema::class.java,
    "avatarThumbnailId",
    "getAvatarThumbnailId()Ljava/lang/String;",
    0
) {
    /**
     * A null value fails the non-null String cast before the setter runs.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as FullForwardListSchema).setAvatarThumbnailId(value as String)
    }

    override fun get(receiver: Any?): Any? {
        return (receiver as FullForwardListSchema).getAvatarThumbnailId()
    }
}
