package ir.velvania.mresalat

/**
 * No-op callback for ids that takes the id and drops it.
 */
object IgnoreIdCallback : (String) -> Unit {
    override fun invoke(id: String) {
        // consume but no action
    }
}
