package ir.velvania.mresalat

object ConsumeBooleanCallback : (Boolean?) -> Unit {
    /**
     * Throws NullPointerException when result is null and otherwise does nothing.
     */
    override fun invoke(result: Boolean?) {
        // only requires a non-null result, no further action
        result!!
    }
}
