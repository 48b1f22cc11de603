/*
 * Wraps the activity's clickEncodedData as a two-string function value, passing the token and side
 * through unchanged.
 */
package ir.velvania.mresalat

internal class ClickEncodedRef(private val receiver: PersonalStorageChatActivity) : (String, String) -> Unit {

    fun clickEncoded(rawToken: String, side: String) {
        receiver.clickEncodedData(rawToken, side)
    }

    override fun invoke(p1: String, p2: String) = clickEncoded(p1, p2)
}
