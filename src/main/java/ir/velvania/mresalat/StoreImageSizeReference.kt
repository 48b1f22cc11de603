/*
 * Binds GroupChatActivity.storeImageSize to one activity as a callback taking a path plus width
 * and height, all forwarded unchanged.
 */
package ir.velvania.mresalat

import kotlin.jvm.internal.FunctionReference

private class StoreImageSizeReference(receiver: GroupChatActivity) : FunctionReference(3, receiver, GroupChatActivity::class.java, "storeImageSize", "storeImageSize(Ljava/lang/String;II)V", 0), (String, Int, Int) -> Any? {
    override fun invoke(path: String, w: Int, h: Int) { storeImageSizeCallback(path, w, h) }
    fun storeImageSizeCallback(path: String, w: Int, h: Int) { (receiver as GroupChatActivity).storeImageSize(path, w, h) }
}
