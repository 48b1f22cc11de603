/*
 * Adapts a success callback to a Boolean one: it ignores the body and reports true.
 */
package ir.velvania.mresalat.ui.utils

internal class NotifyTrueCallback(private val f: (Boolean) -> Unit) : (Any?) -> Unit {

     override fun invoke(it: Any?) {
        f(true)
    }
}
