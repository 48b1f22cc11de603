/*
 * Accepts a nullable Boolean and ignores it, doing nothing at all.
 */
package ir.velvania.mresalat

internal object AdminSupportChatActivityEmptyBooleanCallback : Function1<Boolean?, Unit> {
    override operator fun invoke(it: Boolean?) {
    }
}
