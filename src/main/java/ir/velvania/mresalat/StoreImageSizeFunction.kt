/*
 * Wraps the activity's storeImageSize as a callback taking a string and two ints, forwarded in
 * order.
 */
package ir.velvania.mresalat

class StoreImageSizeFunction(private val activity: AdminSupportChatActivity) : (String, Int, Int) -> Unit {
    override fun invoke(p0: String, p1: Int, p2: Int) {
        invokeStoreImageSize(p0, p1, p2)
    }

    fun invokeStoreImageSize(p0: String, p1: Int, p2: Int) {
        activity.storeImageSize(p0, p1, p2)
    }
}
