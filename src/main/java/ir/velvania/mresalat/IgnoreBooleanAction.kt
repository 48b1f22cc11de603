/*
 * Accepts a nullable Boolean and does nothing with it, as a no-op callback.
 */
package ir.velvania.mresalat

object IgnoreBooleanAction : (Boolean?) -> Unit {
    override fun invoke(p1: Boolean?) {
        return acceptFlag(p1)
    }

    private fun acceptFlag(p1: Boolean?) {
    }


}
