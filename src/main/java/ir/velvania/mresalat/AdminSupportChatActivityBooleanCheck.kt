package ir.velvania.mresalat

/**
 * Callback that accepts any non-null value and ignores it.
 */
internal object AdminSupportChatActivityBooleanCheck : Function1<Boolean?, Unit> {
    override operator fun invoke(it: Boolean?) {
        // Only requires the value to be present
        it!!
    }
}
