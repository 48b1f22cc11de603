/*
 * A listener interface plus an adapter that, when invoked, reads the provider's current user id
 * and hands it to the listener on the calling thread.
 */
package ir.dorravo

/** Told the user id once it has been captured. */
fun interface UserIdListener {
    fun onUserIdReceived(userId: String)
}

/** Hands the captured user id to the host's listener. */
internal class DownloadPreferenceLoader(
    private val listener: UserIdListener,
    private val userIdProvider: UserIdProvider
) : () -> Unit {
    override fun invoke() = listener.onUserIdReceived(userIdProvider.userId)
}
