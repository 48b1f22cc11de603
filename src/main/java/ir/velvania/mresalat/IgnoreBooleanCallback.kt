package ir.velvania.mresalat

/**
 * Shared no-op callback that accepts null and never throws.
 */
object IgnoreBooleanCallback : (Boolean?) -> Unit {
    override fun invoke(result: Boolean?) {
        // discard the result
    }
}
