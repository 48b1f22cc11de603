/*
 * Reports success together with the body's message, and falls back to "Success" when the body is
 * not a ToggleFollowResponse or its message is null.
 */
package ir.velvania.mresalat.ui.utils

import ir.velvania.mresalat.ui.api.dataclass.ToggleFollowResponse

internal class ToggleFollowResponseCallback(private val f: (Boolean, String) -> Unit) : (Any?) -> Unit {

     override fun invoke(it: Any?) {
        val response = it as? ToggleFollowResponse
        val msg = response?.message ?: "Success"
        f(true, msg)
    }
}
