/*
 * Callback that takes a string id and discards it without any effect.
 */
package ir.velvania.mresalat

object IgnoreStringIdAction : (String) -> Unit {
    override fun invoke(p1: String) {
        return acceptId(p1)
    }

    private fun acceptId(p1: String) {
    }

}
