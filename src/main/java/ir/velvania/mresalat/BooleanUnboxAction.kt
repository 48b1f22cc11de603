/*
 * Accepts a nullable Boolean and throws NullPointerException when given null.
 */
package ir.velvania.mresalat

object BooleanUnboxAction : (Boolean?) -> Unit {
    override fun invoke(p1: Boolean?) {
        return checkFlag(p1)
    }

    private fun checkFlag(p1: Boolean?) {
        p1!!
    }

}
