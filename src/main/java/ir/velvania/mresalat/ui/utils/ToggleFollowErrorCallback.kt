/*
 * Forwards an error message to a two-argument callback with the success flag set to false.
 */
package ir.velvania.mresalat.ui.utils

internal class ToggleFollowErrorCallback(private val f: (Boolean, String) -> Unit) : (String) -> Unit {

     override fun invoke(m: String) {
        f(false, m)
    }
}
