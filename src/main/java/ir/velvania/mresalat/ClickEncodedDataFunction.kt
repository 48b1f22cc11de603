/*
 * Exposes the activity's clickEncodedData as a three-argument callback: two strings and a nullable
 * third go through unchanged and in the same order.
 */
package ir.velvania.mresalat

class ClickEncodedDataFunction(private val activity: AdminSupportChatActivity) : (String, String, String?) -> Unit {
    override fun invoke(p0: String, p1: String, p2: String?) {
        invokeClickEncodedData(p0, p1, p2)
    }

    fun invokeClickEncodedData(p0: String, p1: String, p2: String?) {
        activity.clickEncodedData(p0, p1, p2)
    }
}
