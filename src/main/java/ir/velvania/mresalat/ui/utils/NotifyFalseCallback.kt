/*
 * Adapts an error callback to a Boolean one: it drops the message and reports false.
 */
package ir.velvania.mresalat.ui.utils

internal class NotifyFalseCallback(private val f: (Boolean) -> Unit) : (String) -> Unit {

     override fun invoke(msg: String) {
        f(false)
    }
}
