/*
 * Forwards a string and two integers to the activity's storeImageSize as a function value.
 */
package ir.velvania.mresalat

class StoreImageSizeAction(private val activity: PvChatActivity) : (String, Int, Int) -> Unit {
    override fun invoke(p1: String, p2: Int, p3: Int) {
        return storeImageSize4(p1, p2, p3)
    }

    fun storeImageSize4(p1: String, p2: Int, p3: Int) {
        activity.storeImageSize(p1, p2, p3)
    }

}
