/*
 * Wraps the activity's clickEncodedData as a two-string function value, passing both strings
 * through unchanged and in the same order.
 */
package ir.velvania.mresalat

internal class ClickEncodedDataRef(private val activity: PvChatActivity) : (String, String) -> Unit {
    override fun invoke(p0: String, p1: String) {
        clickEncodedData3(p0, p1)
    }

   private fun clickEncodedData3(p0: String, p1: String) {
        activity.clickEncodedData(p0, p1)
    }

}
