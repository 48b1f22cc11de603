/*
 * No-op string callback: the id passed in is received and discarded.
 */
package ir.velvania.mresalat

object IgnoreIdAction : (String) -> Unit {
    override fun invoke(p1: String) {
        return acceptId(p1)
    }

    private fun acceptId(p1: String) {
    }
}
